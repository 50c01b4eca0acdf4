/*
 * Checks the push jobs of the app, steering the push service from the test through
 * PushServiceFactory's test methods: answerRegistration, registrationWaiting, channelOn, tags and
 * openPopup. loginScreen fills the login form, and logIn clicks it and waits with awaitStarted,
 * because login answers come back on HTTP threads. await polls a condition while advancing the
 * app's clock, and count counts the requests the server recorded by prefix. loggedInAndBound
 * combines login with a successful registration and waits for the single bind request. Delivery is
 * judged by the number that server.sendPush returns, by the unread badge on the main page, and by
 * the events and service states the app leaves behind.
 */
package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.push.PopupActivity;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.telnevio.aihomelib.service.impl.DeviceInterfaceKt;
import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.CordovaActivity;
import com.telnevio.community.ui.login.LauncherActivity;
import com.telnevio.community.ui.login.LoginByPasswordActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;
import unnamed.DeviceCallEvent;

/**
 * Push jobs: registration at the push service, binding the device to the user, tags, arriving
 * pushes, logout, the vendor-channel call notice, and the unread messages of the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The password login (as Session.logIn), up to the login click. */
    static LoginByPasswordActivity loginScreen(Session session) {
        // Seeds a user who already holds an apartment, so the login leads to the main page.
        session.server.createUserWithApartment(Session.PHONE, Session.PASSWORD, "Green Garden", "Building 1", "101");
        LoginByPasswordActivity login = (LoginByPasswordActivity) session.launch();
        ((MyCustomEditText) login.findViewById(R.id.edit_account)).getEditText().setText(Session.PHONE);
        ((MyCustomEditText) login.findViewById(R.id.edit_password)).getEditText().setText(Session.PASSWORD);
        ((CheckBox) login.findViewById(R.id.privacy_policy_check)).setChecked(true);
        return login;
    }

    /** Logs in and waits for the main page as long as the HTTP threads need. */
    static MainActivity logIn(Session session) {
        loginScreen(session).findViewById(R.id.btn_login).performClick();
        // awaitStarted is used instead of started because the login request finishes on another
        // thread.
        return (MainActivity) session.open(session.awaitStarted(MainActivity.class));
    }

    /** Runs the app until the condition holds. */
    static void await(Session session, String what, BooleanSupplier condition) {
        // Runs at most 100 steps of 300 ms, which is 30 s of app time, and stops as soon as the
        // condition holds.
        for (int step = 0; step < 100 && !condition.getAsBoolean(); step++) {
            session.system.runFor(Duration.ofMillis(300));
        }
        // A final check reports the reason if the condition still fails after the last step.
        assertTrue(what, condition.getAsBoolean());
    }

    static long count(Session session, String request) {
        // Counts the recorded request lines that begin with the given method and path, whatever
        // query follows.
        return session.server.requests().stream().filter(r -> r.startsWith(request)).count();
    }

    /** Logged in, then the push service answers the registration: the device gets bound to the user. */
    private static MainActivity loggedInAndBound(Session session) {
        MainActivity main = logIn(session);
        // answerRegistration returns true here, and the test requires that a registration was
        // waiting to be answered.
        assertTrue(PushServiceFactory.answerRegistration(true));
        // Exactly one bind request is expected. More than one would also fail, which catches
        // duplicate binding.
        await(session, "the device is bound", () -> count(session, "POST /push/bind") == 1);
        return main;
    }

    @Test
    public void pushRegister() throws Exception {
        try (Session session = Session.started()) {
            session.launch();
            NotificationManager nm = (NotificationManager) session.app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The app creates this notification channel at launch, with high importance.
            NotificationChannel channel = nm.getNotificationChannel("com.example.aihome");
            assertNotNull(channel);
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
            assertNotNull("the NSDP service is bound", session.app.getNsdpService());
            assertTrue("a registration waits at the push service", PushServiceFactory.registrationWaiting());
        }
    }

    @Test
    public void pushBind() throws Exception {
        try (Session session = Session.started()) {
            loggedInAndBound(session);
            assertNotNull(session.app.getDeviceId());
            assertTrue(PushServiceFactory.channelOn());
            // sendPush returns how many devices received the push; 1 means this device is bound to
            // the user.
            assertEquals("the server hands the user's pushes to this device", 1, session.server.sendPush(Session.PHONE, 201, "Notice", "New bulletin"));
        }
    }

    /** Registration answered on the login screen; at login the app config's tag is bound: pushes to it arrive. */
    @Test
    public void pushTag() throws Exception {
        try (Session session = Session.started()) {
            LoginByPasswordActivity login = loginScreen(session);
            // Answering the registration while still on the login screen takes the path where the
            // tag is bound at login.
            PushServiceFactory.answerRegistration(true);
            session.system.runFor(Duration.ofSeconds(1));
            login.findViewById(R.id.btn_login).performClick();
            session.awaitStarted(MainActivity.class);
            await(session, "the tag is bound", () -> PushServiceFactory.tags().contains("community"));
            // With the registration answered before login, no bind request is sent, yet the tag is
            // still bound.
            assertEquals("answered before login: no bind", 0, count(session, "POST /push/bind"));
            // sendPushToTag reports whether any device holds the tag, so the unbound "other" tag
            // yields false.
            assertTrue(session.server.sendPushToTag("community", 201, "Notice", "To all"));
            assertFalse(session.server.sendPushToTag("other", 201, "Notice", "To others"));
        }
    }

    @Test
    public void registrationFailedLeavesNoDeviceId() throws Exception {
        try (Session session = Session.started()) {
            logIn(session);
            PushServiceFactory.answerRegistration(false);
            session.system.runFor(Duration.ofSeconds(2));
            // A failed registration leaves no device id, keeps the channel off, and lets no push
            // reach the user.
            assertNull(session.app.getDeviceId());
            assertFalse(PushServiceFactory.channelOn());
            assertEquals(0, session.server.sendPush(Session.PHONE, 201, "Notice", "New bulletin"));
        }
    }

    /** An unknown type is only logged; a bulletin only marks unread. */
    @Test
    public void unknownTypeDoesNothingBulletinMarksUnread() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = loggedInAndBound(session);
            View unread = main.findViewById(R.id.image_unread);
            // Two seconds let the start-up loads finish, so that they cannot set the badge later.
            // The badge is then hidden by hand, and the apartment requests made so far are
            // counted.
            session.system.runFor(Duration.ofSeconds(2));
            unread.setVisibility(View.INVISIBLE);
            long before = count(session, "GET /smarthome/userApartments");

            session.server.sendPush(Session.PHONE, 999, "?", "unknown");
            session.system.runFor(Duration.ofSeconds(1));
            // Type 999 leaves the hidden badge untouched.
            assertEquals(View.INVISIBLE, unread.getVisibility());

            session.server.sendPush(Session.PHONE, 201, "Notice", "New bulletin");
            await(session, "unread shown", () -> unread.getVisibility() == View.VISIBLE);
            // The bulletin sends no new apartment request; it only shows the badge.
            assertEquals(before, count(session, "GET /smarthome/userApartments"));
        }
    }

    /** A household change (504): the start handler clears the device state and reloads through to the user info; unread shown. */
    @Test
    public void pushReceive() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = loggedInAndBound(session);
            session.system.runFor(Duration.ofSeconds(2));
            List<Integer> deviceCounts = new ArrayList<>();
            // Collects every device count the subject emits. The clear right after subscribing
            // drops any value delivered at subscription, so only counts caused by the push remain.
            Disposable watch = DeviceInterfaceKt.getCountSubject().subscribe(deviceCounts::add);
            deviceCounts.clear();
            View unread = main.findViewById(R.id.image_unread);
            unread.setVisibility(View.INVISIBLE);
            // Counting the user-info requests made so far lets the later await detect a fresh
            // reload.
            long infos = count(session, "GET /users/info");

            assertEquals(1, session.server.sendPush(Session.PHONE, 504, "Household", "You were removed"));
            await(session, "the user info is reloaded", () -> count(session, "GET /users/info") > infos);
            watch.dispose();
            // The push handler emitted -1 on the device count subject.
            assertTrue("the device state was cleared", deviceCounts.contains(-1));
            await(session, "unread shown", () -> unread.getVisibility() == View.VISIBLE);
        }
    }

    /** The first start request of the service is lost: after 5 s the launcher's watchdog stops it, starts it again and goes on. */
    @Test
    public void serviceRestart() throws Exception {
        // Taken before any Session starts, so the start request the application made at its own
        // start can be seen.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The shadow records that start request but never runs the service, so the request is
        // lost.
        assertNotNull("the start request at the app's start, lost", shadowOf(app).getNextStartedService());
        try (Session session = Session.started()) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
            session.system.runFor(Duration.ofSeconds(3));
            // Three seconds in, before the 5 s watchdog fires, no service is bound.
            assertNull(app.getService());
            session.system.runFor(Duration.ofSeconds(3));
            // By 6 s the watchdog has passed and has stopped the service.
            assertNotNull("the watchdog stopped the service", shadowOf(app).getNextStoppedService());
            // The service the watchdog started again is then bound.
            await(session, "the service is bound", () -> app.getService() != null);
            session.system.runFor(Duration.ofSeconds(1));
            // Once the service is up, the launcher starts its next screen for a result.
            assertNotNull("the launcher goes on to the privacy screen", shadowOf(launcher).getNextStartedActivityForResult());
        }
    }

    @Test
    public void pushOff() throws Exception {
        try (Session session = Session.started()) {
            loggedInAndBound(session);
            // The subscription only triggers the logout; its result and any error are ignored, and
            // the checks below test its effects.
            session.app.getService().logout().subscribe(x -> { }, e -> { });
            await(session, "the channel is off", () -> !PushServiceFactory.channelOn());
            assertTrue(PushServiceFactory.tags().isEmpty());
            // After logout the channel is off, all tags are gone, and a push to the user reaches
            // no device.
            assertEquals(0, session.server.sendPush(Session.PHONE, 201, "Notice", "after logout"));
        }
    }

    /** Opening a vendor-channel call notice starts the push entry: a sticky call event, then the launcher. */
    @Test
    public void pushCall() throws Exception {
        try (Session session = Session.started()) {
            // The detail carries both a thumbnail URL and a device code, which the call event
            // should expose as-is.
            DeviceCallEvent call = openCallNotice(session, "{\"thumbUrl\":\"http://x/t.jpg\",\"deviceCode\":\"D100\"}");
            assertEquals("D100", call.getDeviceCode());
            assertEquals("http://x/t.jpg", call.getImageUrl());
            // The push entry screen went on to start the launcher.
            assertNotNull(session.started(LauncherActivity.class));
        }
    }

    /** Logs in, opens a vendor-channel call notice with this detail, and returns the sticky call event. */
    private static DeviceCallEvent openCallNotice(Session session, String detail) {
        loggedInAndBound(session);
        Map<String, String> extras = new HashMap<>();
        // Type 304 and its JSON detail are the extras that openPopup hands to the push entry
        // screen.
        extras.put("msgType", "304");
        extras.put("msgDetail", detail);
        // openPopup returns true once the notice has been opened for the named popup activity.
        assertTrue(PushServiceFactory.openPopup(PopupActivity.class.getName(), "Call", "Door calling", extras));
        session.open(session.started(PopupActivity.class));
        // The event is sticky, so it can still be read after the entry screen has posted it and
        // moved on.
        return EventBus.getDefault().getStickyEvent(DeviceCallEvent.class);
    }

    /** A call whose detail has no thumbnail still carries its device code. */
    @Test
    public void pushCallWithoutThumbnail() throws Exception {
        try (Session session = Session.started()) {
            DeviceCallEvent call = openCallNotice(session, "{\"deviceCode\":\"D100\"}");
            assertEquals("D100", call.getDeviceCode());
            // Without thumbUrl in the detail the image URL is null, while the device code is still
            // read.
            assertNull(call.getImageUrl());
        }
    }

    @Test
    public void messages() throws Exception {
        try (Session session = Session.started()) {
            session.server.createUser(Session.PHONE, Session.PASSWORD);
            // One message is stored for the user before login; its id is later expected as the
            // last message id.
            String id = session.server.addMessage(Session.PHONE, "Hello", "Welcome", 1);
            MainActivity main = logIn(session);
            View unread = main.findViewById(R.id.image_unread);
            // The unread message shows the badge once the home page has loaded the messages.
            await(session, "unread shown", () -> unread.getVisibility() == View.VISIBLE);

            main.findViewById(R.id.image_message).performClick();
            session.system.runFor(Duration.ofMillis(100)); // ButterKnife's click debounce re-enables clicks on the main looper
            // Opening the messages hides the badge, stores the message's id as the last one seen,
            // and starts CordovaActivity.
            assertEquals(View.INVISIBLE, unread.getVisibility());
            assertEquals(id, SharePreferenceHelper.getLastMessageId());
            assertNotNull(session.started(CordovaActivity.class));
        }
    }
}
