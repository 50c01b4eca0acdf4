// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// the credentials of an account (made by LinphoneCoreFactory.createAuthInfo, given to LinphoneCore.addAuthInfo).
package org.linphone.core;

public interface LinphoneAuthInfo {

    String getUsername();

    String getPassword();

    String getRealm();

    String getDomain();
}
