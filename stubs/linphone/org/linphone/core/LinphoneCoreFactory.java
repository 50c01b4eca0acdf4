// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// makes cores and message bodies; log switches.
package org.linphone.core;

public class LinphoneCoreFactory {

    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

    private boolean logCollection;
    private boolean debug;

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public LinphoneContent createLinphoneContent(String type, String subType, String data) {
        return new LinphoneContent(type, subType, data);
    }

    public void enableLogCollection(boolean enable) {
        this.logCollection = enable;
    }

    public void setDebugMode(boolean enable, String tag) {
        this.debug = enable;
    }
}
