// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// the error of a call.
package org.linphone.core;

public interface ErrorInfo {

    Reason getReason();
}
