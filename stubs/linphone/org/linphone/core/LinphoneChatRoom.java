// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a chat conversation with one peer. The stand-in core carries no SIP MESSAGE, so a message sent is reported NotDelivered.
package org.linphone.core;

public class LinphoneChatRoom {

    private final String peer;

    public LinphoneChatRoom(String peer) {
        this.peer = peer;
    }

    public LinphoneChatMessage createLinphoneChatMessage(String message) {
        return new LinphoneChatMessage(message);
    }

    public void sendMessage(LinphoneChatMessage message, LinphoneChatMessage.StateListener listener) {
        if (listener != null) {
            listener.onLinphoneChatMessageStateChanged(message, LinphoneChatMessage.State.NotDelivered);
        }
    }
}
