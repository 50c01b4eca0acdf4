// Stand-in for linphone-android's org.linphone.LinphonePreferences (an app class shipped in the vendor VoIP SDK;
// not on Maven Central): preferences kept in the core's config, and the builder that adds a SIP account.
package org.linphone;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreImpl;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.LpConfig;
import org.linphone.sdk.LinphoneManager;

public class LinphonePreferences {

    private static LinphonePreferences instance;

    /** Used while no core exists. */
    private final LpConfig localConfig = new LpConfig();

    private LinphonePreferences() {
    }

    public static synchronized LinphonePreferences instance() {
        if (instance == null) {
            instance = new LinphonePreferences();
        }
        return instance;
    }

    private LpConfig getConfig() {
        LinphoneCore lc = LinphoneManager.getLc();
        // When there is no core, this stub reads and writes an in-memory config that is never
        // saved, so those settings are lost; linphone-android's LinphonePreferences instead opens
        // the app's linphonerc file.
        return lc != null ? lc.getConfig() : localConfig;
    }

    public void enableDeviceRingtone(boolean enable) {
        getConfig().setBool("app", "device_ringtone", enable);
    }

    public boolean isDeviceRingtoneEnabled() {
        return getConfig().getBool("app", "device_ringtone", true);
    }

    public String getRingtone(String defaultRingtone) {
        String ringtone = getConfig().getString("app", "ringtone", defaultRingtone);
        if (ringtone == null || ringtone.length() == 0) {
            ringtone = defaultRingtone;
        }
        return ringtone;
    }

    /** Builds a SIP account (identity sip:username@domain, proxy, expiry, password) and adds it to the core. */
    public static class AccountBuilder {
        private final LinphoneCore lc;
        private String tempUsername;
        private String tempDisplayName;
        private String tempPassword;
        private String tempDomain;
        private String tempProxy;
        private String tempExpire;

        public AccountBuilder(LinphoneCore lc) {
            this.lc = lc;
        }

        public AccountBuilder setUsername(String username) {
            tempUsername = username;
            return this;
        }

        public AccountBuilder setDisplayName(String displayName) {
            tempDisplayName = displayName;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            tempPassword = password;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            tempDomain = domain;
            return this;
        }

        public AccountBuilder setProxy(String proxy) {
            tempProxy = proxy;
            return this;
        }

        public AccountBuilder setExpires(String expire) {
            tempExpire = expire;
            return this;
        }

        public void saveNewAccount() throws LinphoneCoreException {
            if (tempUsername == null || tempUsername.length() < 1 || tempDomain == null || tempDomain.length() < 1) {
                throw new LinphoneCoreException("Skipping account save: username or domain not provided");
            }
            int expires;
            try {
                expires = tempExpire == null ? 3600 : Integer.parseInt(tempExpire);
            } catch (NumberFormatException e) {
                throw new LinphoneCoreException("bad expiry " + tempExpire);
            }
            String proxy = tempProxy == null || tempProxy.isEmpty() ? "sip:" + tempDomain
                    : tempProxy.startsWith("sip:") ? tempProxy : "sip:" + tempProxy;
            LinphoneProxyConfig cfg = new LinphoneProxyConfig(
                    new LinphoneCoreImpl.Address(tempUsername, tempDomain, tempDisplayName), proxy, expires);
            if (tempPassword != null) {
                lc.addAuthInfo(LinphoneCoreFactory.instance().createAuthInfo(tempUsername, tempPassword, null, tempDomain));
            }
            lc.addProxyConfig(cfg);
            lc.setDefaultProxyConfig(cfg);
        }
    }
}
