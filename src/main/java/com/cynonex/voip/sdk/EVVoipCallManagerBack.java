/*
 * Wraps the Linphone core for call control behind a lazily created singleton. The singleton owns a
 * background HandlerThread, a Handler bound to its looper, and a Vector of EVVoipCall wrappers.
 * Outgoing calls come from makeCall, which also records the result as currentCall. Incoming
 * LinphoneCall objects are wrapped by handleCall, and both paths add to callList. handleCallState
 * later finds a wrapper by reference, drops it once it has ended and fires its state callback,
 * while accept, hangup, enableVideo, snapshot and unlock act on a LinphoneCall passed in through
 * LinphoneManager.getLc().
 */
package com.cynonex.voip.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.cynonex.voip.CynonexVoipManager;

import java.io.File;
import java.util.Vector;

import org.json.JSONObject;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.sdk.LinphoneManager;

public final class EVVoipCallManagerBack {
  /**
   * Shared instance, built on the first getInstance call.
   */
  private static EVVoipCallManagerBack instance;
  /**
   * Assigned only in makeCall; read by getCurrentCall and by the remote-microphone handler.
   */
  private EVVoipCall currentCall;
  /**
   * Bound to callThread's looper; close clears whatever is still queued on it.
   */
  private Handler callHandler;
  private EVCallThread callThread;
  /**
   * Vector, so each single add, get or remove is synchronized; handleCallState removes entries
   * while walking by index.
   */
  private Vector<EVVoipCall> callList;
  /**
   * Handler on the main looper, shared statically.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  private EVVoipCallManagerBack() {
    callList = new Vector<EVVoipCall>();
    callThread = new EVCallThread();
    // The thread is started before getLooper is called, because getLooper waits for the started
    // thread to create its looper.
    callThread.start();
    callHandler = new Handler(callThread.getLooper());
  }

  /**
   * The first call also starts the background thread; later calls return the same object, even
   * after close.
   */
  public static EVVoipCallManagerBack getInstance() {
    if (instance == null)
      instance = new EVVoipCallManagerBack();
    return instance;
  }

  public void accept(LinphoneCall call, EVVideoView view) throws EVVoipException {
    // Checks run in order: null call, then the call-count limit, then core presence, and each
    // throws its own message.
    if (call == null)
      throw new EVVoipException("There are currently no call");
    if (!isNewCall())
      throw new EVVoipException("At the same time can only be one call");
    LinphoneCore lc = LinphoneManager.getLc();
    if (lc == null)
      throw new EVVoipException("VoipSDK internal error");
    // Params are derived from the incoming call, so only the video flag is overridden: on when a
    // view is given, off when it is null.
    LinphoneCallParams params = lc.createCallParams(call);
    if (view == null)
      params.setVideoEnabled(false);
    else
      params.setVideoEnabled(true);
    try {
      LinphoneManager.getLc().acceptCallWithParams(call,params);
    } catch (LinphoneCoreException e) {
      e.printStackTrace();
      // Core failures are rethrown as EVVoipException carrying the core's message.
      throw new EVVoipException("accept call failed: " + e.getMessage());
    }
  }

  public void close() {
    // A null token removes every pending callback and message before the looper is told to quit.
    if (callHandler != null)
      callHandler.removeCallbacksAndMessages(null);
    if (callThread != null)
      callThread.quit();
  }

  /**
   * Copies the live params, flips only video and renegotiates with updateCall; does nothing when
   * the call or the core is null.
   */
  public void enableVideo(LinphoneCall call, boolean isEnable) {
    if (call != null) {
      LinphoneCallParams params = call.getCurrentParamsCopy();
      params.setVideoEnabled(isEnable);
      LinphoneCore lc = LinphoneManager.getLc();
      if (lc != null)
        lc.updateCall(call, params);
    }
  }

  /**
   * 获取当前通话
   */
  public EVVoipCall getCurrentCall() {
    return currentCall;
  }

  /**
   * 请求远程
   */
  public void handleApplyRemoteMicphone(LinphoneInfoMessage info) {
    String payload = null;
    // Only text/simple2 content is read; any other type leaves payload null, so no callback fires.
    if (info.getContent().getType().equals("text") && info.getContent().getSubtype().equals("simple2"))
      payload = info.getContent().getDataAsString();
    EVVoipCall call = getCurrentCall();
    if (payload != null && call != null && call.applyRemoteMicrophoneCallback != null) {
      // An empty name ("m=\r\n") means onRelease; "m=" plus the logged-in username gives
      // onSuccess; any other "m=..." value, such as a different username, gives onFailure;
      // payloads without "m=" are ignored.
      if (payload.equals("m=\r\n"))
        call.applyRemoteMicrophoneCallback.onRelease();
      else if(payload.equals(String.format("m=%s\r\n", EVVoipAccountManager.currentAccount.getUsername())))
        call.applyRemoteMicrophoneCallback.onSuccess();
      else if (payload.startsWith("m="))
        call.applyRemoteMicrophoneCallback.onFailure();
    }
  }

