// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// makes message bodies and credentials; log switches.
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

    public LinphoneAuthInfo createAuthInfo(final String username, final String password, final String realm,
                                           final String domain) {
        return new LinphoneAuthInfo() {
            @Override
            public String getUsername() {
                return username;
            }

            @Override
            public String getPassword() {
                return password;
            }

            @Override
            public String getRealm() {
                return realm;
            }

            @Override
            public String getDomain() {
                return domain;
            }
        };
    }

    /**
     * This and setDebugMode only store flags that nothing reads and ignore the tag; the SDK
     * switches on its log collection and debug output.
     */
    public void enableLogCollection(boolean enable) {
        this.logCollection = enable;
    }

    public void setDebugMode(boolean enable, String tag) {
        this.debug = enable;
    }
}
