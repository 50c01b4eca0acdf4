/*
 * Drives the app's smart-home camera screens under Robolectric, tapping through them from the hub
 * to add, view, configure, move, delete and re-network a camera, against a test server and an
 * in-process camera set. Each test opens a Session, builds its starting state with the static
 * helpers (freshDatabase, openAddCamera, throughSteps, openCamera, openSettings), then asserts on
 * views, toasts, dialogs, the camera set's fields and the server's recorded requests. Asynchronous
 * work is drained by await, which runs the app in 500 ms slices until a condition holds. The
 * Before/After pair gives each test its own computation threads and a new default event bus, so
 * screens left alive by one test cannot act in the next. Shared statics (settingsIntent, the
 * camera set, the database statics) are reset or overwritten by the helpers that use them, so
 * those helpers must run before anything that reads that state.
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
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.smarthome.AIHomeActivity;
import com.telnevio.community.ui.smarthome.camera.AddCameraStep1Activity;
import com.telnevio.community.ui.smarthome.camera.AddCameraStep2Activity;
import com.telnevio.community.ui.smarthome.camera.AddCameraStep3Activity;
import com.telnevio.community.ui.smarthome.camera.AddCameraStep4Activity;
import com.telnevio.community.ui.smarthome.camera.CameraActivity;
import com.telnevio.community.ui.smarthome.camera.CameraEditActivity;
import com.telnevio.community.ui.smarthome.camera.CameraEditNameActivity;
import com.telnevio.community.ui.smarthome.camera.CameraEditZoneActivity;
import com.telnevio.community.ui.smarthome.camera.CameraFailedActivity;
import com.telnevio.community.ui.smarthome.camera.CameraSuccessActivity;
import com.telnevio.community.ui.smarthome.camera.ResetCameraStep1Activity;
import com.telnevio.community.ui.smarthome.camera.ResetCameraStep2Activity;
import com.telnevio.community.ui.smarthome.camera.ResetCameraStep3Activity;
import com.telnevio.community.ui.dialog.VerifyCodeDialog;
import com.telnevio.aihomelib.utils.WifiUtils;
import com.videogo.openapi.EZCameras;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Smart-home camera jobs. The camera, the Wi-Fi around it and the Ezviz cloud's device side are the
 * stand-in in stubs/ezviz (EZCameras holds the test set); the Ezviz open platform's settings calls go
 * to the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * The test's own timer threads: the screens' polling timers (Rx computation) outlive a test, as
     * its screens are never destroyed; stopping them keeps them from calling the servers of later tests.
     */
    private java.util.concurrent.ScheduledExecutorService timers;

    /**
     * Every test gets a scheduler over its own four-thread pool in place of Rx's computation
     * scheduler, so stopTimers can kill all timers the screens start on it.
     */
    @Before
    public void ownTimers() {
        timers = java.util.concurrent.Executors.newScheduledThreadPool(4);
        // The handler ignores the default scheduler passed in as s. Any computation work scheduled
        // after this call, interval timers included, runs on the pool, until a test swaps the
        // handler again (addCameraWithoutModeFails does, for step 4 only).
        RxJavaPlugins.setComputationSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.from(timers));
    }

    /**
     * Runs after every test, including failed ones, so leftover timers and bus registrations never
     * leak into the next test.
     */
    @After
    public void stopTimers() throws ReflectiveOperationException {
        // The handler is cleared before the pool is shut down, so work scheduled from here on goes
        // to Rx's default scheduler and not to a pool that rejects it.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        // shutdownNow interrupts running timer tasks and drops the queued ones. Without it,
        // polling timers of screens that are never destroyed keep firing into later tests'
        // servers.
        timers.shutdownNow();
        // The screens stay registered on the default EventBus after their test: a fresh bus keeps a
        // later test's events (device refreshes) from reaching them.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // The field is static, so the target object passed to set is null. Nulling it makes the
        // next default-bus lookup build a new bus that has none of the old screens registered.
        bus.set(null, null);
    }

    /** Runs the app until the condition holds (HTTP answers take real time on a busy machine). */
    static void await(Session session, java.util.function.BooleanSupplier done) {
        // The condition is checked before each slice, so one already true costs no slice. There
        // are at most 60 slices of 500 ms, 30 s of app time in all. After that the loop ends
        // without failing, so callers follow await with an assert that reports the failure.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            session.system.runFor(Duration.ofMillis(500));
        }
        // A final 200 ms always runs, even when the condition held at once, so work queued just
        // after it turned true (a dialog dismiss after a response, a toast) settles before the
        // caller asserts.
        session.system.runFor(Duration.ofMillis(200));
    }

    /**
     * The serial and verify code every camera here is created with, both in the camera set and on
     * the server. addCameraWrongCodeAsksAgain types a code that differs from CODE in its last
     * letter.
     */
    static final String SERIAL = "D12345678";
    static final String CODE = "ABCDEF";

    /**
     * Each session is a fresh phone, but the app's database statics outlive a test (same user id, same
     * database name, kept open): they are let go, so this session's database starts empty (no cached
     * Ezviz token of an earlier test's server).
     */
    static void freshDatabase() throws ReflectiveOperationException {
        // The database classes are reached only through reflection: looked up by name, fields
        // opened with setAccessible.
        Class<?> manager = Class.forName("com.telnevio.aihomelib.db.DBManager");
        java.lang.reflect.Field name = manager.getDeclaredField("dbName");
        name.setAccessible(true);
        name.set(null, null);
        // The read and write session statics are declared at the top level of a Kotlin file, so
        // they live on the generated DBManagerKt class, not on DBManager.
        Class<?> sessions = Class.forName("com.telnevio.aihomelib.db.DBManagerKt");
        for (String field : new String[]{"writeSession", "readSession"}) {
            java.lang.reflect.Field f = sessions.getDeclaredField(field);
            f.setAccessible(true);
            // Both sessions are nulled together with dbName above, so no part of the cached state
            // is left pointing at the previous test's database.
            f.set(null, null);
        }
    }

    /** Hub → Home + → "Ezviz camera": the first add-camera step, with fine location on. */
    static AddCameraStep1Activity openAddCamera(Session session) throws ReflectiveOperationException {
        // Runs before the user is created and logged in, so nothing the login reads comes from an
        // earlier test's database.
        freshDatabase();
        // The user's own home is in a community with the smart-home function on.
        String asset = session.server.createUserWithApartment(Session.PHONE, Session.PASSWORD, "Green Garden", "Building 1", "101");
        session.server.setCommunityFunctions(session.server.communityOfAsset(asset), "FUN02011");
        // The Bedroom zone is created here so step 1's room picker has a room to offer.
        // throughSteps picks it by this name.
        session.server.addZone(session.server.homeOf(Session.PHONE), "Bedroom", "1");
        MainActivity main = session.logIn();
        // The high-accuracy location mode is what the javadoc calls fine location on. The location
        // permission itself is not granted here: throughSteps grants it when it needs it.
        Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Opens the hub by tapping the main screen's function row whose label matches the hub's
        // string resource.
        IntercomTest.clickRow(main.findViewById(R.id.recycle_fun), main.getString(R.string.fun_2011_aihome));
        Activity hub = session.open(session.started(AIHomeActivity.class));
        // The hub's top-right image opens a chooser dialog. The test takes it as the latest dialog
        // shown, so nothing may show another dialog in between.
        hub.findViewById(R.id.image_right).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // Picks the camera type by its label among the chooser's rows. clickText fails if no row
        // shows it.
        clickText(choose.findViewById(R.id.container), hub.getString(R.string.yingshi_camera));
        // Returns the first add-camera step as the session opened it.
        return (AddCameraStep1Activity) session.open(session.started(AddCameraStep1Activity.class));
    }

    /**
     * Only the container's direct children are checked, in order, and only the first match is
     * clicked. If no child shows the text, an AssertionError naming the text ends the test.
     */
    static void clickText(android.view.ViewGroup rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (IntercomTest.shows(rows.getChildAt(i), text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * All three fields are overwritten on every call, so addCameraChecksItsFields can make exactly
     * one field invalid per attempt while the other two stay valid.
     */
    static void fill(Activity step1, String name, String serial, String code) {
        // Butter Knife takes one click per main-loop turn: let the loop turn first.
        idle();
        ((EditText) step1.findViewById(R.id.edit_name)).setText(name);
        ((EditText) step1.findViewById(R.id.edit_sn)).setText(serial);
        ((EditText) step1.findViewById(R.id.edit_code)).setText(code);
    }

    /**
     * Runs every task already queued on the main looper, giving the click binding its next loop
     * turn.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a Butter Knife-bound view (one click per main-loop turn). */
    static void click(Activity activity, int id) {
        // The looper is idled first, so two click calls in a row (step 2's Next, twice) are both
        // accepted.
        idle();
        activity.findViewById(id).performClick();
    }

    /**
     * The phone is on this Wi-Fi network: Android's connectivity and the Wi-Fi manager the app's
     * WifiUtils reads (made with the application context, as its callers outside the camera screens do).
     */
    static void connectWifi(Session session, String ssid) throws ReflectiveOperationException {
        // Two sources must agree: connectivity reports an active, connected Wi-Fi network, and the
        // Wi-Fi manager's connection info carries the SSID.
        ConnectivityManager cm = session.app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // getOrCreate is called with the application context first, so the static wifiManager
        // field is filled before it is read below.
        WifiUtils.Companion.getOrCreate(session.app);
        java.lang.reflect.Field manager = WifiUtils.class.getDeclaredField("wifiManager");
        manager.setAccessible(true);
        // get(null) reads the static field. Its shadow then returns the WifiInfo with the given
        // SSID as the current connection.
        shadowOf((WifiManager) manager.get(null)).setConnectionInfo(info);
    }

    /**
     * Steps 1-3 of adding the camera with this code, the phone on "Home" (password "homepass"): Next
     * on step 3 with that password; returns step 4 opened.
     */
    static AddCameraStep4Activity throughSteps(Session session, String code) throws ReflectiveOperationException {
        // Same flow with a hook that does nothing.
        return throughSteps(session, code, () -> { });
    }

    /** As above; {@code beforeStep4} runs just before step 4 opens. */
    static AddCameraStep4Activity throughSteps(Session session, String code, Runnable beforeStep4) throws ReflectiveOperationException {
        // Registers the network and its password with the camera set, so the camera can join
        // "Home" with "homepass" during step 4.
        EZCameras.addNetwork("Home", "homepass");
        AddCameraStep1Activity step1 = openAddCamera(session);
        // The location permission is granted and the phone put on "Home" before step 1's Next, so
        // step 3 finds the connected SSID.
        shadowOf(session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        connectWifi(session, "Home");
        fill(step1, "Door camera", SERIAL, code);
        // Step 1's room field is filled through the shared room picker with the Bedroom zone made
        // by openAddCamera.
        SmartHomeTest.pickRoom(session, step1, R.id.text_zone, "Bedroom");
        click(step1, R.id.btn_next);
        Activity step2 = session.open(session.started(AddCameraStep2Activity.class));
        ((android.widget.CompoundButton) step2.findViewById(R.id.btn_powered)).setChecked(true);
        click(step2, R.id.btn_next);
        click(step2, R.id.btn_next);
        Activity step3 = session.open(session.started(AddCameraStep3Activity.class));
        // Step 3 fills the SSID itself from the network set by connectWifi. Only the password is
        // typed.
        assertEquals("Home", ((EditText) step3.findViewById(R.id.edit_ssid)).getText().toString());
        ((EditText) step3.findViewById(R.id.edit_password)).setText("homepass");
        click(step3, R.id.btn_next);
        // The step 4 intent is taken before the hook runs and step 4 is created after it, so a
        // scheduler the hook installs is already in force when step 4 starts its timers.
        Intent step4 = session.started(AddCameraStep4Activity.class);
        beforeStep4.run();
        return (AddCameraStep4Activity) session.open(step4);
    }

    /** The seeded home: its id, its living room, and the camera added there. */
    static final class Home {
        String id;
        String living;
        String bedroom;
        String camera;
    }

    /**
     * A camera on the home Wi-Fi and on the Ezviz platform, in the living room of the user's home;
     * the hub's Living room tab, its tile tapped: the live view opened.
     */
    static CameraActivity openCamera(Session session, Home home) throws ReflectiveOperationException {
        freshDatabase();
        // Clears the camera set so the camera added below is the only one. It is set up as already
        // encrypted, on "Home" and online, so the live view can stream at once.
        EZCameras.clear();
        EZCameras.Camera camera = EZCameras.add(SERIAL, CODE);
        // Encryption on is what the settings screen later shows as a checked encryption switch
        // (shCamSettings, shCamEncrypt).
        camera.encrypt = 1;
        camera.wifi = "Home";
        camera.online = true;
        // The lambda runs with the new home's id. The zones are added in the order Living room,
        // then Bedroom, and the camera is placed in the living room.
        AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
            home.id = h;
            home.living = session.server.addZone(h, "Living room", "1");
            home.bedroom = session.server.addZone(h, "Bedroom", "1");
            home.camera = session.server.addCamera(h, "Door camera", SERIAL, CODE, home.living);
        });
        Settings.Secure.putInt(hub.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        TabLayout tabs = hub.findViewById(R.id.tabLayout);
        // Waits for three tabs. Page index 1 is then taken as the living-room page, the one that
        // should list the camera.
        await(session, () -> tabs.getTabCount() == 3);
        RecyclerView devices = SmartHomeTest.page(hub, 1).requireView().findViewById(R.id.recycle_device);
        // The adapter may be attached late, so it is null-checked. The wait ends only once exactly
        // one device is listed.
        await(session, () -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 1);
        SmartHomeTest.row(devices, 0).performClick();
        CameraActivity live = (CameraActivity) session.open(session.started(CameraActivity.class));
        // Returns only once the camera reports streaming and the lens-cover switch is visible, so
        // every caller starts from a fully loaded live view.
        await(session, () -> EZCameras.get(SERIAL).streaming && live.imageHide.getVisibility() == View.VISIBLE);
        return live;
    }

    /** The intent of the settings last opened by {@link #openSettings}. */
    static Intent settingsIntent;

    /** The live view's top-bar settings image: the settings screen, opened for result. */
    static CameraEditActivity openSettings(Session session, CameraActivity live) {
        // Status requests made so far are counted first, so the wait below needs a new one.
        // Example: on the second call in shCamSettings, gets is 1 and the wait ends only at 2.
        long gets = session.server.requests().stream().filter(r -> r.endsWith("mobile/status/get")).count();
        click(live, R.id.image_right);
        // Settings are opened for result. The intent is kept in settingsIntent so tests can hand a
        // result back to the live view with receiveResult.
        ShadowActivity.IntentForResult edit = shadowOf(live).getNextStartedActivityForResult();
        settingsIntent = edit.intent;
        assertEquals(CameraEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        CameraEditActivity settings = (CameraEditActivity) session.open(edit.intent);
        // The settings screen counts as open only after it has asked the server for the motion
        // status once.
        await(session, () -> session.server.requests().stream().filter(r -> r.endsWith("mobile/status/get")).count() > gets);
        return settings;
    }

    static void touch(View view, int action) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. Only the
        // action matters to these tests, so everything else is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void shCamAdd() throws Exception {
        try (Session session = Session.started()) {
            EZCameras.clear();
            EZCameras.add(SERIAL, CODE);
            AddCameraStep1Activity step1 = openAddCamera(session);
            fill(step1, "Door camera", SERIAL, CODE);
            // Next is pressed directly: fill already idled the looper, so the click binding
            // accepts this click.
            step1.findViewById(R.id.btn_next).performClick();
            // A token is fetched for the probe; the camera sets up by smart Wi-Fi.
            Intent step2 = session.started(AddCameraStep2Activity.class);
            // The server records requests as method plus path. A token must have been fetched
            // before step 2 was started.
            assertTrue(session.server.requests().contains("GET /smarthome/custom/token"));
            Bundle values = step2.getBundleExtra("intent_value");
            // The camera's default Wi-Fi support leads step 1 to choose smart Wi-Fi set-up, and
            // step 2 receives it in the intent_value bundle.
            assertEquals("wifi_smart", values.getString("intent_configure_wifi"));
            assertEquals(SERIAL, values.getString("intent_sn"));
            assertEquals("Door camera", values.getString("intent_name"));
        }
    }

    @Test
    public void addCameraChecksItsFields() throws Exception {
        try (Session session = Session.started()) {
            AddCameraStep1Activity step1 = openAddCamera(session);
            // The invalid fields are tried in the order name, serial, code, each one followed by
            // its own toast.
            fill(step1, "", "D12345678", "ABCDEF");
            step1.findViewById(R.id.btn_next).performClick();
            assertEquals(step1.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
            // A five-character serial is rejected as if it had not been scanned.
            fill(step1, "Door camera", "D1234", "ABCDEF");
            step1.findViewById(R.id.btn_next).performClick();
            assertEquals(step1.getString(R.string.please_scan_sn), ShadowToast.getTextOfLatestToast());
            fill(step1, "Door camera", "D12345678", "AB");
            step1.findViewById(R.id.btn_next).performClick();
            assertEquals(step1.getString(R.string.please_input_code), ShadowToast.getTextOfLatestToast());
            // None of the three refused attempts may reach the token request.
            assertTrue(!session.server.requests().contains("GET /smarthome/custom/token"));
        }
    }

    @Test
    public void addCameraProbeErrors() throws Exception {
        try (Session session = Session.started()) {
            EZCameras.clear();
            EZCameras.Camera camera = EZCameras.add(SERIAL, CODE);
            AddCameraStep1Activity step1 = openAddCamera(session);
            // Set after the screens are open, right before Next, so only this probe returns the
            // error. Each error must surface as its own toast.
            camera.probeError = 110031;
            fill(step1, "Door camera", SERIAL, CODE);
            step1.findViewById(R.id.btn_next).performClick();
            // await returns without failing when it runs out of time, so the assert below repeats
            // its condition.
            await(session, () -> step1.getString(R.string.not_support_device_type).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(step1.getString(R.string.not_support_device_type), ShadowToast.getTextOfLatestToast());
            camera.probeError = 120020;
            fill(step1, "Door camera", SERIAL, CODE);
            step1.findViewById(R.id.btn_next).performClick();
            await(session, () -> step1.getString(R.string.device_is_added).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(step1.getString(R.string.device_is_added), ShadowToast.getTextOfLatestToast());
            // Neither probe error may start step 2 or any other screen.
            assertNull(shadowOf(session.app).getNextStartedActivity());
        }
    }

    @Test
    public void shCamAddQr() throws Exception {
        try (Session session = Session.started()) {
            AddCameraStep1Activity step1 = openAddCamera(session);
            // The camera permission is granted before the scan tap, so the scanner is started
            // without a permission prompt.
            org.robolectric.Shadows.shadowOf(session.app).grantPermissions(android.Manifest.permission.CAMERA);
            step1.findViewById(R.id.image_scan).performClick();
            session.system.runFor(Duration.ofSeconds(1));
            org.robolectric.shadows.ShadowActivity.IntentForResult scan =
                    org.robolectric.Shadows.shadowOf(step1).getNextStartedActivityForResult();
            assertEquals("zxing.activity.CaptureActivity", scan.intent.getComponent().getClassName());
            // intent_value tells the scanner which value step 1 wants back.
            assertEquals("intent_sn", scan.intent.getStringExtra("intent_value"));
            // The scanner answers with serial and code: both fields are filled.
            android.content.Intent read = new android.content.Intent()
                    .putExtra("intent_sn", "D12345678").putExtra("intent_verify_code", "ABCDEF");
            // The scanner's result is delivered to step 1 as a successful result for the scan
            // intent.
            org.robolectric.Shadows.shadowOf(step1).receiveResult(scan.intent, Activity.RESULT_OK, read);
            assertEquals("D12345678", ((EditText) step1.findViewById(R.id.edit_sn)).getText().toString());
            assertEquals("ABCDEF", ((EditText) step1.findViewById(R.id.edit_code)).getText().toString());
            // A code that lacks the verification code is refused.
            org.robolectric.Shadows.shadowOf(step1).receiveResult(scan.intent, Activity.RESULT_OK,
                    new android.content.Intent().putExtra("intent_sn", "D87654321"));
            // A result with a serial but no verify code gets a toast, and the serial from the
            // earlier scan stays in the field.
            assertEquals(step1.getString(R.string.invalid_qrcode), ShadowToast.getTextOfLatestToast());
            assertEquals("D12345678", ((EditText) step1.findViewById(R.id.edit_sn)).getText().toString());
        }
    }

    @Test
    public void shCamAddConfig() throws Exception {
        try (Session session = Session.started()) {
            EZCameras.clear();
            EZCameras.Camera camera = EZCameras.add(SERIAL, CODE);
            // The server must also know the camera, or binding it to the home could not succeed.
            session.server.addYsCamera(SERIAL, CODE);
            AddCameraStep4Activity step4 = throughSteps(session, CODE);
            // step4.device is only set once binding has finished. It carries the id the server
            // gave the new device.
            await(session, () -> step4.device != null);
            // The camera joined the home Wi-Fi, reached the platform and was bound to the home.
            assertEquals("Home", camera.wifi);
            assertTrue(camera.online);
            assertTrue(session.server.requests().contains("POST /smarthome/devices"));
            // The zone chosen on step 1 must reach the server record of the bound device.
            assertEquals("Bedroom", session.server.device(session.server.homeOf(Session.PHONE), step4.device.getId()).get("zoneName").getAsString());
            Dialog done = ShadowDialog.getLatestDialog();
            assertEquals(String.format(step4.getString(R.string.add_camera_successfully), "Bedroom", "Door camera"),
                    ((TextView) done.findViewById(R.id.text_content)).getText().toString());
            // The success dialog's Sure opens the live view and closes step 4.
            done.findViewById(R.id.btn_sure).performClick();
            CameraActivity live = (CameraActivity) session.open(session.started(CameraActivity.class));
            assertEquals("Door camera", SmartHomeTest.title(live));
            assertTrue(step4.isFinishing());
        }
    }

    @Test
    public void addCameraWrongCodeAsksAgain() throws Exception {
        try (Session session = Session.started()) {
            EZCameras.clear();
            EZCameras.add(SERIAL, CODE);
            session.server.addYsCamera(SERIAL, CODE);
            // Steps 1-3 run with a code whose last letter is wrong, so the platform refuses it in
            // step 4.
            AddCameraStep4Activity step4 = throughSteps(session, "ABCDEG");
            // verifyCodeDialog is only set once the refusal has come back.
            await(session, () -> step4.verifyCodeDialog != null);
            // The platform refuses the code: the code is asked for again, and the retry binds it.
            VerifyCodeDialog ask = (VerifyCodeDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ((EditText) ask.findViewById(R.id.edit_code)).setText(CODE);
            ask.findViewById(R.id.btn_sure).performClick();
            await(session, () -> step4.device != null);
            Dialog done = ShadowDialog.getLatestDialog();
            assertEquals(String.format(step4.getString(R.string.add_camera_successfully), "Bedroom", "Door camera"),
                    ((TextView) done.findViewById(R.id.text_content)).getText().toString());
            // The success dialog is only checked, not confirmed, so step 4 is still open here.
            assertFalse(step4.isFinishing());
        }
    }

    @Test
    public void addCameraWithoutModeFails() throws Exception {
        // A manual clock: time on it only moves when the test advances it.
        TestScheduler clock = new TestScheduler();
        try (Session session = Session.started()) {
            EZCameras.clear();
            EZCameras.Camera camera = EZCameras.add(SERIAL, CODE);
            // Neither smart Wi-Fi nor hotspot set-up: step 4 has no mode and only counts down.
            camera.supportWifi = 0;
            // Step 4's countdown runs on a clock the test moves.
            AddCameraStep4Activity step4 = throughSteps(session, CODE, () -> RxJavaPlugins.setComputationSchedulerHandler(s -> clock));
            assertNull(step4.configMode);
            // After 89 s nothing has finished. One more second, 90 s in all, starts the failed
            // screen, so the countdown ends between 89 and 90 s.
            clock.advanceTimeBy(89, TimeUnit.SECONDS);
            // Runs the app for a second so anything the clock's ticks posted to the main thread is
            // handled before the check.
            session.system.runFor(Duration.ofSeconds(1));
            assertFalse(step4.isFinishing());
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            session.started(CameraFailedActivity.class);
            assertTrue(step4.isFinishing());
            // The camera never joined any network.
            assertNull(camera.wifi);
        }
    }

    @Test
    public void shCamLive() throws Exception {
        try (Session session = Session.started()) {
            CameraActivity live = openCamera(session, new Home());
            EZCameras.Camera camera = EZCameras.get(SERIAL);
            assertEquals("Door camera", SmartHomeTest.title(live));
            // The zone label is the living room the camera was placed in by openCamera.
            assertEquals("Living room", live.textZone.getText().toString());
            assertTrue(camera.streaming);
            assertEquals(View.GONE, live.layoutLoading.getVisibility());
            // Sound is turned on in the camera set at once; no await is needed.
            live.imageSound.performClick();
            assertTrue(camera.soundOn);
            live.textDefinition.performClick();
            // Changing definition must set video level 2 and leave the camera streaming again, so
            // both are awaited together.
            await(session, () -> camera.videoLevel == 2 && camera.streaming);
            assertEquals(2, camera.videoLevel);
            assertTrue(camera.streaming);
            // Going full screen shows the landscape controls, and the back button brings the
            // portrait ones back.
            click(live, R.id.image_full_screen);
            assertEquals(View.VISIBLE, live.groupLandscape.getVisibility());
            click(live, R.id.image_back_full_screen);
            assertEquals(View.VISIBLE, live.groupPortrait.getVisibility());
            // The lens cover: the camera has one, so the switch shows; on, it covers the picture.
            assertEquals(View.VISIBLE, live.imageHide.getVisibility());
            // Turning the lens cover on is sent to the server's camera record. The cover text over
            // the picture is shown afterwards.
            live.imageHide.performClick();
            await(session, () -> session.server.ysCamera(SERIAL).get("sceneSwitch").getAsInt() == 1);
            assertEquals(1, session.server.ysCamera(SERIAL).get("sceneSwitch").getAsInt());
            assertEquals(View.VISIBLE, live.textHide.getVisibility());
            // The play image stops streaming and shows the big play button.
            live.imagePlay.performClick();
            assertFalse(camera.streaming);
            assertEquals(View.VISIBLE, live.imageBigPlay.getVisibility());
        }
    }

    @Test
    public void shCamPtzTalk() throws Exception {
        try (Session session = Session.started()) {
            CameraActivity live = openCamera(session, new Home());
            EZCameras.Camera camera = EZCameras.get(SERIAL);
            // Pressing the up arrow starts a pan-tilt move upward, and releasing it stops the
            // move. Exactly one move may have been recorded.
            touch(live.imageArrowUpClick, MotionEvent.ACTION_DOWN);
            await(session, () -> camera.ptzMoving != null);
            assertEquals("EZPTZCommandUp", camera.ptzMoving);
            touch(live.imageArrowUpClick, MotionEvent.ACTION_UP);
            await(session, () -> camera.ptzMoving == null);
            assertNull(camera.ptzMoving);
            assertEquals(Collections.singletonList("EZPTZCommandUp"), camera.ptzMoves);
            // The audio permission is granted before the talk button is pressed.
            shadowOf(session.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            touch(live.textTalk, MotionEvent.ACTION_DOWN);
            await(session, () -> camera.talking);
            assertTrue(camera.talking);
            touch(live.textTalk, MotionEvent.ACTION_UP);
            // Releasing the talk button ends talking at once, with no await.
            assertFalse(camera.talking);
        }
    }

    @Test
    public void shCamSettings() throws Exception {
        try (Session session = Session.started()) {
            CameraActivity live = openCamera(session, new Home());
            CameraEditActivity settings = openSettings(session, live);
            assertEquals("Door camera", settings.textName.getText().toString());
            assertEquals("Living room", settings.textZoneName.getText().toString());
            assertEquals(View.VISIBLE, settings.layoutMirror.getVisibility());
            // Checked because openCamera created the camera with encryption on.
            assertTrue(settings.btnVideoEncryption.isChecked());
            // The settings report encryption off: the next settings start from it.
            shadowOf(live).receiveResult(settingsIntent, Activity.RESULT_OK, new Intent().putExtra("intent_encrypt", 0));
            assertFalse(openSettings(session, live).btnVideoEncryption.isChecked());
            // A deleted camera closes the live view.
            shadowOf(live).receiveResult(settingsIntent, Activity.RESULT_OK, new Intent().putExtra("intent_finish", true));
            assertTrue(live.isFinishing());
        }
    }

    @Test
    public void shCamMotion() throws Exception {
        try (Session session = Session.started()) {
            CameraActivity live = openCamera(session, new Home());
            CameraEditActivity settings = openSettings(session, live);
            // Motion tracking starts off. Tapping it sets the server's status to 1 and leaves the
            // switch checked.
            assertFalse(settings.btnMotionTracking.isChecked());
            settings.btnMotionTracking.performClick();
            await(session, () -> session.server.ysCamera(SERIAL).get("mobileStatus").getAsInt() == 1);
            assertEquals(1, session.server.ysCamera(SERIAL).get("mobileStatus").getAsInt());
            assertTrue(settings.btnMotionTracking.isChecked());
            // A camera the platform cannot answer for: the motion row is hidden.
            session.server.ysCameraWithoutMotionDetection(SERIAL);
            CameraEditActivity again = openSettings(session, live);
            assertEquals(View.GONE, again.layoutMotionTracking.getVisibility());
        }
    }

    @Test
    public void shCamEncrypt() throws Exception {
        try (Session session = Session.started()) {
            CameraActivity live = openCamera(session, new Home());
            CameraEditActivity settings = openSettings(session, live);
            assertTrue(settings.btnVideoEncryption.isChecked());
            // Off asks for the verify code; a wrong one is refused and the switch goes back on.
            settings.btnVideoEncryption.performClick();
            // Switching encryption off shows the verify-code dialog first.
            VerifyCodeDialog ask = (VerifyCodeDialog) ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.edit_code)).setText("ZZZZZZ");
            // encrypt/off requests are counted first, so the wait needs the one this attempt
            // sends.
            long offs = session.server.requests().stream().filter(r -> r.endsWith("encrypt/off")).count();
            ask.findViewById(R.id.btn_sure).performClick();
            // Done only when the request has been sent and the dialog has been dismissed. The
            // switch must then be back on, and the server must still report encryption on.
            await(session, () -> session.server.requests().stream().filter(r -> r.endsWith("encrypt/off")).count() > offs
                    && !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(settings.btnVideoEncryption.isChecked());
            assertEquals(1, session.server.ysCamera(SERIAL).get("encrypt").getAsInt());
            // The right code turns it off, and the live view is told.
            settings.btnVideoEncryption.performClick();
            ((EditText) ask.findViewById(R.id.edit_code)).setText(CODE);
            ask.findViewById(R.id.btn_sure).performClick();
            await(session, () -> shadowOf(settings).getResultIntent() != null && !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(settings.btnVideoEncryption.isChecked());
            assertEquals(0, session.server.ysCamera(SERIAL).get("encrypt").getAsInt());
            // The default of 1 makes a missing extra fail the check. The settings' result must
            // carry encryption off for the live view.
            assertEquals(0, shadowOf(settings).getResultIntent().getIntExtra("intent_encrypt", 1));
            // On needs no code.
            settings.btnVideoEncryption.performClick();
            await(session, () -> session.server.ysCamera(SERIAL).get("encrypt").getAsInt() == 1);
            assertEquals(1, session.server.ysCamera(SERIAL).get("encrypt").getAsInt());
        }
    }

    @Test
    public void shCamMirror() throws Exception {
        try (Session session = Session.started()) {
            CameraActivity live = openCamera(session, new Home());
            CameraEditActivity settings = openSettings(session, live);
            // Flipping the picture records a mirror request on the server. The first value
            // recorded must be 2, followed by a success toast.
            click(settings, R.id.text_mirror);
            await(session, () -> session.server.ysCamera(SERIAL).getAsJsonArray("mirror").size() > 0);
            assertEquals(2, session.server.ysCamera(SERIAL).getAsJsonArray("mirror").get(0).getAsInt());
            assertEquals(settings.getString(R.string.flip_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shCamRename() throws Exception {
        try (Session session = Session.started()) {
            Home home = new Home();
            CameraActivity live = openCamera(session, home);
            click(live, R.id.image_right);
            Intent edit = shadowOf(live).getNextStartedActivityForResult().intent;
            // The settings as Android runs them: covered (stopped) while the name screen is open.
            ActivityController<CameraEditActivity> controller = Robolectric.buildActivity(CameraEditActivity.class, edit).setup();
            CameraEditActivity settings = controller.get();
            // Waits for the settings screen's first motion-status request before using it.
            await(session, () -> session.server.requests().stream().anyMatch(r -> r.endsWith("mobile/status/get")));
            click(settings, R.id.text_name);
            Intent nameIntent = session.started(CameraEditNameActivity.class);
            // Settings are paused and stopped before the name screen opens, as when one screen
            // covers another.
            controller.pause().stop();
            Activity name = session.open(nameIntent);
            ((EditText) name.findViewById(R.id.edit_name)).setText(" ");
            click(name, R.id.text_right_subtitle);
            assertEquals(name.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
            ((EditText) name.findViewById(R.id.edit_name)).setText("Porch camera");
            click(name, R.id.text_right_subtitle);
            // The name screen closes only after the new name has been saved to the server's device
            // record.
            await(session, name::isFinishing);
            assertTrue(name.isFinishing());
            assertEquals("Porch camera", session.server.device(home.id, home.camera).get("name").getAsString());
            // Restarting and resuming the settings screen must show the new name.
            controller.restart().resume();
            assertEquals("Porch camera", settings.textName.getText().toString());
        }
    }

    @Test
    public void shCamMove() throws Exception {
        try (Session session = Session.started()) {
            Home home = new Home();
            CameraActivity live = openCamera(session, home);
            CameraEditActivity settings = openSettings(session, live);
            click(settings, R.id.text_zone_name);
            CameraEditZoneActivity zones = (CameraEditZoneActivity) session.open(session.started(CameraEditZoneActivity.class));
            // Waits until both of the home's zones are listed before picking Bedroom.
            await(session, () -> zones.adapter.getItemCount() == 2);
            IntercomTest.clickRow(zones.findViewById(R.id.recycle_zone), "Bedroom");
            assertEquals("Bedroom", zones.selectedZone.getName());
            // Saving moves the device to the bedroom's zone id on the server and updates the
            // settings screen's zone label.
            click(zones, R.id.text_right_subtitle);
            await(session, zones::isFinishing);
            assertTrue(zones.isFinishing());
            assertEquals(home.bedroom, session.server.device(home.id, home.camera).get("zoneId").getAsString());
            assertEquals("Bedroom", settings.textZoneName.getText().toString());
        }
    }

    @Test
    public void shCamDelete() throws Exception {
        try (Session session = Session.started()) {
            Home home = new Home();
            CameraActivity live = openCamera(session, home);
            // The first settings screen stays open behind the second. settingsIntent now holds the
            // second one's intent.
            CameraEditActivity stale = openSettings(session, live);
            CameraEditActivity settings = openSettings(session, live);
            click(settings, R.id.btn_delete);
            // The delete confirmation is the latest dialog. Its Sure sends the delete request.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            await(session, settings::isFinishing);
            assertNull(session.server.device(home.id, home.camera));
            assertEquals(settings.getString(R.string.delete_successfully), ShadowToast.getTextOfLatestToast());
            assertTrue(settings.isFinishing());
            // Passes the settings' own result code and intent back to the live view, which must
            // then close.
            shadowOf(live).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
            assertTrue(live.isFinishing());
            // A second delete of the gone camera fails: a message, the loading closed, the screen stays.
            click(stale, R.id.btn_delete);
            // DELETE requests are counted first, so the wait needs this attempt's request,
            // followed by the loading dialog closing.
            long deletes = session.server.requests().stream().filter(r -> r.startsWith("DELETE")).count();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            await(session, () -> session.server.requests().stream().filter(r -> r.startsWith("DELETE")).count() > deletes
                    && !ShadowDialog.getLatestDialog().isShowing());
            // The failed delete leaves the stale screen open and no dialog showing.
            assertFalse(stale.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void shCamResetWifi() throws Exception {
        try (Session session = Session.started()) {
            CameraActivity live = openCamera(session, new Home());
            // A second network is registered, so the camera can be moved onto it.
            EZCameras.addNetwork("Home 5G", "newpass");
            CameraEditActivity settings = openSettings(session, live);
            click(settings, R.id.text_reset_network);
            Activity step1 = session.open(session.started(ResetCameraStep1Activity.class));
            shadowOf(session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            connectWifi(session, "Home 5G");
            // Step 1's Next is clicked twice, and step 2 is only looked for after that.
            click(step1, R.id.btn_next);
            click(step1, R.id.btn_next);
            ResetCameraStep2Activity step2 = (ResetCameraStep2Activity) session.open(session.started(ResetCameraStep2Activity.class));
            // step2.info is set once step 2 has read the connected network, and its SSID field
            // then shows "Home 5G".
            await(session, () -> step2.info != null);
            assertEquals("Home 5G", ((EditText) step2.findViewById(R.id.edit_ssid)).getText().toString());
            ((EditText) step2.findViewById(R.id.edit_password)).setText("newpass");
            click(step2, R.id.btn_next);
            Activity step3 = session.open(session.started(ResetCameraStep3Activity.class));
            // The success screen must have been started by the time step 3 is open. By then the
            // camera is on the new network and step 3 is closing.
            session.started(CameraSuccessActivity.class);
            assertEquals("Home 5G", EZCameras.get(SERIAL).wifi);
            assertTrue(step3.isFinishing());
        }
    }
}
