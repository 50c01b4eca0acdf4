package com.telnevio.community.util;

import android.content.Context;
import android.content.Intent;

import com.cynonex.voip.sdk.EVVoipAccount;
import com.cynonex.voip.sdk.EVVoipAccountManager;
import com.cynonex.voip.sdk.EVVoipCall;
import com.cynonex.voip.sdk.EVVoipCallParams;
import com.cynonex.voip.sdk.EVVoipException;
import com.cynonex.voip.sdk.EVVoipLog;
import com.cynonex.voip.sdk.EVVoipManager;

import unnamed.ContextHolder;

/**
 * The app's SIP intercom, over the com.cynonex.voip SDK: starts the VoIP core once, logs the SIP
 * account in and out, places calls to door stations and keeps the current call. An incoming call
 * becomes the current call and opens IncomingActivity. login and register are one action, and so
 * are getInstance and getInst.
 */
public final class VoipManager implements EVVoipManager.OnInitCallback, EVVoipManager.IncomingCallback,
        EVVoipAccount.AccountStateCallback {

    private static final String TAG = "VoipManager";
    /** The incoming-call screen, named so that this class builds apart from the monitor screens. */
    private static final String INCOMING_ACTIVITY = "com.telnevio.community.ui.monitor.IncomingActivity";

    private static VoipManager instance;

    private volatile boolean initialized;
    private EVVoipManager.OnInitCallback initCallback;
    private volatile EVVoipCall currentCall;
    private EVVoipAccount.AccountStateCallback listener;

    private VoipManager() {
    }

    public static synchronized VoipManager getInstance() {
        if (instance == null) {
            instance = new VoipManager();
        }
        return instance;
    }

    public static VoipManager getInst() {
        return getInstance();
    }

    /**
     * Starts the VoIP core if it is not running yet and renews the registration of the account it
     * holds. callback (may be null) hears when the core is ready or could not start.
     */
    public void login(EVVoipManager.OnInitCallback callback) {
        initCallback = callback;
        if (init()) {
            EVVoipManager.refreshRegisters();
            if (callback != null) {
                callback.complete();
            }
        }
        initCallback = null;
    }

    /**
     * Logs the SIP account in on host:port, replacing any account logged in before. The state
     * arrives later through the account state (see {@link #getAccountState()}).
     */
    public EVVoipAccount login(String userName, String password, String host, int port) throws EVVoipException {
        init();
        EVVoipAccount account = EVVoipManager.login(userName, password, host, host, port);
        account.setAccountStateCallback(this);
        return account;
    }

    public EVVoipAccount register(String userName, String password, String host, int port) throws EVVoipException {
        return login(userName, password, host, port);
    }

    /**
     * Removes the SIP account from the core, which unregisters it. Nothing to do when the core was
     * never started.
     */
    public void logout() {
        if (initialized) {
            EVVoipAccountManager.getInstance().logout();
        }
    }

    /**
     * The state of the last account logged in; NONE before any login.
     */
    public EVVoipAccount.AccountState getAccountState() {
        EVVoipAccount account = EVVoipAccountManager.currentAccount;
        return account == null ? EVVoipAccount.AccountState.NONE : account.getState();
    }

    /**
     * Calls a SIP number; the call becomes the current call. Throws when the number or params are
     * missing or the account is not online.
     */
    public EVVoipCall makeCall(String sipNumber, EVVoipCallParams callParams) throws EVVoipException {
        currentCall = EVVoipManager.call(sipNumber, callParams);
        return currentCall;
    }

    public EVVoipCall getCurrentCall() {
        return currentCall;
    }

    public void setCurrentCall(EVVoipCall call) {
        currentCall = call;
    }

    /**
     * Opens the incoming-call screen for the current call.
     */
    public void handleIncomingCall() {
        Context context = ContextHolder.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, INCOMING_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hears the account state changes of the accounts logged in from now on; null to stop.
     */
    public void setListener(EVVoipAccount.AccountStateCallback listener) {
        this.listener = listener;
    }

    /**
     * Starts the core once, with this manager as the receiver of incoming calls. True when the
     * core runs.
     */
    private synchronized boolean init() {
        if (!initialized) {
            Context context = ContextHolder.getAppContext();
            if (context == null) {
                onInitError(new IllegalStateException("no application context"));
                return false;
            }
            EVVoipManager.setIncomingCallback(this);
            EVVoipManager.init(context, this);
            return initialized;
        }
        return true;
    }

    @Override
    public void complete() {
        initialized = true;
        EVVoipLog.d(TAG, "voip core started");
    }

    @Override
    public void error(Throwable e) {
        onInitError(e);
    }

    private void onInitError(Throwable e) {
        EVVoipLog.e(TAG, "voip core failed to start: " + e);
        if (initCallback != null) {
            initCallback.error(e);
        }
    }

    @Override
    public void inComing(EVVoipCall call) {
        currentCall = call;
        handleIncomingCall();
    }

    @Override
    public void onState(EVVoipAccount.AccountState state) {
        if (listener != null) {
            listener.onState(state);
        }
    }
}
