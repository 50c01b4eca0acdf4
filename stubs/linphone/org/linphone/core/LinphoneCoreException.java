// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// an error raised by the core.
package org.linphone.core;

public class LinphoneCoreException extends Exception {

    public LinphoneCoreException(String detailMessage) {
        super(detailMessage);
    }
}
