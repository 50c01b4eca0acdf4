/*
 * Drives the intercom screens of the app under Robolectric against a test server that serves the
 * SIP account, cameras and door stations, and whose requests() list holds the requests it received
 * as method-and-path lines. Each test opens a Session, logs in, adds devices on the server, then
 * clicks through the UI by view id or by the text of list rows, and checks both the screens and
 * the server's state. Asynchronous work gets time through session.system.runFor, either for a
 * fixed span or inside await, which polls a condition. openMonitor feeds tapDoor, which callDoor
 * builds on, while ring drives an incoming call from the door's side. The VoIP core is static, so
 * endVoip tears down calls and the account after every test.
 */
package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.push.PopupActivity;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.cynonex.voip.sdk.EVVoipAccount;
import com.cynonex.voip.sdk.EVVoipManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.login.LauncherActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.monitor.CallOutIPCActivity;
import com.telnevio.community.ui.monitor.CallOutSipActivity;
import com.telnevio.community.ui.monitor.IncomingActivity;
import com.telnevio.community.ui.monitor.MonitorActivity;
import com.telnevio.community.ui.setting.SettingActivity;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.VoipManager;
import com.telnevio.communitylib.model.CHAccessDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.sdk.LinphoneManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Intercom jobs: the SIP account, the monitoring screen with its public cameras and door stations, calls to and
 * from doors, unlocking. The SIP core is a stand-in (stubs/linphone) speaking SIP over UDP to the replacement
 * server's registrar, behind which the server's doors answer, decline, are busy, ring the app or hang up as the
 * test sets them; the stream player (stubs/aliyunplayer) has no decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomTest {

    /** The dashboard's Monitoring tile opens the monitoring screen. */
    static MonitorActivity openMonitor(Session session, MainActivity main) {
        // Finds the Monitoring tile in the dashboard's function list by its label text and clicks
        // it; session.started then gives the intent that launched MonitorActivity, which
        // session.open turns into a running screen.
        clickRow(main.findViewById(R.id.recycle_fun), main.getString(R.string.fun_2002_monitoring));
        return (MonitorActivity) session.open(session.started(MonitorActivity.class));
    }

    /** Clicks the row of a list that shows this text. */
    static void clickRow(RecyclerView list, String text) {
        // The list is measured and laid out at a fixed 1080 by 4000 pixels so the adapter binds
        // its rows into child views; a list that was never laid out has no children to search.
        // Only rows that fit in those 4000 pixels are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Rows are tried in child order, and only the first whose subtree shows the exact text is
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // No bound row matched, so the test fails with the text it looked for rather than silently
        // clicking nothing.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first search of a view tree for a TextView whose whole text equals the given string;
     * contentEquals compares every character, so a row showing the door name followed by a suffix
     * does not match the bare name.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Any container is searched child by child; a TextView that does not match ends the search
        // on that branch.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The VoIP core and account are static and outlive a test here, as they would not outlive the app's process:
     * each test ends its calls and logs the account out, as the app does when it logs out.
     */
    @After
    public void endVoip() {
        // Nothing to tear down when no test started the VoIP core.
        if (LinphoneManager.isInstanciated()) {
            // Calls end before the account logs out, and the app's current-call reference is
            // cleared so the next test does not see a call left over from this one.
            EVVoipManager.terminateAllCalls();
            VoipManager.getInstance().setCurrentCall(null);
            VoipManager.getInstance().logout();
            // Idling the main looper runs the work these calls posted before the next test starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sipLogin() throws Exception {
        try (Session session = Session.started()) {
            // Logging in makes the app fetch its SIP account from the server; two seconds of run
            // time let the fetch and the registration finish before the checks.
            session.logIn();
            session.system.runFor(Duration.ofSeconds(2));
            assertTrue(session.server.requests().contains("GET /users/publics/sip"));
            // The account from the server registered at the server's registrar (host:port).
            LinphoneProxyConfig account = LinphoneManager.getLc().getDefaultProxyConfig();
            // The proxy is the server's registrar on the loopback address, at the SIP port the
            // server reports.
            assertEquals("sip:127.0.0.1:" + session.server.sipPort(), account.getProxy());
            assertEquals(EVVoipAccount.AccountState.ONLINE, VoipManager.getInstance().getAccountState());
            // Wrong password: the server resets it, the main page started again registers with the one it had.
            session.server.resetSipPassword(Session.PHONE);
            session.open(new Intent(session.app, MainActivity.class));
            session.system.runFor(Duration.ofSeconds(2));
            // OFFLINE rather than NONE: the account stays set up in the core while its
            // registration fails.
            assertEquals(EVVoipAccount.AccountState.OFFLINE, VoipManager.getInstance().getAccountState());
        }
    }

    @Test
    public void monOpen() throws Exception {
        try (Session session = Session.started()) {
            // Tab 0 must be the public area and tab 1 the entrance; tapDoor selects tab 1 by index
            // and relies on this order.
            MonitorActivity monitor = openMonitor(session, session.logIn());
            assertEquals(monitor.getString(R.string.fun_2002_monitoring),
                    ((TextView) monitor.findViewById(R.id.text_title)).getText().toString());
            TabLayout tabs = monitor.findViewById(R.id.tabLayout);
            assertEquals(monitor.getString(R.string.public_area), tabs.getTabAt(0).getText().toString());
            assertEquals(monitor.getString(R.string.entrance), tabs.getTabAt(1).getText().toString());
        }
    }

    @Test
    public void monPublicList() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            // The camera is added to the community the logged-in user belongs to, so it appears in
            // the public list; addIpc returns the camera's id, which the stream path contains.
            String community = session.server.communityOfUser(Session.PHONE);
            String gate = session.server.addIpc(community, "Main gate");
            MonitorActivity monitor = openMonitor(session, main);
            clickRow(monitor.findViewById(R.id.recycle_data), "Main gate");
            session.system.runFor(Duration.ofSeconds(2));
            // Clicking the camera row asks the server for that camera's stream and then starts the
            // viewing screen.
            assertTrue(session.server.requests().contains("GET /users/publics/devices/ipc/" + gate + "/stream"));
            assertNotNull(session.started(CallOutIPCActivity.class));
        }
    }

    @Test
    public void monPublicWatch() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String gate = session.server.addIpc(session.server.communityOfUser(Session.PHONE), "Main gate");
            MonitorActivity monitor = openMonitor(session, main);
            clickRow(monitor.findViewById(R.id.recycle_data), "Main gate");
            session.system.runFor(Duration.ofSeconds(2));
            // The viewing screen is opened from the intent the list click started; its title is
            // the camera's name.
            Activity watch = session.open(session.started(CallOutIPCActivity.class));
            assertEquals("Main gate", ((TextView) watch.findViewById(R.id.text_title)).getText().toString());
            // The player opened the stream's live path and plays it.
            await(session, "the stream is opened", () -> session.server.requests().contains("GET /live/" + gate));
            session.system.runFor(Duration.ofSeconds(1));
            // The retry layout staying hidden after a second of playback means the player reported
            // no failure.
            assertTrue(watch.findViewById(R.id.layout_retry).getVisibility() != View.VISIBLE);
            // Retry stops the stream and asks for a new one.
            watch.findViewById(R.id.image_retry).performClick();
            session.system.runFor(Duration.ofSeconds(2));
            // The stop request carries a stream id between /stream/ and /stop that the test does
            // not know, so each recorded request is matched by prefix and suffix and the results
            // are OR-ed together.
            boolean stopped = false;
            for (String request : session.server.requests()) {
                stopped |= request.startsWith("POST /users/publics/devices/video/" + gate + "/stream/") && request.endsWith("/stop");
            }
            // Two stream requests: one from the row click, one from the retry.
            assertEquals(2, count(session, "GET /users/publics/devices/ipc/" + gate + "/stream"));
            assertTrue("the stream was stopped", stopped);
            // The back arrow finishes the viewing screen.
            watch.findViewById(R.id.image_left).performClick();
            assertTrue(watch.isFinishing());
        }
    }

    @Test
    public void monEntranceList() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            // The door is added with a location name, which its row shows, and a device code,
            // which the call screen receives.
            session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            tapDoor(session, main, "North door");
            Intent call = session.started(CallOutSipActivity.class);
            // The call screen's intent carries the door as a serialized CHAccessDevice under the
            // MONITOR key; its device code must match the one added.
            assertEquals("D001", ((CHAccessDevice) call.getSerializableExtra(IntentKey.MONITOR.getValue())).getDeviceCode());
        }
    }

    @Test
    public void monEntranceCall() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            Activity call = callDoor(session, main, "North door");
            TextView time = call.findViewById(R.id.text_time);
            // The call timer text stays empty until the door answers, so its first text marks the
            // answer.
            await(session, "the call is answered", () -> time.getText().length() > 0);
            assertEquals("North door", ((TextView) call.findViewById(R.id.text_title)).getText().toString());
            // The pattern accepts 03:00 and 02:50 through 02:59, allowing up to ten seconds
            // between the answer and this check on a timer that starts at three minutes and counts
            // down.
            assertTrue(time.getText().toString().matches("03:00|02:5\\d"));
            // The server's own view of the call confirms the door side is connected.
            assertEquals("talking", session.server.doorCallState(door));
            LinphoneCore core = LinphoneManager.getLc();
            // An outgoing door call carries video with the microphone on and the speaker on;
            // monIncomingAnswer expects the microphone muted instead.
            assertTrue(core.getCurrentCall().getCurrentParamsCopy().getVideoEnabled());
            assertFalse(core.isMicMuted());
            assertTrue(core.isSpeakerEnabled());
            // The close button hangs up.
            call.findViewById(R.id.image_left).performClick();
            await(session, "the door hears the hang-up", () -> "ended".equals(session.server.doorCallState(door)));
            assertTrue(call.isFinishing());
        }
    }

    @Test
    public void monEntranceUnlock() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            Activity call = callDoor(session, main, "North door");
            await(session, "the call is answered", () -> "talking".equals(session.server.doorCallState(door)));
            // Unlock is pressed only once the door reports talking.
            call.findViewById(R.id.text_unlock).performClick();
            // Exactly one unlock request must reach the server; a repeated request would break the
            // size check.
            await(session, "unlocked", () -> session.server.unlockLog().size() == 1);
            // A further second lets the unlock reply show its toast.
            session.system.runFor(Duration.ofSeconds(1));
            assertEquals(call.getString(R.string.unlock_successfully), ShadowToast.getTextOfLatestToast());
            // The unlock request names the door by the device code it was added with.
            assertEquals("D001", session.server.unlockLog().get(0).get("deviceCode").getAsString());
            // The door hangs up: the screen closes.
            assertTrue(session.server.hangUpDoor(door));
            await(session, "the screen closes", call::isFinishing);
            // A hang-up from the door side during an outgoing call ends with the monitor_too_long
            // message.
            assertEquals(call.getString(R.string.monitor_too_long), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void monIncomingAnswer() throws Exception {
        try (Session session = Session.started()) {
            session.logIn();
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            // ring makes the server's door call the user and returns the incoming screen the app
            // opened.
            IncomingActivity incoming = ring(session, door);
            TextView title = incoming.findViewById(R.id.text_title);
            // Before an answer the title is the door's name followed by the call string; after the
            // answer it is the name alone.
            assertEquals("North door" + incoming.getString(R.string.call), title.getText().toString());
            Vibrator vibrator = session.app.getSystemService(Vibrator.class);
            // Vibration starts with the ring and must stop once the call is answered.
            assertTrue("the phone vibrates while it rings", shadowOf(vibrator).isVibrating());
            incoming.findViewById(R.id.image_answer).performClick();
            TextView time = incoming.findViewById(R.id.text_time);
            await(session, "the call is answered", () -> time.getText().length() > 0);
            assertFalse(shadowOf(vibrator).isVibrating());
            assertEquals("talking", session.server.doorCallState(door));
            assertEquals("North door", title.getText().toString());
            // The answer buttons are removed after answering, leaving the in-call controls.
            assertEquals(View.GONE, incoming.findViewById(R.id.layout_answer).getVisibility());
            LinphoneCore core = LinphoneManager.getLc();
            // An incoming call starts with the microphone muted and the speaker on, unlike an
            // outgoing one.
            assertTrue(core.isMicMuted());
            assertTrue(core.isSpeakerEnabled());
            ((CheckBox) incoming.findViewById(R.id.image_sound)).performClick();
            assertFalse(core.isSpeakerEnabled());
            // Hanging up from the app ends the call on the server's side and finishes the screen.
            incoming.findViewById(R.id.image_hangup).performClick();
            await(session, "the door hears the hang-up", () -> "ended".equals(session.server.doorCallState(door)));
            assertTrue(incoming.isFinishing());
        }
    }

    @Test
    public void monIncomingUnlock() throws Exception {
        try (Session session = Session.started()) {
            session.logIn();
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            IncomingActivity incoming = ring(session, door);
            // The door is unlocked while the call still rings, without answering first.
            incoming.findViewById(R.id.text_unlock).performClick();
            await(session, "unlocked", () -> session.server.unlockLog().size() == 1);
            session.system.runFor(Duration.ofSeconds(1));
            assertEquals(incoming.getString(R.string.unlock_successfully), ShadowToast.getTextOfLatestToast());
            JsonObject opened = session.server.unlockLog().get(0);
            assertEquals("D001", opened.get("deviceCode").getAsString());
            // The door hangs up before an answer: the screen closes without a word.
            assertTrue(session.server.hangUpDoor(door));
            await(session, "the screen closes", incoming::isFinishing);
            // The latest toast is still the unlock one, showing that a hang-up before an answer
            // adds no message of its own.
            assertEquals(incoming.getString(R.string.unlock_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pushOpen() throws Exception {
        try (Session session = Session.started()) {
            session.logIn();
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            // The push extras hold a message type and a JSON detail with a snapshot URL on the
            // test server and the door's device code.
            Map<String, String> extras = new HashMap<>();
            extras.put("msgType", "304");
            extras.put("msgDetail", "{\"thumbUrl\":\"" + session.server.url() + "/public/snap-D001.png\",\"deviceCode\":\"D001\"}");
            assertTrue(PushServiceFactory.openPopup(PopupActivity.class.getName(), "Call", "North door is calling", extras));
            // The popup screen, run from these extras, starts the launcher, as the next line
            // checks.
            session.open(session.started(PopupActivity.class));
            assertNotNull(session.started(LauncherActivity.class));
            // That door's call shows the snapshot of the push.
            ring(session, door);
            // The snapshot is fetched from the thumbUrl sent in the push, so its path shows up
            // among the server's requests once the incoming screen loads it.
            await(session, "the snapshot is loaded",
                    () -> session.server.requests().contains("GET /public/snap-D001.png"));
        }
    }

    /** The stream cannot be renewed past its maximum time: the message, the retry layout. */
    @Test
    public void renewRefused() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String gate = session.server.addIpc(session.server.communityOfUser(Session.PHONE), "Main gate");
            // The stream times are set before the stream is requested, so the first stream already
            // runs under them.
            session.server.setStreamTimes(8000, 8000);
            MonitorActivity monitor = openMonitor(session, main);
            clickRow(monitor.findViewById(R.id.recycle_data), "Main gate");
            session.system.runFor(Duration.ofSeconds(2));
            Activity watch = session.open(session.started(CallOutIPCActivity.class));
            View retry = watch.findViewById(R.id.layout_retry);
            // await gives the player time to reach the renewal and be refused; the retry layout
            // turning visible marks that.
            await(session, "the renewal is refused", () -> retry.getVisibility() == View.VISIBLE);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("maximum"));
            // As with the stop request, the renew path holds a stream id the test does not know,
            // so it is matched by prefix and suffix.
            boolean renewed = false;
            for (String request : session.server.requests()) {
                renewed |= request.startsWith("POST /users/publics/devices/video/" + gate + "/stream/") && request.endsWith("/renew");
            }
            assertTrue("a renewal was asked", renewed);
        }
    }

    /** A busy door: the call ends at once with busy_and_retry. */
    @Test
    public void busyDoor() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            // The door's SIP behaviour must be set before callDoor places the call.
            session.server.setDoorSip(door, "busy");
            Activity call = callDoor(session, main, "North door");
            await(session, "the screen closes", call::isFinishing);
            // The busy outcome closes the call screen on its own and leaves busy_and_retry as the
            // last toast.
            assertEquals(call.getString(R.string.busy_and_retry), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Tapping a door while the SIP account is offline: sip_not_online, the account registers anew, no call. */
    @Test
    public void tapWhileOffline() throws Exception {
        try (Session session = Session.started()) {
            session.logIn();
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            // Resetting the password and reopening the main page leaves the account registering
            // with a password the registrar no longer accepts.
            session.server.resetSipPassword(Session.PHONE);
            MainActivity main = (MainActivity) session.open(new Intent(session.app, MainActivity.class));
            session.system.runFor(Duration.ofSeconds(2));
            // The proxy config in place before the tap is kept to compare by identity afterwards.
            LinphoneProxyConfig before = LinphoneManager.getLc().getDefaultProxyConfig();
            Activity monitor = tapDoor(session, main, "North door");
            assertEquals(monitor.getString(R.string.sip_not_online), ShadowToast.getTextOfLatestToast());
            assertNotNull(LinphoneManager.getLc().getDefaultProxyConfig());
            // A different, non-null proxy config object shows the tap made the app set up the
            // account again.
            assertTrue(before != LinphoneManager.getLc().getDefaultProxyConfig());
            // A null call state means the server's door never saw a call.
            assertNull(session.server.doorCallState(door));
        }
    }

    /** Unlocking for a caller whose SIP name carries no payload: the missing-parameter message, no request. */
    @Test
    public void unlockWithoutPayload() throws Exception {
        try (Session session = Session.started()) {
            session.logIn();
            // The door is added with a null device code, which is the case under test.
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "Side door", null);
            IncomingActivity incoming = ring(session, door);
            assertEquals("Side door" + incoming.getString(R.string.call),
                    ((TextView) incoming.findViewById(R.id.text_title)).getText().toString());
            incoming.findViewById(R.id.text_unlock).performClick();
            session.system.runFor(Duration.ofSeconds(1));
            // The expected message comes from a library's resources, not the app's.
            assertEquals(incoming.getString(com.startnet.mylibrary.R.string.a), ShadowToast.getTextOfLatestToast());
            // count matches whole request lines, so zero means no unlock POST was sent at all.
            assertEquals(0, count(session, "POST /users/publics/devices/access/unlock"));
        }
    }

    /** The server's SIP account comes without a port, then with one that is no number: the app registers nowhere. */
    @Test
    public void sipLoginWithoutPort() throws Exception {
        try (Session session = Session.started()) {
            // The port is withheld before login, so the first account the app fetches has none.
            session.server.setSipPortServed(null);
            session.logIn();
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            session.system.runFor(Duration.ofSeconds(2));
            assertTrue(session.server.requests().contains("GET /users/publics/sip"));
            // No proxy config means the app made no registration from that account.
            assertNull(LinphoneManager.getLc().getDefaultProxyConfig());
            // A port that is not a number is served next; reopening the main page fetches the
            // account again.
            session.server.setSipPortServed("50x60");
            session.open(new Intent(session.app, MainActivity.class));
            session.system.runFor(Duration.ofSeconds(2));
            assertNull(LinphoneManager.getLc().getDefaultProxyConfig());
            // callFromDoor returns false when the server cannot reach the user, here because
            // nothing was registered.
            assertFalse("the registrar knows no contact of the user", session.server.callFromDoor(door, Session.PHONE));
        }
    }

    /** Logging out from the settings unregisters the SIP account: NONE, and the registrar drops it. */
    @Test
    public void sipLogout() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            // The account must be online first, so the logout has a registration to remove.
            await(session, "the SIP account is online",
                    () -> VoipManager.getInstance().getAccountState() == EVVoipAccount.AccountState.ONLINE);
            // The user tab is opened and given a moment to show before its settings row is
            // clicked.
            main.findViewById(R.id.button_user).performClick();
            session.system.runFor(Duration.ofMillis(100));
            main.findViewById(R.id.layout_setting).performClick();
            Activity settings = session.open(session.started(SettingActivity.class));
            settings.findViewById(R.id.btn_logout).performClick();
            // Logging out asks for confirmation in a dialog; its confirm button completes the
            // logout.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            await(session, "the SIP account is logged out",
                    () -> VoipManager.getInstance().getAccountState() == EVVoipAccount.AccountState.NONE);
            // NONE with no proxy config: the account is removed from the core, not just taken
            // offline.
            assertNull(LinphoneManager.getLc().getDefaultProxyConfig());
            assertFalse("the registrar dropped the user", session.server.callFromDoor(door, Session.PHONE));
        }
    }

    /** Calling a door with the microphone and camera permissions refused: sip_failed1. */
    @Test
    public void monEntranceCallWithoutPermissions() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            // tapDoor is used directly below, since callDoor would grant the two permissions
            // denied here.
            shadowOf(session.app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            await(session, "the SIP account is online",
                    () -> VoipManager.getInstance().getAccountState() == EVVoipAccount.AccountState.ONLINE);
            tapDoor(session, main, "North door");
            Activity call = session.open(session.started(CallOutSipActivity.class));
            // The call screen opens and shows sip_failed1.
            assertEquals(call.getString(R.string.sip_failed1), ShadowToast.getTextOfLatestToast());
        }
    }

    /** A door that declines, does not answer, or is unknown to the SIP server: its message, the screen closes. */
    @Test
    public void monEntranceCallNotAnswered() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String door = session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            // behaviours and messages are parallel arrays: behaviours[i] is set on the door and
            // messages[i] is the toast expected, so decline goes with hung_up, timeout with
            // timeout_and_retry and unknown with device_not_found; both must keep the same length
            // and order.
            String[] behaviours = {"decline", "timeout", "unknown"};
            int[] messages = {R.string.hung_up, R.string.timeout_and_retry, R.string.device_not_found};
            for (int i = 0; i < behaviours.length; i++) {
                session.server.setDoorSip(door, behaviours[i]);
                // Each round opens the monitoring screen again from the main page and places a new
                // call, since the previous call screen has closed.
                Activity call = callDoor(session, main, "North door");
                await(session, "the screen closes after " + behaviours[i], call::isFinishing);
                assertEquals(call.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** Opens the entrance tab of the monitoring screen and taps the door there; returns the monitoring screen. */
    static Activity tapDoor(Session session, MainActivity main, String location) {
        // Selecting tab 1 switches to the entrance page; two seconds let its door list load from
        // the server.
        MonitorActivity monitor = openMonitor(session, main);
        ((TabLayout) monitor.findViewById(R.id.tabLayout)).getTabAt(1).select();
        session.system.runFor(Duration.ofSeconds(2));
        // Both tabs hold a list with the recycle_data id, so the window's tree is searched for all
        // of them and the last one found is taken as the entrance list. That relies on the
        // entrance list coming after the camera list in the tree; offlineCameraIsNotStreamed takes
        // the first as the camera list.
        List<RecyclerView> found = lists(monitor.getWindow().getDecorView(), new java.util.ArrayList<>());
        clickRow(found.get(found.size() - 1), location);
        // One more second lets the tap's outcome, a started call screen or a toast, arrive.
        session.system.runFor(Duration.ofSeconds(1));
        return monitor;
    }

    /** Calls the door from its row (the app has the permissions a call asks for): the call screen. */
    static Activity callDoor(Session session, MainActivity main, String location) {
        // Granting the microphone and camera first keeps the call screen from stopping at the
        // permission check, as it does in monEntranceCallWithoutPermissions.
        shadowOf(session.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Waiting for ONLINE means the door tap finds the account registered instead of taking the
        // sip_not_online path.
        await(session, "the SIP account is online",
                () -> VoipManager.getInstance().getAccountState() == EVVoipAccount.AccountState.ONLINE);
        tapDoor(session, main, location);
        // Returns the running call screen built from the intent the tap started.
        return session.open(session.started(CallOutSipActivity.class));
    }

    /** The door calls the logged-in user: the incoming-call screen the app opens. */
    static IncomingActivity ring(Session session, String door) {
        // Storage permissions are granted besides the microphone and camera before the incoming
        // screen opens.
        shadowOf(session.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        await(session, "the SIP account is online",
                () -> VoipManager.getInstance().getAccountState() == EVVoipAccount.AccountState.ONLINE);
        // The server's door calls the user's registered contact; false means the registrar knows
        // none, and the test fails here.
        assertTrue(session.server.callFromDoor(door, Session.PHONE));
        return (IncomingActivity) session.open(session.started(IncomingActivity.class));
    }

    /**
     * Polls the condition, running the app for 500 ms between checks, at most 100 times, so a
     * condition gets up to 50 seconds of run time. A condition already true runs nothing. The last
     * check after the loop fails the test with the given description.
     */
    static void await(Session session, String what, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            session.system.runFor(Duration.ofMillis(500));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** An offline camera shows as offline and is not streamed. */
    @Test
    public void offlineCameraIsNotStreamed() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String yard = session.server.addIpc(session.server.communityOfUser(Session.PHONE), "Back yard");
            session.server.setIpcOnline(yard, false);
            MonitorActivity monitor = openMonitor(session, main);
            // The first recycle_data list in the window is taken as the public camera list.
            RecyclerView cameras = lists(monitor.getWindow().getDecorView(), new java.util.ArrayList<>()).get(0);
            clickRow(cameras, "Back yard");
            // The row shows the offline label once clickRow has laid the list out.
            assertTrue(shows(cameras, monitor.getString(R.string.offline)));
            session.system.runFor(Duration.ofSeconds(1));
            // Tapping the offline camera gives the device_offline toast.
            assertEquals(monitor.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
            // Zero stream requests confirms the tap did not ask for the stream.
            assertEquals(0, count(session, "GET /users/publics/devices/ipc/" + yard + "/stream"));
        }
    }

    /**
     * Collects into out, depth first, every RecyclerView with the recycle_data id, and returns
     * out. A matching list is not searched further, so a recycle_data list nested inside another
     * is not collected; a RecyclerView with a different id is still a ViewGroup and is searched
     * like any other.
     */
    static java.util.List<RecyclerView> lists(View view, java.util.List<RecyclerView> out) {
        if (view instanceof RecyclerView && view.getId() == R.id.recycle_data) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Counts the recorded requests equal to this line as a whole; a request with a different
     * method or any extra path or query is not counted.
     */
    static int count(Session session, String request) {
        int n = 0;
        for (String r : session.server.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }
}
