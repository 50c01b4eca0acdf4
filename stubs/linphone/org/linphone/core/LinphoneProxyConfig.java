// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// an account: identity, proxy, registration state.
package org.linphone.core;

/**
 * Holds account fields fixed at construction; registration state starts at RegistrationNone and is
 * set only from within this package.
 */
public class LinphoneProxyConfig {

    private final LinphoneAddress address;
    private final String proxy;
    private final int expires;
    private LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.RegistrationNone;

    public LinphoneProxyConfig(LinphoneAddress address, String proxy, int expires) {
        this.address = address;
        this.proxy = proxy;
        this.expires = expires;
    }

    public LinphoneAddress getAddress() {
        return address;
    }

    public String getDomain() {
        return address.getDomain();
    }

    public String getProxy() {
        return proxy;
    }

    public int getExpires() {
        return expires;
    }

    public LinphoneCore.RegistrationState getState() {
        return state;
    }

    void setState(LinphoneCore.RegistrationState state) {
        this.state = state;
    }

    public boolean isRegistered() {
        return state == LinphoneCore.RegistrationState.RegistrationOk;
    }
}
