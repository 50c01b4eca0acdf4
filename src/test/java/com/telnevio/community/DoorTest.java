/*
 * Robolectric tests that drive the app against the test server held by `Session`, covering door
 * passes and visitor invitations. Each test opens a `Session` in try-with-resources so it is
 * closed even when an assertion fails. Each test logs in, optionally sets the community pass
 * config, opens a home tile through `CommunityFunctionMapper`, clicks views, and then checks both
 * the requests the server recorded and the resulting views, dialogs, toasts or intents. The
 * helpers `logInWithPasses`, `openTile`, `prompts` and `addVisitor` hold the steps shared by
 * several tests.
 */
package com.telnevio.community;

import static com.telnevio.community.Session.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.dialog.ImageDialog;
import com.telnevio.community.ui.dialog.UnlockDialog;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.pass.AddInvitationActivity;
import com.telnevio.community.ui.pass.InvitationActivity;
import com.telnevio.community.ui.pass.InvitationDetailsActivity;
import com.telnevio.community.ui.pass.InvitationResultActivity;
import com.telnevio.community.ui.pass.OpenDoorActivity;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCode;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.CommunityFunctionMapper;

/**
 * Door passes and visitor invitations on the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorTest {

    /**
     * Five pass flags, all "1". `quickUnlockWithADisabledSavedType` derives a variant by replacing
     * the exact text `"passwordsEnable":"1"`, so that substring must keep this spelling and
     * spacing for the replace to match.
     */
    static final String ALL_ON = "{\"qrCodeEnable\":\"1\",\"waveEnable\":\"1\",\"bluetoothEnable\":\"1\",\"passwordsEnable\":\"1\",\"faceEnable\":\"1\"}";

    /** Logs in, switches the pass types in the user's community, returns the main page. */
    static MainActivity logInWithPasses(Session session, String values) {
        // The config is written after login because the phone's assets are only looked up here.
        // Since the door screen is opened later, it reads the values set below.
        MainActivity main = session.logIn();
        // Uses the first asset of `Session.PHONE`, and `get(0)` throws if the phone has none. The
        // config goes to that asset's community, under the keys passed as they stand.
        String asset = session.server.assetsOf(Session.PHONE).get(0);
        session.server.setCommunityConfig(session.server.communityOfAsset(asset), "SPWC001", "pass", values);
        return main;
    }

    /** Taps a home tile, as MainFragment's tile list does. */
    static Activity openTile(Session session, Activity from, CHCommunityFunctionCode code, Class<? extends Activity> screen) {
        // Builds a function carrying only its code, the same input a home tile hands the mapper.
        // The mapper starts the screen from `from`, and `session.started(screen)` then yields that
        // start for `session.open` to bring up.
        CHCommunityFunction function = new CHCommunityFunction();
        function.setFunctionCode(code);
        CommunityFunctionMapper.openFunction(function, from);
        return session.open(session.started(screen));
    }

    @Test
    public void openDoorQr() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logInWithPasses(session, ALL_ON);
            Activity door = openTile(session, main, CHCommunityFunctionCode.FUN02008, OpenDoorActivity.class);
            // Gives the QR request two seconds of simulated time to finish before its request and
            // the drawn image are checked.
            session.system.runFor(Duration.ofSeconds(2));
            // Matches method and path exactly, so a query string added to this call would fail the
            // check.
            assertTrue(session.server.requests().contains("GET /users/publics/access/owner/qrcode"));
            assertNotNull(((ImageView) door.findViewById(R.id.image_content)).getDrawable());
            // A tap on the QR image is expected to open it enlarged in an `ImageDialog`.
            click(session, door, R.id.image_content);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ImageDialog && dialog.isShowing());
        }
    }

    @Test
    public void openDoorPwd() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logInWithPasses(session, ALL_ON);
            Activity door = openTile(session, main, CHCommunityFunctionCode.FUN02008, OpenDoorActivity.class);
            click(session, door, R.id.button_pwd);
            // The password on screen must be one the server can verify, so a locally invented
            // value fails the next assertion.
            String shown = ((TextView) door.findViewById(R.id.text_dynamic_password_number)).getText().toString();
            assertNotNull("the server knows the password shown", session.server.verifyPass(shown));
            // The validity text must contain a timestamp shaped as four digits, dot, two digits,
            // dot, two digits, a space, then two digits, a colon and two digits, with any text
            // around it.
            assertTrue(((TextView) door.findViewById(R.id.text_validity_period)).getText().toString()
                    .matches(".*\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}.*"));
        }
    }

    @Test
    public void openDoorWave() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logInWithPasses(session, ALL_ON);
            Activity door = openTile(session, main, CHCommunityFunctionCode.FUN02008, OpenDoorActivity.class);
            click(session, door, R.id.button_wave);
            // The WAV is expected under the app's external files dir `wave`.
            File wave = new File(door.getExternalFilesDir("wave"), "unlockWave.wav");
            // Registers a 10,000 ms duration and no preparation delay for that path with the
            // shadow `MediaPlayer` before the tap. Playing a path the shadow does not know about
            // would not play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wave.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10_000, 0));
            click(session, door, R.id.image_content);
            assertTrue(session.server.requests().contains("GET /users/publics/access/owner/wave"));
            // A WAV header is 44 bytes, so a larger file means sample data followed the header.
            assertTrue("a WAV was written", wave.length() > 44);
            // While the wave plays, the pass type buttons are disabled, and the QR one stands for
            // them here.
            assertFalse(door.findViewById(R.id.button_qrcode).isEnabled());
        }
    }

    /** Bluetooth pass: fetched for the asset; a tap starts the door scan (no radio here) with the type buttons off. */
    @Test
    public void openDoorBt() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logInWithPasses(session, ALL_ON);
            Activity door = openTile(session, main, CHCommunityFunctionCode.FUN02008, OpenDoorActivity.class);
            click(session, door, R.id.button_bluetooth);
            assertTrue(session.server.requests().contains("GET /users/publics/access/bluetooth"));
            // A plain `performClick` is used here instead of the `click` helper. With no radio,
            // the scan only shows its animation, which the visible `image_wave` confirms.
            door.findViewById(R.id.image_content).performClick();
            assertFalse(door.findViewById(R.id.button_qrcode).isEnabled());
            assertEquals(View.VISIBLE, door.findViewById(R.id.image_wave).getVisibility());
        }
    }

    /** Bluetooth or location off: a tap on the Bluetooth pass asks to open what is off, and scans nothing. */
    @Test
    public void openDoorBtAsksToTurnOnWhatIsOff() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logInWithPasses(session, ALL_ON);
            Activity door = openTile(session, main, CHCommunityFunctionCode.FUN02008, OpenDoorActivity.class);
            click(session, door, R.id.button_bluetooth);
            String bluetooth = door.getString(R.string.tips_of_open_bluetooth);
            String location = door.getString(R.string.tips_of_open_gps);
            // Declares BLE support so that only the adapter and GPS states change between the
            // three cases below.
            shadowOf(door.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            ShadowBluetoothAdapter radio = shadowOf(BluetoothAdapter.getDefaultAdapter());
            ShadowLocationManager gps = shadowOf(door.getSystemService(LocationManager.class));
            radio.setEnabled(false);
            // Bluetooth off and GPS on: exactly one dialog, asking to turn Bluetooth on.
            assertEquals(Arrays.asList(bluetooth), prompts(session, door, 1));
            radio.setEnabled(true);
            gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            // Bluetooth on and GPS off: exactly one dialog, asking to turn location on.
            assertEquals(Arrays.asList(location), prompts(session, door, 1));
            radio.setEnabled(false);
            // Both off: two dialogs, in the order Bluetooth then location, and the list comparison
            // checks that order.
            assertEquals(Arrays.asList(bluetooth, location), prompts(session, door, 2));
            // No prompt case started a scan, so the wave animation never became visible.
            assertEquals(View.INVISIBLE, door.findViewById(R.id.image_wave).getVisibility());
        }
    }

    /** Taps the pass image and waits for this many dialogs; returns their messages. */
    static List<String> prompts(Session session, Activity door, int count) {
        // Counts the dialogs shown before the tap, so that only dialogs raised by this tap are
        // read.
        int before = ShadowDialog.getShownDialogs().size();
        door.findViewById(R.id.image_content).performClick();
        // Runs the simulated system until at least `count` new dialogs exist. The sublist from
        // `before` then holds every dialog shown by that moment.
        session.system.runUntil(() -> ShadowDialog.getShownDialogs().size() >= before + count);
        List<String> messages = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            // Each prompt dialog must contain `R.id.text_content`, or this line throws.
            messages.add(((TextView) d.findViewById(R.id.text_content)).getText().toString());
        }
        return messages;
    }

    @Test
    public void quickUnlock() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logInWithPasses(session, ALL_ON);
            Activity door = openTile(session, main, CHCommunityFunctionCode.FUN02008, OpenDoorActivity.class);
            click(session, door, R.id.button_pwd);
            // Marks the password pass as the default. Going back to the main page then lets the
            // unlock icon use that default.
            click(session, door, R.id.text_set_default);
            door.onBackPressed();
            click(session, main, R.id.image_unlock);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UnlockDialog && dialog.isShowing());
        }
    }

    /** With the password pass as default, "set as default" on the QR pass moves the default there. */
    @Test
    public void setDefaultOnAnotherType() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logInWithPasses(session, ALL_ON);
            Activity door = openTile(session, main, CHCommunityFunctionCode.FUN02008, OpenDoorActivity.class);
            click(session, door, R.id.button_pwd);
            click(session, door, R.id.text_set_default);
            // Switching to QR and setting the default there must move it away from the password
            // pass. The label then reads `already_default` for QR.
            click(session, door, R.id.button_qrcode);
            click(session, door, R.id.text_set_default);
            assertEquals(door.getString(R.string.already_default), ((TextView) door.findViewById(R.id.text_set_default)).getText().toString());
        }
    }

    /** A saved default type the community has since switched off: quick unlock opens the door screen on the first enabled type. */
    @Test
    public void quickUnlockWithADisabledSavedType() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logInWithPasses(session, ALL_ON);
            Activity door = openTile(session, main, CHCommunityFunctionCode.FUN02008, OpenDoorActivity.class);
            click(session, door, R.id.button_pwd);
            click(session, door, R.id.text_set_default);
            door.onBackPressed();
            String asset = session.server.assetsOf(Session.PHONE).get(0);
            // Switches the password pass off after it was saved as the default, leaving the other
            // four flags on.
            session.server.setCommunityConfig(session.server.communityOfAsset(asset), "SPWC001", "pass", ALL_ON.replace("\"passwordsEnable\":\"1\"", "\"passwordsEnable\":\"0\""));
            click(session, main, R.id.image_unlock);
            // Quick unlock with a disabled saved type is expected to open the door screen instead
            // of the unlock dialog. The wait gives the config request time to arrive.
            Activity reopened = session.open(session.started(OpenDoorActivity.class));
            session.system.runFor(Duration.ofSeconds(2));
            // The disabled type's button is hidden entirely, and the first enabled type, QR, is
            // selected.
            assertEquals(View.GONE, reopened.findViewById(R.id.button_pwd).getVisibility());
            assertTrue(((android.widget.RadioButton) reopened.findViewById(R.id.button_qrcode)).isChecked());
        }
    }

    @Test
    public void visitorList() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            Activity list = openTile(session, main, CHCommunityFunctionCode.FUN02004, InvitationActivity.class);
            // A prefix match, so any query parameters after the path are accepted.
            assertTrue(session.server.requests().stream().anyMatch(r -> r.startsWith("GET /users/inviteRecord")));
            // A fresh login has no invitations, so the empty-state text shows.
            assertEquals(list.getString(R.string.no_invitation),
                    ((TextView) list.findViewById(R.id.text_no_data)).getText().toString());
        }
    }

    /** Fills the add screen and submits; returns the screen. */
    static Activity addVisitor(Session session, Activity list, String name, String phone) {
        click(session, list, R.id.btn_add);
        // The add screen is expected to be started by the list's add button.
        Activity add = session.open(session.started(AddInvitationActivity.class));
        ((EditText) add.findViewById(R.id.edit_text_visitor_name)).setText(name);
        ((EditText) add.findViewById(R.id.edit_text_visitor_phone)).setText(phone);
        // Submits whatever was typed. The screen is returned even when validation keeps it open,
        // so callers check the outcome themselves.
        click(session, add, R.id.btn_submit);
        return add;
    }

    @Test
    public void visitorAdd() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            Activity list = openTile(session, main, CHCommunityFunctionCode.FUN02004, InvitationActivity.class);
            Activity add = addVisitor(session, list, "Li Lei", "13900000002");
            // A successful submit finishes the add screen and starts the result screen.
            assertTrue(add.isFinishing());
            assertNotNull(session.started(InvitationResultActivity.class));
            assertTrue(session.server.requests().contains("POST /users/inviteRecord"));
        }
    }

    @Test
    public void visitorResult() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            Activity list = openTile(session, main, CHCommunityFunctionCode.FUN02004, InvitationActivity.class);
            addVisitor(session, list, "Li Lei", "13900000002");
            Activity result = session.open(session.started(InvitationResultActivity.class));
            result.findViewById(R.id.text_send_messages).performClick();
            // The SMS action opens another app's screen, so it is read as the next started intent
            // instead of being opened.
            Intent sms = shadowOf(result).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertTrue(sms.getDataString().contains("13900000002"));
            String body = sms.getStringExtra("sms_body");
            // The body starts with visitor name, inviting phone and the address of the logged-in
            // user's asset, then the visit date.
            assertTrue(body, body.startsWith("Li Lei, " + Session.PHONE + " invites you to visit Green Garden Zone A Building 1 101 on "));
            // `(?s)` lets `.` span line breaks in the body. `Pattern.quote` makes the server URL
            // literal, and `\w+` requires a share token to end the message.
            assertTrue(body, body.matches("(?s).*\\. " + java.util.regex.Pattern.quote(session.server.url() + "/share/visitor/") + "\\w+"));
        }
    }

    @Test
    public void visitorDetail() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            Activity list = openTile(session, main, CHCommunityFunctionCode.FUN02004, InvitationActivity.class);
            addVisitor(session, list, "Li Lei", "13900000002");
            // Opens the list again so it fetches records that now include the new invitation.
            list = openTile(session, main, CHCommunityFunctionCode.FUN02004, InvitationActivity.class);
            RecyclerView rows = list.findViewById(R.id.recycle_data);
            // A RecyclerView binds view holders only after measure and layout. Without them,
            // `findViewHolderForAdapterPosition(0)` returns null.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            // The newest record is expected at position 0, and tapping it opens its details.
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            Activity detail = session.open(session.started(InvitationDetailsActivity.class));
            assertEquals("Li Lei", ((TextView) detail.findViewById(R.id.text_visitor_name_value)).getText().toString());
            assertEquals("13900000002", ((TextView) detail.findViewById(R.id.text_visitor_mobile_phone_value)).getText().toString());
        }
    }

    @Test
    public void visitorAddRefusesAnEmptyName() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            Activity list = openTile(session, main, CHCommunityFunctionCode.FUN02004, InvitationActivity.class);
            Activity add = addVisitor(session, list, "", "13900000002");
            // An empty name is rejected with the `input_name` toast.
            assertEquals(add.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
            // The request check proves the empty name was refused in the app and never posted.
            assertTrue(session.server.requests().stream().noneMatch(r -> r.equals("POST /users/inviteRecord")));
        }
    }

    /** "Today" is the local day 00:00:00 to 23:59:59, read in the phone's own zone (Asia/Shanghai's "CST"). */
    @Test
    public void visitorDayWindowInShanghai() throws Exception {
        // Saves the JVM default zone so the `finally` block can restore it. Without that, later
        // tests would run in Shanghai time.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            Activity list = openTile(session, main, CHCommunityFunctionCode.FUN02004, InvitationActivity.class);
            addVisitor(session, list, "Li Lei", "13900000002");
            // Reads the id of the invitation just created from the app's asset store, so the
            // server's stored record can be fetched.
            String id = session.app.getService().getAssetStore().getVisitorInfo().getId();
            JsonObject visitor = session.server.visitor(id);
            ZoneId shanghai = ZoneId.of("Asia/Shanghai");
            // Local midnight of the current Shanghai day, in epoch milliseconds, is the expected
            // start.
            long start = LocalDate.now(shanghai).atStartOfDay(shanghai).toInstant().toEpochMilli();
            assertEquals(start, visitor.get("startTime").getAsLong());
            // 86,399,000 ms is 86,400,000 minus 1,000, so expiry falls at 23:59:59 of the same
            // day.
            assertEquals(start + 86_399_000L, visitor.get("expireTime").getAsLong());
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
