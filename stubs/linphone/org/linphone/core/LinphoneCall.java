// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a call.
package org.linphone.core;

public interface LinphoneCall {

    enum State {
        Idle,
        IncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        Connected,
        StreamsRunning,
        Pausing,
        Paused,
        Error,
        CallEnd,
        CallReleased
    }

    State getState();

    CallDirection getDirection();

    LinphoneAddress getRemoteAddress();

    LinphoneCallParams getCurrentParamsCopy();

    LinphoneCallLog getCallLog();

    ErrorInfo getErrorInfo();

    int getDuration();

    void sendInfoMessage(LinphoneInfoMessage info);

    void takeSnapshot(String path);
}
