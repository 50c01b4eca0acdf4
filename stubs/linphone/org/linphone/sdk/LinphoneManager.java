// Stand-in for the vendor's org.linphone.sdk.LinphoneManager (a linphone-android app class shipped in the vendor
// VoIP SDK; not on Maven Central): owns the single core. createAndStart makes it (org.linphone.core.LinphoneCoreImpl,
// SIP over UDP), release destroys it.
package org.linphone.sdk;

import android.content.Context;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreImpl;

public final class LinphoneManager {

    private static LinphoneManager instance;

    private final Context context;
    private LinphoneCore mLc;

    private LinphoneManager(Context context) {
        this.context = context;
        this.mLc = new LinphoneCoreImpl();
    }

    public static synchronized void createAndStart(Context context) {
        if (instance != null) {
            throw new RuntimeException("Linphone Manager is already initialized");
        }
        instance = new LinphoneManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    public static synchronized LinphoneManager getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("Linphone Manager should be created before accessed");
    }

    /** The core, or null before createAndStart / after release. */
    public static synchronized LinphoneCore getLc() {
        return instance == null ? null : instance.mLc;
    }

    /** Removes every account and its credentials from the core. */
    public void deleteAllAccount() {
        if (mLc != null) {
            mLc.clearProxyConfigs();
            mLc.clearAuthInfos();
        }
    }

    public void release() {
        synchronized (LinphoneManager.class) {
            if (mLc != null) {
                mLc.destroy();
                mLc = null;
            }
            instance = null;
        }
    }
}
