package com.telnevio.community.cordova.event;

/**
 * A new condition chosen on the web page for the scene or automation being edited. msg holds the condition
 * as a JSON object (the open SceneInfoActivity / AutomateInfoActivity parses it).
 */
public class NewConditionEvent {

    private final String msg;

    public NewConditionEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
