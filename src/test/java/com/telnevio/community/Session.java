package com.telnevio.community;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.telnevio.community.pro.R;
import com.telnevio.community.server.ReplacementServer;
import com.telnevio.community.ui.login.LauncherActivity;
import com.telnevio.community.ui.login.LoginByPasswordActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;

/**
 * A test's run of the app: the replacement server on loopback, the app pointed at it through its
 * own setting, started as Android starts it (the manifest's Application, then the launcher), with
 * the privacy screen agreed. {@link #logIn} goes through the password login screen to the main page.
 */
public final class Session implements AutoCloseable {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret123";

    public final ReplacementServer server;
    public final MainApplication app;
    public final AndroidSystem system;

    private Session() throws IOException {
        server = ReplacementServer.start(0);
        app = (MainApplication) RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(app, server.url());
        system = new AndroidSystem(app);
        system.runFor(Duration.ofSeconds(1));
    }

    /** The app started and past the launcher: returns with the login screen open. */
    public static Session started() throws IOException {
        return new Session();
    }

    /** Launches the app and agrees to the privacy screen; returns the screen the launcher opens next. */
    public Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        system.runFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult privacy = shadowOf(launcher).getNextStartedActivityForResult();
        if (privacy != null) {
            open(privacy.intent).findViewById(R.id.agree).performClick();
            shadowOf(launcher).receiveResult(privacy.intent, Activity.RESULT_OK, null);
            system.runFor(Duration.ofSeconds(2));
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        while (next != null && next.getComponent().getClassName().endsWith("PrivacyPolicyToastActivity")) {
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull("the launcher opened a screen", next);
        return open(next);
    }

    /** A user owning an apartment logs in with the password screen; returns the main page. */
    public MainActivity logIn() {
        server.createUserWithApartment(PHONE, PASSWORD, "Green Garden", "Building 1", "101");
        LoginByPasswordActivity login = (LoginByPasswordActivity) launch();
        ((MyCustomEditText) login.findViewById(R.id.edit_account)).getEditText().setText(PHONE);
        ((MyCustomEditText) login.findViewById(R.id.edit_password)).getEditText().setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.privacy_policy_check)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return (MainActivity) open(started(MainActivity.class));
    }

    /** Clicks a view of a screen, then gives the app the time its answer takes. */
    static void click(Session session, Activity screen, int id) {
        screen.findViewById(id).performClick();
        session.system.runFor(Duration.ofSeconds(2));
    }

    /** Opens the screen an intent names, as Android would, and lets it settle. */
    public Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            system.runFor(Duration.ofSeconds(1));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The next intent the app started for a screen of this type (those before it are passed over);
     * runs the app in steps until it comes, for waits on the HTTP threads, which get little real
     * time on a busy machine.
     */
    public Intent started(Class<? extends Activity> type) {
        for (int step = 0; step < 150; step++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    return intent;
                }
            }
            system.runFor(Duration.ofMillis(500));
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }

    /** As {@link #started}. */
    public Intent awaitStarted(Class<? extends Activity> type) {
        return started(type);
    }

    @Override
    public void close() {
        // Lets the main looper run what the last clicks queued (ButterKnife re-enables clicks there).
        system.runFor(Duration.ofMillis(100));
        server.stop();
    }
}
