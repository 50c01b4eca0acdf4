// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a SIP address (sip:user@domain).
package org.linphone.core;

public interface LinphoneAddress {

    String getUserName();

    String getDomain();

    String getDisplayName();

    void setDisplayName(String name);

    String asStringUriOnly();
}
