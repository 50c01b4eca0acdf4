// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// the record of a call.
package org.linphone.core;

public interface LinphoneCallLog {

    LinphoneAddress getFrom();

    LinphoneAddress getTo();
}
