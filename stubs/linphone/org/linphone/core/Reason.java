// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// why a call ended.
package org.linphone.core;

public enum Reason {
    None,
    NoResponse,
    BadCredentials,
    Declined,
    NotFound,
    NotAnswered,
    Busy,
    Media,
    IOError,
    DoNotDisturb,
    Unauthorized,
    NotAcceptable,
    NoMatch,
    MovedPermanently,
    Gone,
    TemporarilyUnavailable,
    AddressIncomplete,
    NotImplemented,
    BadGateway,
    ServerTimeout,
    Unknown
}
