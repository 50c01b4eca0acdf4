// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a chat message.
package org.linphone.core;

public class LinphoneChatMessage {

    public enum State {
        Idle,
        InProgress,
        Delivered,
        NotDelivered
    }

    public interface StateListener {
        void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, State state);
    }

    private final String text;

    public LinphoneChatMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
