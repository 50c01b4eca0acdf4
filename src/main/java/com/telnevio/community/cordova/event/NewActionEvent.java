package com.telnevio.community.cordova.event;

/**
 * A new action chosen on the web page for the scene or automation being edited. msg holds the action
 * as a JSON object (the open SceneInfoActivity / AutomateInfoActivity parses it).
 */
public class NewActionEvent {

    private final String msg;

    public NewActionEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
