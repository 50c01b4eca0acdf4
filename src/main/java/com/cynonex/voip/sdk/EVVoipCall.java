/*
 * Wraps one Linphone call for the SDK. It offers accept, hang up, mute, speaker, video, snapshot
 * and door-unlock actions, and maps Linphone state, direction and error reason into SDK constants.
 * Most actions go through the shared core from LinphoneManager.getLc(). Two side channels run over
 * SIP INFO messages on the call. One is a microphone-rights exchange with text/simple2 bodies:
 * "a=" goes out and "m=" replies come in. The other is a JSON unlock request and response handled
 * by handleInfoMessage. A callback-based unlock keeps one pending callback plus a 3000 ms timeout
 * on the shared main-thread handler.
 */
package com.cynonex.voip.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.Reason;
import org.linphone.sdk.LinphoneManager;

/**
 * <h5>EVVoipCall</h5>
 * <p>Call handle</p>
 */
public final class EVVoipCall {
	
	/**
	 * Static, so every call wrapper posts to the same main-looper queue; unlock(UnlockCallback)
	 * schedules its timeout here and handleInfoMessage cancels it here.
	 */
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Shared by all call wrappers; unlock sends reqsn++ % 1000, so successive requests carry 0, 1,
	 * … 999 and then 0 again.
	 */
	private static int reqsn = 0;
	
	/**
	 * Resolved either by handleInfoMessage when an unlock reply arrives or by mRunnable when 3000
	 * ms pass without one.
	 */
	public interface UnlockCallback {
		void onSuccess();
		void onFailure();
	}
	