  /**
   * Wraps and appends the call, but does not touch currentCall.
   */
  public EVVoipCall handleCall(LinphoneCall call) {
    EVVoipCall _call = new EVVoipCall(call);
    callList.add(_call);
    return _call;
  }

  /**
   * Matches wrappers by LinphoneCall reference; each non-matching entry before the match logs an
   * error.
   */
  public void handleCallState(LinphoneCall call) {
    if (callList == null || callList.isEmpty()) return;
    for (int i = 0; i < callList.size(); i++) {
      EVVoipCall voipCall = callList.get(i);
      if (voipCall != null) {
        if (voipCall.getCall() == call) {
          EVVoipLog.d("weiju_sdk", "call is same");
          if (EVVoipCall.CallState.END == voipCall.getCallState()) {
            EVVoipLog.d("weiju_sdk", "移除call");
            // An ended wrapper is removed before its callback runs, and the break that follows
            // keeps the shifted indices from being walked.
            callList.remove(i);
          }
          voipCall.callbackState();
          break;
        } else {
          if (call == null) EVVoipLog.e("weiju_sdk", "call is null");
          EVVoipLog.e("weiju_sdk", "call is no same");
        }
      }
    }
  }


  /**
   * Throws only for a null call; with no core it returns without terminating anything.
   */
  public void hangup(LinphoneCall call) throws EVVoipException {
    if (call == null)
      throw new EVVoipException("There are currently no call");
    LinphoneCore lc = LinphoneManager.getLc();
    if (lc != null)
      lc.terminateCall(call);
  }

  public boolean isEnableVideo(LinphoneCall call) {
    if (call != null) {
      LinphoneCallParams params = call.getCurrentParamsCopy();
      return params.getVideoEnabled();
    }
    return false;
  }

  /**
   * True when the core holds zero or one call, so one existing call, such as the one being
   * accepted, still passes. Two or more calls, or no core, give false.
   */
  public boolean isNewCall() {
    LinphoneCore lc = LinphoneManager.getLc();
    if (lc != null)
      if (lc.getCallsNb() <= 1)
        return true;
    return false;
  }

  public EVVoipCall makeCall(String callto, EVVoipCallParams callParams) throws EVVoipException {
    if (TextUtils.isEmpty(callto))
      throw new EVVoipException("callNumber illegal");
    if (callParams == null)
      throw new EVVoipException("EVVoipCallParams is empty");
    // Validation order: number, params, then an ONLINE current account.
    if (EVVoipAccountManager.currentAccount == null || EVVoipAccount.AccountState.ONLINE != EVVoipAccountManager.currentAccount.getState())
      throw new EVVoipException("account is no login");
    LinphoneCore lc = LinphoneManager.getLc();
    // A new call is placed only when the core has no calls; otherwise the previous currentCall,
    // possibly null, is returned unchanged.
    if (lc != null && lc.getCallsNb() == 0 && callParams.isValid()) {
      // Video follows whether a display view was set, not the hasVideo flag.
      boolean useVideo = callParams.getDisplay() != null;
      currentCall = new EVVoipCall(CynonexVoipManager.newOutgoingCall(callto, null, useVideo, false));
      callList.add(currentCall);
    }
    return currentCall;
  }

  /**
   * Works only on a call with video enabled. It creates missing parent folders or deletes an
   * existing file first, and returns true once the snapshot is requested.
   */
  public boolean snapshot(LinphoneCall call, File fileCapture) {
    if (call != null && isEnableVideo(call)) {
      if (!fileCapture.exists())
        fileCapture.getParentFile().mkdirs();
      else
        fileCapture.delete();
      call.takeSnapshot(fileCapture.getAbsolutePath());
      return true;
    }
    return false;
  }

  /**
   * Sends {"cmd":"unlock"} as a chat message to the remote party's user@domain. Nothing is sent
   * when the network is unreachable, and the empty listener ignores the delivery state.
   */
  public void unlock(LinphoneCall call) throws EVVoipException {
    if (call == null)
      throw new EVVoipException("There are currently no call");
    LinphoneCore lc = LinphoneManager.getLc();
    if (lc != null) {
      LinphoneAddress addr = call.getRemoteAddress();
      LinphoneChatRoom chatroom = lc.getOrCreateChatRoom("sip:" + addr.getUserName() + "@" + addr.getDomain());
      if (chatroom != null && lc.isNetworkReachable()) {
        JSONObject object = new JSONObject();
        try {
          object.put("cmd", "unlock");
        } catch (Exception e) {
          e.printStackTrace();
        }
        LinphoneChatMessage chatMessage = chatroom.createLinphoneChatMessage(object.toString());
        chatroom.sendMessage(chatMessage, new LinphoneChatMessage.StateListener() {
          @Override
          public void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, LinphoneChatMessage.State state) {
          }
        });
      }
    }
  }

  /**
   * Background-priority thread named "EVVoipSDK" that supplies callHandler's looper.
   */
  public class EVCallThread extends HandlerThread {
    public EVCallThread() {
      super("EVVoipSDK", android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }
  }
}
