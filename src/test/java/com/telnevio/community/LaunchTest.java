/*
 * Starts the launcher under Robolectric with the app's own Application and checks where it leads
 * on a first start and on a later one. Each test builds an AndroidSystem for the app and runs it
 * for a second before and after the launcher starts, so the launcher's wait for the service can
 * finish. Screens are built with activity controllers, their starts are read from the launcher's
 * shadow, and a result is handed back with receiveResult.
 */
package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.login.LauncherActivity;
import com.telnevio.community.ui.login.LoginByPasswordActivity;
import com.telnevio.community.ui.login.PrivacyPolicyToastActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * LAUNCH: the launcher waits for the service, asks for privacy consent on a first start, then
 * (with no stored login) opens the password login screen; with the consent stored it goes straight on.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstStartAsksForConsentThenOpensLogin() {
        // The Application under test is the app's MainApplication, whose service holds the consent
        // state checked later.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        AndroidSystem system = new AndroidSystem(app);
        system.runFor(Duration.ofSeconds(1));

        // setup() takes the launcher through create, start and resume, as a real launch would.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup().get();
        system.runFor(Duration.ofSeconds(1));

        // The privacy screen is started for a result, so it is read from the started-for-result
        // queue, not the plain one.
        Intent privacyIntent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyPolicyToastActivity.class.getName(), privacyIntent.getComponent().getClassName());
        ActivityController<PrivacyPolicyToastActivity> privacy =
                Robolectric.buildActivity(PrivacyPolicyToastActivity.class, privacyIntent).setup();
        privacy.get().findViewById(R.id.agree).performClick();
        assertTrue(privacy.get().isFinishing());
        // Screens built by separate controllers are not linked, so the agreement's RESULT_OK is
        // delivered to the launcher by hand.
        shadowOf(launcher).receiveResult(privacyIntent, Activity.RESULT_OK, null);
        system.runFor(Duration.ofSeconds(1));

        assertTrue("the consent is stored", app.getService().isPrivacyAccepted());
        Intent login = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginByPasswordActivity.class.getName(), login.getComponent().getClassName());
        LoginByPasswordActivity loginScreen = Robolectric.buildActivity(LoginByPasswordActivity.class, login).setup().get();
        // A bound login button shows the login screen built its views from the launcher's intent.
        assertNotNull(loginScreen.mLoginButton);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void laterStartWithConsentStoredSkipsThePrivacyScreen() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        AndroidSystem system = new AndroidSystem(app);
        system.runFor(Duration.ofSeconds(1));
        app.getService().refreshState();

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup().get();
        system.runFor(Duration.ofSeconds(1));

        // With no privacy screen in between, the first plain start is the login screen.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginByPasswordActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Builds the intent the system uses to launch an app from its icon: ACTION_MAIN with
     * CATEGORY_LAUNCHER, aimed explicitly at LauncherActivity.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
    }
}
