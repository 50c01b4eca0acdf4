// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a call of the stand-in core: its SIP dialog (Call-ID, peer), state, media and end reason.
package org.linphone.core;

import java.net.SocketAddress;

final class LinphoneCallImpl implements LinphoneCall {

    final String callId;
    final CallDirection direction;
    final LinphoneAddress local;
    final LinphoneAddress remote;
    /** Where the dialog's requests go: the proxy the call went through. */
    final SocketAddress peer;
    /** The INVITE of an incoming call, answered by accept or terminate. */
    SipMessage invite;
    final LinphoneCallParams params = new LinphoneCallParams();
    /** Whether the other side offered (incoming) or accepted (outgoing) video. */
    boolean remoteVideo;
    volatile State state;
    volatile Reason reason = Reason.None;
    private long connectedAt;

    LinphoneCallImpl(String callId, CallDirection direction, LinphoneAddress local, LinphoneAddress remote,
                     SocketAddress peer, State state) {
        this.callId = callId;
        this.direction = direction;
        this.local = local;
        this.remote = remote;
        this.peer = peer;
        this.state = state;
    }

    boolean isEnded() {
        return state == State.CallEnd || state == State.Error || state == State.CallReleased;
    }

    void connected() {
        connectedAt = System.currentTimeMillis();
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public CallDirection getDirection() {
        return direction;
    }

    @Override
    public LinphoneAddress getRemoteAddress() {
        return remote;
    }

    @Override
    public LinphoneCallParams getCurrentParamsCopy() {
        LinphoneCallParams copy = new LinphoneCallParams();
        copy.setVideoEnabled(params.getVideoEnabled() && remoteVideo);
        return copy;
    }

    @Override
    public LinphoneCallLog getCallLog() {
        return new LinphoneCallLog() {
            @Override
            public LinphoneAddress getFrom() {
                return direction == CallDirection.Outgoing ? local : remote;
            }

            @Override
            public LinphoneAddress getTo() {
                return direction == CallDirection.Outgoing ? remote : local;
            }
        };
    }

    @Override
    public ErrorInfo getErrorInfo() {
        final Reason r = reason;
        return () -> r;
    }

    @Override
    public int getDuration() {
        return connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
    }

    /** Set by the core that owns the call. */
    LinphoneCoreImpl core;

    @Override
    public void sendInfoMessage(LinphoneInfoMessage info) {
        if (core != null) {
            core.sendInfo(this, info);
        }
    }

    @Override
    public void takeSnapshot(String path) {
        // no decoded picture to save
    }
}