	// Reports a failed unlock when no answer arrives in time
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mUnlockCallback != null) {
				mUnlockCallback.onFailure();
			}
		}
	};
	
	/**
	 * handleApplyRemoteMicphone drives onRelease, onSuccess and onFailure from the "m=" bodies it
	 * receives.
	 */
	public interface ApplyRemoteMicrophoneCallback {
		
		void onTimeout();
		void onSuccess();
		void onFailure();
		void onRelease();
	}
	
	/**
	 * <h5>CallStateCallback</h5>
	 * <p>The state of the current call</p>
	 */
	public interface CallStateCallback {
		
		/**
		 * Fed by callbackState with getCallState() and getEndReason(); reason is null when the
		 * call carries no error info.
		 */
		public void onState(CallState state, EndReason reason);
		
	}
	
	/**
	 * All four constants share value 0 and differ only by name, so getCallState results are told
	 * apart by instance or name, not by value.
	 */
	public static final class CallState extends EVVoipState {
		public static final CallState INCOMING = new CallState(0, "incoming");
		public static final CallState OUTGOING = new CallState(0, "outgoing");
		public static final CallState CONNECTED = new CallState(0, "connected");
		public static final CallState END = new CallState(0, "end");
		
		public CallState(int value, String name) {
			super(value, name);
		}	
	}
	
	/**
	 * <h5>CallDirection</h5>
	 * <p>The direction of the current call</p>
	 */
	public static final class CallDirection extends EVVoipState {
		/**
		 * Unlike CallState, these carry distinct values 0, 1 and 2.
		 */
		public static final CallDirection NONE = new CallDirection(0, "none");
		public static final CallDirection INCOMING = new CallDirection(1, "incoming");
		public static final CallDirection OUTGOING = new CallDirection(2, "outgoing");
		
		public CallDirection(int value, String name) {
			super(value, name);
		}
	}
	
	/**
	 * <h5>EndReason</h5>
	 * <p>The end reason of the current call</p>
	 */
	public static final class EndReason extends EVVoipState {
		/**
		 * Every constant has value 0 and its errorCode stays 0, since setErrorCode is only called
		 * on new instances built in getEndReason.
		 */
		public static final EndReason NONE = new EndReason(0, "none");
		public static final EndReason BUSY = new EndReason(0, "busy");
		public static final EndReason TIMEOUT = new EndReason(0, "timeout");
		public static final EndReason NOTFOUND = new EndReason(0, "notfound");
		public static final EndReason REJECTED = new EndReason(0, "rejected");
		public static final EndReason UNKNOW = new EndReason(0, "unknow");
		private int errorCode ;
		
		public EndReason(int value, String name) {
			super(value, name);
		}

		public int getCode(){
			return errorCode;
		}
		/**
		 * Starts from 3000 so a Reason matching no branch, null included, ends as 3000; each
		 * listed Reason maps to 3000–3020 in the order shown, e.g. Reason.Media gives 3007.
		 */
		public void setErrorCode(Reason reason){
			
			errorCode = 3000;
			
			if(Reason.None == reason){
				errorCode = 3000;
			}else if(Reason.NoResponse == reason){
				errorCode = 3001;
			}else if(Reason.BadCredentials == reason){
				errorCode = 3002;
			}else if(Reason.Declined == reason){
				errorCode = 3003;
			}else if(Reason.NotFound == reason){
				errorCode = 3004;
			}else if(Reason.NotAnswered == reason){
				errorCode = 3005;
			}else if(Reason.Busy == reason){
				errorCode = 3006;
			}else if(Reason.Media == reason){
				errorCode = 3007;
			}else if(Reason.IOError == reason){
				errorCode = 3008;
			}else if(Reason.DoNotDisturb == reason){
				errorCode = 3009;
			}else if(Reason.Unauthorized == reason){
				errorCode = 3010;
			}else if(Reason.NotAcceptable == reason){
				errorCode = 3011;
			}else if(Reason.NoMatch == reason){
				errorCode = 3012;
			}else if(Reason.MovedPermanently == reason){
				errorCode = 3013;
			}else if(Reason.Gone == reason){
				errorCode = 3014;
			}else if(Reason.TemporarilyUnavailable == reason){
				errorCode = 3015;
			}else if(Reason.AddressIncomplete == reason){
				errorCode = 3016;
			}else if(Reason.NotImplemented == reason){
				errorCode = 3017;
			}else if(Reason.BadGateway == reason){
				errorCode = 3018;
			}else if(Reason.ServerTimeout == reason){
				errorCode = 3019;
			}else if(Reason.Unknown == reason){
				errorCode = 3020;
			}
		}
	}
	
	/**
	 * getEndReason, isVideoActive and resumeIfPaused dereference this without a check, so they
	 * need a non-null call.
	 */
	private LinphoneCall call;
	
	public EVVoipCall(LinphoneCall call) {
		this.call = call;
	}
	
	/**
	 * Set by accept or setDisplay; setDisplayVisibility is the only reader in this class.
	 */
	private EVVideoView mDisplay;
	
	/**
	 * <h5>AcceptCall</h5>
	 * <p>Accept the current call</p>
	 * @param view Video display view
	 * @throws EVVoipException
	 */
	public void accept(EVVideoView view) throws EVVoipException {
		mDisplay = view;
		LinphoneCore lc = LinphoneManager.getLc();
		if (lc == null) {
			throw new EVVoipException("VoipSDK internal error");
		}
		// Parameters start from the core's defaults for this call; only the video flag is then
		// changed.
		LinphoneCallParams params = lc.createCallParams(call);
		// Video is offered only when a display view is given. A rejected accept is printed and
		// thrown as EVVoipException.
		if (view == null) {
			params.setVideoEnabled(false);
		} else {
			params.setVideoEnabled(true);
		}
		try {
			LinphoneManager.getLc().acceptCallWithParams(call, params);
		} catch (LinphoneCoreException e) {
			e.printStackTrace();
			throw new EVVoipException("VoipSDK internal error");
		}
	}
	
	/**
	 * <h5>ApplyRemoteMicrophone</h5>
	 * <p>Apply for microphone usage rights to the other party</p>
	 */
	public void applyRemoteMicrophone() {
		// Sends "a=<current username>\r\n" as text/simple2 INFO; the other side answers with an
		// "m=" body handled in handleApplyRemoteMicphone. Needs a current account, a core and a
		// call.
		LinphoneInfoMessage info = LinphoneManager.getLc().createInfoMessage();
		info.setContent(LinphoneCoreFactory.instance().createLinphoneContent("text", "simple2", "a=" + EVVoipAccountManager.currentAccount.getUsername() + "\r\n"));
		call.sendInfoMessage(info);
	}
	
	/**
	 * Pushes the current state and end reason to the registered callback; does nothing when none
	 * is set.
	 */
	public void callbackState () {
		if (this.callStateCallback != null) {
			callStateCallback.onState(getCallState(), getEndReason());
		}
	}
	
	/**
	 * <h5>CancelRemoteMicrophone</h5>
	 * <p>Information other party cancel using microphone rights</p>
	 */
	public void cancelRemoteMicrophone() {
		LinphoneInfoMessage info = LinphoneManager.getLc().createInfoMessage();
		// An empty name after "a=" withdraws the request made by applyRemoteMicrophone.
		info.setContent(LinphoneCoreFactory.instance().createLinphoneContent("text", "simple2", "a=" + "\r\n"));
		call.sendInfoMessage(info);
	}
	
	/**
	 * <h5>EnableMicrophone</h5>
	 * <p>Current call microphone switches</p>
	 * @param enable true/false
	 */
	public void enableMicrophone(boolean enable) {
		LinphoneCore lc = LinphoneManager.getLc();
		// Mute is set on the shared core, so enable is inverted: enable=true unmutes.
		lc.muteMic(!enable);
	}
	
	/**
	 * <h5>EnableSpeaker</h5>
	 * <p>Current call speaker switches</p>
	 * @param enable true/false
	 */
	public void enableSpeaker(boolean enable) {
		if (enable) {
			LinphoneManager.getLc().enableSpeaker(true);
		} else {
			// When turning the speaker off with a Bluetooth headset connected and no wired
			// headset, audio is routed to Bluetooth instead of simply disabling the speaker.
			if (!EVVoipManager.isWiredHeadsetOn() && EVVoipManager.isBluetoothHeadsetConnected()) {
				EVVoipManager.routeAudioToBluetooth();
			} else {
				LinphoneManager.getLc().enableSpeaker(false);
			}
		}
	}
	
	/**
	 * <h5>EnableVideo</h5>
	 * <p>Current call video switches</p>
	 * @param enable true/false
	 */
	public void enableVideo(boolean enable) {
		if (call != null) {
			// Edits a copy of the current parameters; updateCall then renegotiates the call with
			// video on or off. Without a core nothing is sent.
			LinphoneCallParams linphoneCallParams = call.getCurrentParamsCopy();
			LinphoneCore lc = LinphoneManager.getLc();
			linphoneCallParams.setVideoEnabled(enable);
			if (lc != null) {
				lc.updateCall(call, linphoneCallParams);
			}
		}
	}
	
	/**
	 * <h5>equalToCall</h5>
	 * <p>Determine whether the current call is equal to the other party</p>
	 * @param call EVVoipCall
	 * @return true/false
	 */
	public boolean equalToCall(EVVoipCall call) {
		// Compares the wrapped LinphoneCall by identity, so two wrappers around the same call are
		// equal; a null on either side gives false.
		if (this.call != null && call != null && this.call == call.getCall()) {
			return true;
		}
		return false;
	}
	
	public LinphoneCall getCall() {
		return call;
	}
	
	/**
	 * <h5>GetCallState</h5>
	 * <p>The state of the current call</p>
	 * @return CallState
	 */
	public CallState getCallState() {
		// END is the default for a null call and for any Linphone state not listed below, such as
		// Paused.
		CallState callState = CallState.END;
		if (call != null) {
			if (LinphoneCall.State.IncomingReceived == call.getState()) {
				callState = CallState.INCOMING;
			} else if (LinphoneCall.State.OutgoingProgress == call.getState()) {
				callState = CallState.OUTGOING;
			} else if (LinphoneCall.State.Connected == call.getState() || LinphoneCall.State.StreamsRunning == call.getState()) {
				callState = CallState.CONNECTED;
			} else if (LinphoneCall.State.CallEnd == call.getState() || LinphoneCall.State.Error == call.getState() || LinphoneCall.State.CallReleased == call.getState()) {
				callState = CallState.END;
				call.getState();
			}
		}
		return callState;
	}
	
	/**
	 * <h5>GetDirection</h5>
	 * <p>The direction of the current call</p>
	 * @return CallDirection
	 */
	public CallDirection getDirection() {
		CallDirection direction = CallDirection.NONE;
		if (call != null) {
			// Any direction other than Incoming or Outgoing leaves NONE.
			if (org.linphone.core.CallDirection.Incoming.equals(call.getDirection())) {
				direction = CallDirection.INCOMING;
			} else if (org.linphone.core.CallDirection.Outgoing.equals(call.getDirection())) {
				direction = CallDirection.OUTGOING;
			}
		}
		return direction;
	}
	
	/**
	 * <h5>GetDuration</h5>
	 * <p>Time length</p>
	 * @return int
	 */
	public int getDuration() {
		// Returns 0 when there is no call; otherwise the duration is taken from Linphone as is.
		return call != null ? call.getDuration() : 0;
	}
	
	/**
	 * <h5>GetEndReason</h5>
	 * <p>The end reason of the current call</p>
	 * @return EndReason
	 */
	public EndReason getEndReason() {
		// Stays null when the call has no error info. Only five reasons get their own constant;
		// every other reason becomes a new "unknow" reason with a code from setErrorCode.
		EndReason reason = null;
		if (call.getErrorInfo() != null) {
			EVVoipLog.d("weiju_sdk", "reason:" + call.getErrorInfo().getReason().toString());
			if (Reason.None == call.getErrorInfo().getReason()) {
				reason = EndReason.NONE;
			} else if (Reason.Busy == call.getErrorInfo().getReason()) {
				reason = EndReason.BUSY;
			} else if (Reason.ServerTimeout == call.getErrorInfo().getReason()) {
				reason = EndReason.TIMEOUT;
			} else if (Reason.NotFound == call.getErrorInfo().getReason()) {
				reason = EndReason.NOTFOUND;
			} else if (Reason.Declined == call.getErrorInfo().getReason()) {
				reason = EndReason.REJECTED;
			} else {
				reason = new EndReason(0, "unknow");
				// A new instance each time, so every holder keeps the code of its own call.
				reason.setErrorCode(call.getErrorInfo().getReason());
			}
		}
		return reason;
	}
	
	/**
	 * <h5>GetRemoteAccount</h5>
	 * <p>The remote account of the current call</p>
	 * @return EVVoipAccount
	 */
	public EVVoipAccount getRemoteAccount() {
		EVVoipAccount account = null;
		// Returns null without a call or remote address. The display name may hold JSON:
		// {"name":"Door","cid":5} gives display name "Door" and a payload with cid 5; JSON without
		// "name" keeps the raw string and attaches no payload.
		if (call != null && call.getRemoteAddress() != null) {
			account = new EVVoipAccount();
			String username = call.getRemoteAddress().getUserName();
			String displayName = call.getRemoteAddress().getDisplayName();
			account.setUsername(username);
			try {
				if (displayName != null) {
					JSONObject json = new JSONObject(displayName);
					if (json.isNull("name")) {
						account.setDisplayName(displayName);
					} else {
						if (!json.isNull("name")) {
							account.setDisplayName(json.getString("name"));
						}
						EVVoipAccount.PayLoad payLoad = new EVVoipAccount.PayLoad();
						if (!json.isNull("cid")) {
							// getInt throws when cid is not a number; the catch then sets the raw
							// display name and setPayLoad is never reached.
							payLoad.setCid(json.getInt("cid"));
						}
						if (!json.isNull("code")) {
							payLoad.setDeviceCode(json.getString("code"));
						}
						if (!json.isNull("group")) {
							payLoad.setGroup(json.getString("group"));
						}
						account.setPayLoad(payLoad);
					}
				}
			} catch (JSONException e) {
				account.setDisplayName(displayName);
				e.printStackTrace();
			}
		}
		return account;
	}
	
	public ApplyRemoteMicrophoneCallback applyRemoteMicrophoneCallback;
	
	public void setApplyRemoteMicrophoneCallback(ApplyRemoteMicrophoneCallback applyRemoteMicrophoneCallback) {
		this.applyRemoteMicrophoneCallback = applyRemoteMicrophoneCallback;
	}
	
	/**
	 * Only text/simple2 content is read. "m=\r\n" means released; "m=" followed by the current
	 * username means granted; any other "m=" body, such as "m=1002\r\n" for user "1001", means
	 * refused. Bodies not starting with "m=" are ignored.
	 */
	public void handleApplyRemoteMicphone(LinphoneInfoMessage info) {
		if (info.getContent().getType().equals("text") && info.getContent().getSubtype().equals("simple2")) {
			String body = info.getContent().getDataAsString();
			if (body != null && applyRemoteMicrophoneCallback != null) {
				if (body.equals("m=\r\n")) {
					applyRemoteMicrophoneCallback.onRelease();
				} else if (body.equals(String.format("m=%s\r\n", EVVoipAccountManager.currentAccount.getUsername()))) {
					applyRemoteMicrophoneCallback.onSuccess();
				} else if (body.startsWith("m=")) {
					applyRemoteMicrophoneCallback.onFailure();
				}
			}
		}
	}	
	
	/**
	 * Notified when the remote side sends an unlock request.
	 */
	private EVVoipManager.OnEventReceived mOnEventReceived;
	private CallStateCallback callStateCallback;
	
	public void setOnEventReceivedListener(EVVoipManager.OnEventReceived onEventReceived) {
		this.mOnEventReceived = onEventReceived;
	}
	
	/**
	 * Parses the INFO body as JSON and runs two independent checks: an incoming unlock request and
	 * a reply to our own request. A body that is not JSON is printed and ignored.
	 */
	public void handleInfoMessage(LinphoneInfoMessage info) {
		String data = info.getContent().getDataAsString();
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("req") && "unlock".equals(jsonObject.getString("req"))) {
				// The value is unused, but getInt throws when reqsn is missing or not an integer,
				// so such a request skips the listener and gets no reply.
				jsonObject.getInt("reqsn");
				if (mOnEventReceived != null) {
					mOnEventReceived.callback(0, null);
				}
				// The reply always carries status 200, whether or not a listener is set.
				JSONObject object = new JSONObject();
				object.put("res", "unlock");
				object.put("status", 200);
				
				LinphoneInfoMessage info1 = LinphoneManager.getLc().createInfoMessage();
				info1.setContent(LinphoneCoreFactory.instance().createLinphoneContent("application", "json", object.toString()));
				call.sendInfoMessage(info1);
			}
			
			if (jsonObject.has("res") && "unlock".equals(jsonObject.getString("res"))) {
				// A missing status or any value other than 200 reports failure; a non-integer
				// status throws, so neither callback runs and the pending timeout later reports
				// failure.
				if (jsonObject.has("status") && jsonObject.getInt("status") == 200 ) {
					if (mUnlockCallback != null) {
						// Cancelling the timeout keeps it from also reporting failure. Clearing
						// the callback afterwards makes later replies ignored, since
						// unlock(UnlockCallback) sends its request twice.
						mainHandler.removeCallbacks(mRunnable);
						mUnlockCallback.onSuccess();
						mUnlockCallback = null;
					}
				} else {
					if (mUnlockCallback != null) {
						mainHandler.removeCallbacks(mRunnable);
						mUnlockCallback.onFailure();
						mUnlockCallback = null;
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * <h5>Hangup</h5>
	 * <p>End the current call</p>
	 * @throws EVVoipException
	 */
	public void hangup() throws EVVoipException {
		// Throws without a call but does nothing when the core is unavailable.
		if (call == null) {
			throw new EVVoipException("There are currently no call");
		}
		LinphoneCore lc = LinphoneManager.getLc();
		if (lc != null) {
			lc.terminateCall(call);
		}

	}
	
	/**
	 * <h5>isEnableVideo</h5>
	 * <p>The current call whether the video is turned on</p>
	 * @return true/false
	 */
	public boolean isEnableVideo() {
		// False when there is no call.
		return call != null ? call.getCurrentParamsCopy().getVideoEnabled() : false;
	}
	
	/**
	 * <h5>IsMicrophoneEnabled</h5>
	 * <p>Microphone state of the current call</p>
	 * @return true/false
	 */
	public boolean isMicrophoneEnabled() {
		LinphoneCore lc = LinphoneManager.getLc();
		// Requires the core to exist; mute state is read from it, not from this call.
		return !lc.isMicMuted();
	}
	
	/**
	 * <h5>isNewCall</h5>
	 * <p>Whether a new call</p>
	 * @return true/false
	 */
	public boolean isNewCall() {
		LinphoneCore lc = LinphoneManager.getLc();
		// True when the core holds at most one call; false when there is no core.
		return lc != null && lc.getCallsNb() <= 1;
	}
	
	/**
	 * <h5>IsSpeakerEnabled</h5>
	 * <p>Speaker state of the current call</p>
	 * @return true/false
	 */
	public boolean isSpeakerEnabled() {
		LinphoneCore lc = LinphoneManager.getLc();
		// Requires the core to exist; the speaker state is read from it.
		return lc.isSpeakerEnabled();
	}
	
	

	/**
	 * <h5>IsVideoActive</h5>
	 * <p>The current call video direction is active</p>
	 * @return true/false
	 */
	public boolean isVideoActive() {
		// Any direction other than Inactive counts as active, including send-only or receive-only
		// video.
		return call.getCurrentParamsCopy().getVideoDirection() != LinphoneCore.MediaDirection.Inactive;
	}
	
	/**
	 * <h5>ResumeIfPaused</h5>
	 * <p>Restore the current call</p>
	 */
	public void resumeIfPaused() {
		// Only Paused or Pausing trigger a resume; other states are left alone.
		if (call.getState() == LinphoneCall.State.Paused || call.getState() == LinphoneCall.State.Pausing) {
			LinphoneManager.getLc().resumeCall(call);
		}
	}
	
	public void setCallStateCallback (CallStateCallback callStateCallback) {
		this.callStateCallback = callStateCallback;
	}
	
	public void setDisplay(EVVideoView display) {
		this.mDisplay = display;
	}
	
	/**
	 * <h5>SetDisplayVisibility</h5>
	 * <p>Set the visibility of the display</p>
	 * @param visibility
	 */
	public void setDisplayVisibility(int visibility) {
		if (mDisplay != null) {
			mDisplay.setVisibility(visibility);
		}
	}
	
	/**
	 * <h5>Snapshot</h5>
	 * <p>Current video screenshots</p>
	 * @param file The location of the output file
	 * @return true/false
	 */
	public boolean snapshot(File file) {
		// No snapshot without video. An existing file is deleted first; otherwise its parent
		// directories are created. True only means the snapshot was requested, not that the file
		// was written.
		if (call == null || !isEnableVideo(call)) {
			return false;
		} else {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			} else {
				file.delete();
			}
			call.takeSnapshot(file.getAbsolutePath());
			return true;
		}
	}
	
	/**
	 * <h5>Unlock</h5>
	 * <p>Open door command</p>
	 */
	public void unlock() throws EVVoipException {
		// Sends {"cmd":"unlock"} as a chat message to the remote user@domain instead of an INFO
		// message. Nothing is sent without a core, a chat room or network, and no result is
		// reported.
		if (call == null) {
			throw new EVVoipException("There are currently no call");
		}
		LinphoneCore lc = LinphoneManager.getLc();
		if (lc != null) {
			LinphoneAddress address = call.getRemoteAddress();
			String uri = "sip:" + address.getUserName() + "@" + address.getDomain();
			LinphoneChatRoom room = lc.getOrCreateChatRoom(uri);
			if (room != null && lc.isNetworkReachable()) {
				LinphoneChatMessage message;
				JSONObject object = new JSONObject();
				try {
					object.put("cmd", "unlock");
				} catch (Exception e) {
					e.printStackTrace();
				}
				message = room.createLinphoneChatMessage(object.toString());
				// The empty listener means delivery state changes are not acted on.
				room.sendMessage(message, new LinphoneChatMessage.StateListener() {

					@Override
					public void onLinphoneChatMessageStateChanged(LinphoneChatMessage message, LinphoneChatMessage.State state) {
					}
				});
			}
		}
	}
	
	/**
	 * Same check as isEnableVideo() but for any given call.
	 */
	public boolean isEnableVideo(LinphoneCall call) {
		return call != null ? call.getCurrentParamsCopy().getVideoEnabled() : false;
	}
	
	/**
	 * Holds at most one pending unlock; a new unlock(UnlockCallback) replaces it.
	 */
	private UnlockCallback mUnlockCallback;
	
	/**
	 * With no call it returns at once and the callback is never invoked.
	 */
	public void unlock(UnlockCallback callback) {
		
		if (call == null) {
			return;
		}
		
		JSONObject object = new JSONObject();
		try {
			object.put("req", "unlock");
			object.put("reqsn", reqsn++%1000);
			// Puts the local username in "sip": To of the call log for incoming calls, From for
			// outgoing ones.
			if (call.getDirection() == org.linphone.core.CallDirection.Incoming) {
				object.put("sip", call.getCallLog().getTo().getUserName());
			} else {
				object.put("sip", call.getCallLog().getFrom().getUserName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stored before sending so a quick reply in handleInfoMessage finds it.
		mUnlockCallback = callback;
		// The request is sent twice
		for (int i = 0; i < 2; i++) {
			
			LinphoneInfoMessage info = LinphoneManager.getLc().createInfoMessage();
			info.setContent(LinphoneCoreFactory.instance().createLinphoneContent("application", "json", object.toString()));
			call.sendInfoMessage(info);
		}
		
		// Starts the 3000 ms timeout on the main thread. An unlock reply in handleInfoMessage
		// removes it before it can report onFailure.
		mainHandler.postDelayed(mRunnable, 3000);
	
	}
	
}
