/*
 * Drives the settings area of the app end to end under Robolectric: each test opens a Session
 * (replacement server plus app), logs in, taps the profile tab's settings row and follows one job
 * through the screens it starts. A screen is reached by waiting with Session.started for the
 * intent the app fires, then building that activity with Session.open; dialogs come from
 * ShadowDialog's latest dialog and messages from ShadowToast's latest toast. Server-side effects
 * are checked in the replacement server's request log, such as "POST /users/logout", and
 * try-with-resources closes each session so its server stops after every test.
 */
package com.telnevio.community;

import static com.telnevio.community.HomeTest.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.login.LauncherActivity;
import com.telnevio.community.ui.login.LoginByPasswordActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.setting.AboutActivity;
import com.telnevio.community.ui.setting.ChangePasswordActivity;
import com.telnevio.community.ui.setting.CookieActivity;
import com.telnevio.community.ui.setting.CsvDetailActivity;
import com.telnevio.community.ui.setting.CsvListActivity;
import com.telnevio.community.ui.setting.LogoffActivity;
import com.telnevio.community.ui.setting.LogoffCheckActivity;
import com.telnevio.community.ui.setting.PrivacyActivity;
import com.telnevio.community.ui.setting.SettingActivity;
import com.telnevio.community.ui.setting.SystemPermissionActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;

