/*
 * Static helpers that read and write Linphone core settings, either through the core's LpConfig
 * section/key store or through direct core setters. Getters give fixed defaults when a key is
 * absent. The codec helpers log each payload type and leave only a chosen set enabled. Apart from
 * the two codec debug methods, which return on a null core, every method uses the core directly,
 * so it must already exist.
 */
package com.cynonex.voip.sdk;

import android.util.Log;

import org.linphone.LinphonePreferences;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LpConfig;
import org.linphone.core.PayloadType;
import org.linphone.sdk.LinphoneManager;

public class EVVoipConfig {
	private static final String TAG = EVVoipConfig.class.getSimpleName();

	/**
	 * Logs every audio codec and leaves only speex enabled; a codec that fails to toggle is logged
	 * by exception class and the loop goes on.
	 */
	public static void debugAudioCodecs(LinphoneCore lc) {
		if (lc == null) return;
		PayloadType pts[] = lc.getAudioCodecs();
		Log.i(TAG, "======== getAudioCodecs ========");
		for (PayloadType pt : pts) {
			Log.i(TAG, pt.getMime() + " " + pt.getRate());
			try {
				if ("speex".equals(pt.getMime())) {
					lc.enablePayloadType(pt, true);
				} else {
					lc.enablePayloadType(pt, false);
				}
			} catch (LinphoneCoreException e) {
				Log.e(TAG, e.getClass().getName());
			}
		}
		Log.i(TAG, "================================");
	}

	/**
	 * Same pattern for video: VP8 and H264 stay enabled, every other codec is turned off.
	 */
	public static void debugVideoCodecs(LinphoneCore lc) {
		if (lc == null) return;
		PayloadType pts[] = lc.getVideoCodecs();
		Log.i(TAG, "======== getVideoCodecs ========");
		for (PayloadType pt : pts) {
			Log.i(TAG, pt.getMime() + " " + pt.getRate());
			try {
				if ("VP8".equals(pt.getMime()) || "H264".equals(pt.getMime())) {
					lc.enablePayloadType(pt, true);
				} else {
					lc.enablePayloadType(pt, false);
				}
			} catch (LinphoneCoreException e) {
				Log.e(TAG, e.getClass().getName());
			}
		}
		Log.i(TAG, "================================");
	}

	/**
	 * LpConfig backing the section/key getters and setters below.
	 */
	private static LpConfig getConfig() {
		return LinphoneManager.getLc().getConfig();
	}

	/**
	 * Stored under app/auto_answer; isAutoAnswerEnabled reads it back with default false.
	 */
	public static void enableAutoAnswer(boolean enable) {
		getConfig().setBool("app", "auto_answer", enable);
	}

