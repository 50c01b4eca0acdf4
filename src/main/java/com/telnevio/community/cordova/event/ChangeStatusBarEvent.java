package com.telnevio.community.cordova.event;

/**
 * The web page's request to change the status bar font, read from the JSON of the
 * changeStatusBarColor action ({"white": true}) and posted to the open CordovaActivity.
 */
public class ChangeStatusBarEvent {

    /**
     * true: light font on a dark bar; false: dark font
     */
    private boolean white;

    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }
}