/**
 * Settings jobs: from the profile tab's settings row to cache, logout, password, privacy,
 * permissions, about, logs and account deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Logs in and opens the settings screen through the profile tab. */
    private static SettingActivity openSettings(Session session) {
        // Suits tests that need nothing set up between login and the settings screen; tests that
        // seed state in between call HomeTest.logIn and settingsOf themselves.
        return settingsOf(session, HomeTest.logIn(session));
    }

    /**
     * Takes a main page that is already logged in, so a test can change state, such as the image
     * disk cache, after login but before the settings screen opens and reads it.
     */
    private static SettingActivity settingsOf(Session session, MainActivity main) {
        // The profile tab first, then its settings row; the settings screen is the one the second
        // tap starts.
        tap(session, main.findViewById(R.id.button_user));
        tap(session, main.findViewById(R.id.layout_setting));
        // started passes over any earlier intents and waits in 500 ms steps, up to 150 of them,
        // for the SettingActivity one; open then builds that screen as Android would and lets it
        // run for a second.
        return (SettingActivity) session.open(session.started(SettingActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Unlike tap and Session.click, gives the app no time afterwards, so callers run the system
     * themselves when the dialog's answer goes through the server.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * The disk cache is emptied first so the size the settings screen reports comes from this one
     * entry only, which keeps the expected "2.51 MB" the same in every test that seeds it.
     */
    private static void cacheAnImage() throws Exception {
        ImageLoader.getInstance().clearDiskCache();
        // Writes 2621440 zero bytes under one key; the URL serves only as the cache key and
        // nothing is fetched from it.
        ImageLoader.getInstance().getDiskCache().save("http://example.com/a.png", new ByteArrayInputStream(new byte[2621440]), null);
    }

    /**
     * With one image cached before the screen opens, the cache row shows its size and each of the
     * four rows starts its own screen; the started screens are never built, so every tap still
     * goes to the settings screen.
     */
    @Test
    public void settings() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = HomeTest.logIn(session);
            cacheAnImage();
            SettingActivity settings = settingsOf(session, main);
            assertEquals("2.51 MB", text(settings, R.id.text_cache));
            tap(session, settings.findViewById(R.id.text_password));
            // started consumes the intent it returns, so the next call waits for a fresh one
            // rather than matching this screen again.
            assertNotNull(session.started(ChangePasswordActivity.class));
            tap(session, settings.findViewById(R.id.text_privacy));
            assertNotNull(session.started(PrivacyActivity.class));
            tap(session, settings.findViewById(R.id.text_version_info));
            assertNotNull(session.started(AboutActivity.class));
            tap(session, settings.findViewById(R.id.text_logoff));
            assertNotNull(session.started(LogoffCheckActivity.class));
        }
    }

    /**
     * Checks that both confirmation dialogs do nothing on cancel and that only the clear-cache
     * dialog's confirm empties the cache.
     */
    @Test
    public void clearCache() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = HomeTest.logIn(session);
            cacheAnImage();
            SettingActivity settings = settingsOf(session, main);
            // Cancelling the logout dialog first must keep the user logged in, which the last
            // assertion checks through the settings screen not finishing.
            tap(session, settings.findViewById(R.id.btn_logout));
            click(ShadowDialog.getLatestDialog(), R.id.btn_cancel);
            tap(session, settings.findViewById(R.id.text_clear_cache));
            click(ShadowDialog.getLatestDialog(), R.id.btn_cancel);
            // The cancelled clear leaves the cache as seeded.
            assertEquals("2.51 MB", text(settings, R.id.text_cache));
            tap(session, settings.findViewById(R.id.text_clear_cache));
            click(ShadowDialog.getLatestDialog(), R.id.btn_sure);
            // After the confirmed clear the same row shows the empty size.
            assertEquals("0 B", text(settings, R.id.text_cache));
            assertFalse("still logged in", settings.isFinishing());
        }
    }

    /**
     * After a confirmed logout, the login screen opens on a cleared task, the server receives the
     * logout call, and a fresh launch goes to login instead of the main page.
     */
    @Test
    public void logout() throws Exception {
        try (Session session = Session.started()) {
            SettingActivity settings = openSettings(session);
            tap(session, settings.findViewById(R.id.btn_logout));
            click(ShadowDialog.getLatestDialog(), R.id.btn_sure);
            // Gives the logout request and its answer time to come back before the started intents
            // are read.
            session.system.runFor(Duration.ofSeconds(2));
            Intent login = session.started(LoginByPasswordActivity.class);
            // The clear-task bit means the back stack the user had while logged in is gone.
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(session.server.requests().contains("POST /users/logout"));
            // A new start lands on the login screen.
            Robolectric.buildActivity(LauncherActivity.class).setup();
            // Time for the new launcher to decide where to go and start it.
            session.system.runFor(Duration.ofSeconds(2));
            Intent next;
            boolean loginNext = false;
            // Drains every intent started since; none may be the main page, and the loop keeps
            // going after the login screen so a main page started later still fails the test.
            while ((next = shadowOf(session.app).getNextStartedActivity()) != null) {
                assertFalse(next.getComponent().getClassName().endsWith("MainActivity"));
                // Or-ing keeps the flag set once login is seen, whatever order the intents come
                // in.
                loginNext |= next.getComponent().getClassName().equals(LoginByPasswordActivity.class.getName());
            }
            assertTrue(loginNext);
        }
    }

    /**
     * The old password is the one Session.logIn created the account with; a valid new one leads to
     * the save message, the screen finishing and one PUT to the server.
     */
    @Test
    public void changePwd() throws Exception {
        try (Session session = Session.started()) {
            SettingActivity settings = openSettings(session);
            tap(session, settings.findViewById(R.id.text_password));
            ChangePasswordActivity change = (ChangePasswordActivity) session.open(session.started(ChangePasswordActivity.class));
            ((MyCustomEditText) change.findViewById(R.id.old_password)).getEditText().setText(Session.PASSWORD);
            ((MyCustomEditText) change.findViewById(R.id.new_password)).getEditText().setText("another456");
            tap(session, change.findViewById(R.id.btn_save));
            // Time for the PUT's answer, which is what shows the message and finishes the screen.
            session.system.runFor(Duration.ofSeconds(2));
            assertEquals(change.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
            assertTrue(change.isFinishing());
            assertTrue(session.server.requests().contains("PUT /users/password"));
        }
    }

    @Test
    public void privacyCenter() throws Exception {
        try (Session session = Session.started()) {
            SettingActivity settings = openSettings(session);
            tap(session, settings.findViewById(R.id.text_privacy));
            PrivacyActivity privacy = (PrivacyActivity) session.open(session.started(PrivacyActivity.class));
            tap(session, privacy.findViewById(R.id.text_privacy));
            // Read with getNextStartedActivity and not started, so the browser must be the very
            // next screen the app starts after this tap.
            Intent browser = shadowOf(session.app).getNextStartedActivity();
            assertTrue(browser.getComponent().getClassName().endsWith("BrowserActivity"));
            tap(session, privacy.findViewById(R.id.text_cookie));
            assertNotNull(session.started(CookieActivity.class));
            tap(session, privacy.findViewById(R.id.text_permission));
            assertNotNull(session.started(SystemPermissionActivity.class));
        }
    }

    @Test
    public void cookieInfo() throws Exception {
        try (Session session = Session.started()) {
            SettingActivity settings = openSettings(session);
            tap(session, settings.findViewById(R.id.text_privacy));
            PrivacyActivity privacy = (PrivacyActivity) session.open(session.started(PrivacyActivity.class));
            tap(session, privacy.findViewById(R.id.text_cookie));
            CookieActivity cookie = (CookieActivity) session.open(session.started(CookieActivity.class));
            // The cookie screen's title bar shows this literal text.
            assertEquals("Cookie", text(cookie, R.id.text_title));
        }
    }

    @Test
    public void sysPermissions() throws Exception {
        try (Session session = Session.started()) {
            // Granted before any screen opens, so the permission list reads the camera as allowed
            // when it is built.
            shadowOf(session.app).grantPermissions(Manifest.permission.CAMERA);
            SettingActivity settings = openSettings(session);
            tap(session, settings.findViewById(R.id.text_privacy));
            PrivacyActivity privacy = (PrivacyActivity) session.open(session.started(PrivacyActivity.class));
            tap(session, privacy.findViewById(R.id.text_permission));
            SystemPermissionActivity permissions = (SystemPermissionActivity) session.open(session.started(SystemPermissionActivity.class));
            RecyclerView rows = permissions.findViewById(R.id.recycle_permission);
            // A RecyclerView has no view holders until it is measured and laid out; a 1080 by 1920
            // box gives room for rows 0 to 3.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            View mic = rows.findViewHolderForAdapterPosition(0).itemView;
            View camera = rows.findViewHolderForAdapterPosition(3).itemView;
            // Row 0 is the microphone, never granted here, so its status offers the settings link;
            // row 3 is the camera granted above.
            assertEquals(permissions.getString(R.string.permission_setting), ((TextView) mic.findViewById(R.id.text_status)).getText().toString());
            assertEquals(permissions.getString(R.string.allowed), ((TextView) camera.findViewById(R.id.text_status)).getText().toString());
            // Clicking a row sends the user to the system's page for this app's details.
            camera.performClick();
            Intent details = shadowOf(session.app).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        }
    }

    @Test
    public void about() throws Exception {
        try (Session session = Session.started()) {
            // Publishes version code 2304062, one above the 2304061 the About screen shows as the
            // app's own, so the app treats it as newer.
            session.server.publishAppVersion(0, "1.0.5", 2304062, false, "Fixes");
            SettingActivity settings = openSettings(session);
            tap(session, settings.findViewById(R.id.text_version_info));
            AboutActivity about = (AboutActivity) session.open(session.started(AboutActivity.class));
            // Extra time for the version check's answer, which is what shows the "new" badge and
            // the update dialog.
            session.system.runFor(Duration.ofSeconds(1));
            assertTrue(text(about, R.id.text_version_value).contains("1.0.4(2304061)"));
            assertEquals(View.VISIBLE, about.findViewById(R.id.text_new).getVisibility());
            // Confirming the update dialog opens the download URL in a viewer; the test only
            // checks that it ends with the published version's file name.
            click(ShadowDialog.getLatestDialog(), R.id.btn_sure);
            Intent view = shadowOf(session.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().endsWith("app-1.0.5.apk"));
        }
    }

    @Test
    public void logViewer() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = HomeTest.logIn(session);
            // Written after login, with a second of running so the line reaches the log file
            // before the list of files is read.
            Logger.d("log viewer line");
            session.system.runFor(Duration.ofSeconds(1));
            SettingActivity settings = settingsOf(session, main);
            tap(session, settings.findViewById(R.id.text_version_info));
            AboutActivity about = (AboutActivity) session.open(session.started(AboutActivity.class));
            // A long press on the About screen's image is the way into the log file list.
            about.findViewById(R.id.image_entrance).performLongClick();
            CsvListActivity list = (CsvListActivity) session.open(session.started(CsvListActivity.class));
            session.system.runFor(Duration.ofSeconds(1));
            RecyclerView files = list.findViewById(R.id.recycle_list);
            // At least one log file must exist; the first row is then opened and must contain the
            // line written above.
            assertTrue(files.getAdapter().getItemCount() > 0);
            files.measure(0, 0);
            files.layout(0, 0, 1080, 1920);
            files.findViewHolderForAdapterPosition(0).itemView.performClick();
            CsvDetailActivity detail = (CsvDetailActivity) session.open(session.started(CsvDetailActivity.class));
            session.system.runFor(Duration.ofSeconds(1));
            assertTrue(text(detail, R.id.text_csv).contains("log viewer line"));
        }
    }

    @Test
    public void accountDeleteCheck() throws Exception {
        try (Session session = Session.started()) {
            SettingActivity settings = openSettings(session);
            tap(session, settings.findViewById(R.id.text_logoff));
            LogoffCheckActivity check = (LogoffCheckActivity) session.open(session.started(LogoffCheckActivity.class));
            session.system.runFor(Duration.ofSeconds(1));
            // Opening the check screen asks the server whether the account may be deleted; an
            // enabled next button is the app's reading of a yes answer.
            assertTrue(session.server.requests().contains("POST /users/delete/check"));
            assertTrue(check.findViewById(R.id.btn_next).isEnabled());
            tap(session, check.findViewById(R.id.btn_next));
            assertNotNull(session.started(LogoffActivity.class));
        }
    }

    @Test
    public void accountDelete() throws Exception {
        try (Session session = Session.started()) {
            SettingActivity settings = openSettings(session);
            tap(session, settings.findViewById(R.id.text_logoff));
            // Clicked directly and not through tap, so the second of running comes right after.
            session.open(session.started(LogoffCheckActivity.class)).findViewById(R.id.btn_next).performClick();
            session.system.runFor(Duration.ofSeconds(1));
            LogoffActivity logoff = (LogoffActivity) session.open(session.started(LogoffActivity.class));
            // The delete button stays disabled until the read-policy box is checked.
            assertFalse(logoff.findViewById(R.id.btn_logoff).isEnabled());
            ((CheckBox) logoff.findViewById(R.id.checkbox_logoff_read_policy)).setChecked(true);
            tap(session, logoff.findViewById(R.id.btn_logoff));
            // The confirmation leads to a second dialog that asks for an SMS code.
            click(ShadowDialog.getLatestDialog(), R.id.btn_sure);
            Dialog sms = ShadowDialog.getLatestDialog();
            // The masked phone keeps the first three and last four digits of "13800000001": "138"
            // + "****" + "0001".
            assertEquals("138****0001", ((TextView) sms.findViewById(R.id.text_tips)).getText().toString());
            click(sms, R.id.btn_send_sms_code);
            session.system.runFor(Duration.ofSeconds(1));
            ((EditText) sms.findViewById(R.id.edit_sms_code)).setText(session.server.lastSmsCode(Session.PHONE));
            click(sms, R.id.btn_sure);
            session.system.runFor(Duration.ofSeconds(2));
            Dialog notify = ShadowDialog.getLatestDialog();
            // After the deletion the app shows a notice whose confirmation starts the login
            // screen.
            assertEquals(logoff.getString(R.string.logoff_success_tip), ((TextView) notify.findViewById(R.id.text_content)).getText().toString());
            click(notify, R.id.btn_sure);
            assertNotNull(session.started(LoginByPasswordActivity.class));
        }
    }

    /**
     * Two refusals in one session: a too-short new password is stopped in the app, and a wrong old
     * password is stopped by the server.
     */
    @Test
    public void changePwdRefusesAnInvalidNewOrAWrongOldPassword() throws Exception {
        try (Session session = Session.started()) {
            SettingActivity settings = openSettings(session);
            tap(session, settings.findViewById(R.id.text_password));
            ChangePasswordActivity change = (ChangePasswordActivity) session.open(session.started(ChangePasswordActivity.class));
            ((MyCustomEditText) change.findViewById(R.id.old_password)).getEditText().setText(Session.PASSWORD);
            ((MyCustomEditText) change.findViewById(R.id.new_password)).getEditText().setText("1");
            tap(session, change.findViewById(R.id.btn_save));
            assertEquals(change.getString(R.string.input_correct_password), ShadowToast.getTextOfLatestToast());
            // No PUT was sent, so the "1" was refused before any request was made.
            assertFalse(session.server.requests().contains("PUT /users/password"));

            ((MyCustomEditText) change.findViewById(R.id.old_password)).getEditText().setText("wrong999");
            ((MyCustomEditText) change.findViewById(R.id.new_password)).getEditText().setText("another456");
            tap(session, change.findViewById(R.id.btn_save));
            session.system.runFor(Duration.ofSeconds(2));
            // This time the request reaches the server, so the screen staying open and no success
            // message are the server's answer being handled.
            assertTrue(session.server.requests().contains("PUT /users/password"));
            assertFalse(change.isFinishing());
            assertFalse(change.getString(R.string.save_successfully).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /**
     * The published version code equals the one the app shows as its own, so a manual check says
     * it is the latest and the "new" badge stays hidden.
     */
    @Test
    public void aboutWithNoNewerVersionSaysItIsTheLatest() throws Exception {
        try (Session session = Session.started()) {
            session.server.publishAppVersion(0, "1.0.4", 2304061, false, "Same");
            SettingActivity settings = openSettings(session);
            tap(session, settings.findViewById(R.id.text_version_info));
            AboutActivity about = (AboutActivity) session.open(session.started(AboutActivity.class));
            tap(session, about.findViewById(R.id.text_update));
            session.system.runFor(Duration.ofSeconds(1));
            assertEquals(about.getString(R.string.its_latest_version), ShadowToast.getTextOfLatestToast());
            assertFalse(about.findViewById(R.id.text_new).getVisibility() == View.VISIBLE);
        }
    }
}