	/**
	 * Switches between two H264 filter pairs, disabling one pair before enabling the other: true
	 * enables the MediaCodec pair, false enables the OpenH264 pair.
	 */
	public static void enableMediaCodecH264(boolean enabled) {
		if (enabled) {
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSOpenH264Dec", false);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSOpenH264Enc", false);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSMediaCodecH264Dec", true);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSMediaCodecH264Enc", true);
		} else {
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSMediaCodecH264Dec", false);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSMediaCodecH264Enc", false);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSOpenH264Dec", true);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSOpenH264Enc", true);
		}
	}

	/**
	 * Any LinphoneCoreException from the core reaches the caller unchanged.
	 */
	public static void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
		LinphoneCore lc = LinphoneManager.getLc();
		lc.enablePayloadType(pt, enable);
	}

	/**
	 * Goes through LinphonePreferences rather than the core's config.
	 */
	public static void enableRingtone(boolean enable) {
		LinphonePreferences mPrefs = LinphonePreferences.instance();
		mPrefs.enableDeviceRingtone(enable);
	}

	public static PayloadType[] getAudioCodecs() {
		return LinphoneManager.getLc().getAudioCodecs();
	}

	public static int getInCallTimeout() {
		// Default 180 when the key is absent.
		return getConfig().getInt("sip", "in_call_timeout", 180);
	}

	public static int getIncTimeout() {
		// Default 30 when the key is absent.
		return getConfig().getInt("sip", "inc_timeout", 30);
	}

	public static int getNortpTimeout() {
		// Reads the core's value, while setNortpTimeout writes only the rtp/nortp_timeout config
		// key.
		return LinphoneManager.getLc().getNortpTimeout();
	}

	public static String getPreferredVideoSize() {
		// The "qcif" default matches the 256 bandwidth entry in setPreferredVideoSize.
		return getConfig().getString("video", "size", "qcif");
	}

	public static PayloadType[] getVideoCodecs() {
		return LinphoneManager.getLc().getVideoCodecs();
	}

	private static String getVideoPreset() {
		String preset = LinphoneManager.getLc().getVideoPreset();
		// A null preset becomes "default", so the equals check in setPreferredVideoSize cannot
		// throw.
		return preset == null ? "default" : preset;
	}

	public static boolean isAutoAnswerEnabled() {
		return getConfig().getBool("app", "auto_answer", false);
	}

	public static boolean isChatUseCallDialogsEnabled() {
		return getConfig().getBool("sip", "chat_call_use_dialogs", false);
	}

	public static boolean isDebugEnabled() {
		return getConfig().getBool("app", "debug", false);
	}

	public static void setBackgroundModeEnabled(boolean enabled) {
		getConfig().setBool("app", "background_mode", enabled);
	}

	public static void setChatUseCallDialogsEnabled(final boolean isChecked) {
		getConfig().setBool("sip", "chat_call_use_dialogs", isChecked);
	}

	public static void setDebugEnabled(boolean enable) {
		// Persists the flag and toggles log collection and debug mode together, tagging logs with
		// LinphoneManager's simple class name.
		getConfig().setBool("app", "debug", enable);
		LinphoneCoreFactory.instance().enableLogCollection(enable);
		LinphoneCoreFactory.instance()
				.setDebugMode(enable, LinphoneManager.class.getSimpleName());
	}

	public static void setDeviceRotation(int rotation) {
		LinphoneManager.getLc().setDeviceRotation(rotation);
	}

	public static void setInCallTimeout(int delay) {
		Log.i("MORGAN", "set in_call_timeout: " + delay);
		getConfig().setInt("sip", "in_call_timeout", delay);
	}

	public static void setIncTimeout(int delay) {
		getConfig().setInt("sip", "inc_timeout", delay);
	}

	public static void setNortpTimeout(int duration) {
		getConfig().setInt("rtp", "nortp_timeout", duration);
	}

	public static void setPreferredFramerate(float fps) {
		LinphoneCore lc = LinphoneManager.getLc();
		lc.setPreferredFramerate(fps);
	}

	/**
	 * Sets the preferred video size and, unless the preset is "custom",
	 * the matching upload and download bandwidth.
	 */
	public static void setPreferredVideoSize(String videoSize) {
		LinphoneCore lc = LinphoneManager.getLc();
		lc.setPreferredVideoSizeByName(videoSize);
		if (!getVideoPreset().equals("custom")) {
			// Bandwidth mapping: 720p→1152, vga→660, qvga→380, qcif→256, any other name→512. For
			// example, "vga" sets 660 for both upload and download.
			int bandwidth = 512;
			if (videoSize.equals("720p")) {
				bandwidth = 1152;
			} else if (videoSize.equals("vga")) {
				bandwidth = 660;
			} else if (videoSize.equals("qvga")) {
				bandwidth = 380;
			} else if (videoSize.equals("qcif")) {
				bandwidth = 256;
			}
			LinphoneManager.getLc().setUploadBandwidth(bandwidth);
			LinphoneManager.getLc().setDownloadBandwidth(bandwidth);
		}
	}

	public static void setSipPort(int port) {
		// Other fields of the current transport ports are kept. For example, setSipPort(5060)
		// gives udp 5060, tcp 5060 and tls -1.
		LinphoneCore.Transports transports = LinphoneManager.getLc().getSignalingTransportPorts();
		transports.udp = port;
		transports.tcp = port;
		transports.tls = -1;
		LinphoneManager.getLc().setSignalingTransportPorts(transports);
	}

	public static boolean shouldAutomaticallyAcceptVideoRequests() {
		// Returns the core's video auto-accept policy as is.
		return EVVoipManager.getLc().getVideoAutoAcceptPolicy();
	}
}
