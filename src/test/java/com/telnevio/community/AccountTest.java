package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.login.ForgetPasswordActivity;
import com.telnevio.community.ui.login.LauncherActivity;
import com.telnevio.community.ui.login.LoginByPasswordActivity;
import com.telnevio.community.ui.login.LoginBySMSActivity;
import com.telnevio.community.ui.login.PhoneZoneNumActivity;
import com.telnevio.community.ui.login.PrivacyPolicyToastActivity;
import com.telnevio.community.ui.login.RegisterActivity;
import com.telnevio.community.ui.login.ResetPasswordActivity;
import com.telnevio.community.ui.login.SetPasswordActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.util.IntentKey;

import unnamed.AppInfoUtils;
import unnamed.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Account jobs on the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

    @Test
    public void passwordLoginOpensTheMainPage() throws Exception {
        // Try-with-resources makes the session's close run even when an assertion fails.
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            assertNotNull(main.getWindow().getDecorView());
            // The password is kept in the md5 form that is sent, as every other save keeps it.
            assertEquals(AppInfoUtils.md5(Session.PASSWORD), SharePreferenceUtils.INSTANCE.getPreferences().getString("password", null));
        }
    }

    @Test
    public void smsLoginOpensTheMainPage() throws Exception {
        try (Session session = Session.started()) {
            session.server.createUserWithApartment(Session.PHONE, Session.PASSWORD, "Green Garden", "Building 1", "101");
            smsLogIn(session, Session.PHONE);
            assertNotNull(session.open(session.started(MainActivity.class)));
            // The request log holds "METHOD path" strings. Finding the loginSms entry shows that
            // the SMS endpoint was the one used.
            assertTrue(session.server.requests().contains("POST /users/loginSms"));
        }
    }

    @Test
    public void registerReturnsThePhoneToTheLoginScreen() throws Exception {
        try (Session session = Session.started()) {
            // launch returns the first screen as a plain Activity, and the password login screen
            // is expected there.
            LoginByPasswordActivity login = (LoginByPasswordActivity) session.launch();
            login.findViewById(R.id.text_register).performClick();
            // The started intent is kept so that the register screen's result can later be
            // delivered back to the login screen against it.
            Intent request = session.started(RegisterActivity.class);
            RegisterActivity register = (RegisterActivity) session.open(request);
            type(register, R.id.edit_account, "13800000002");
            // The button is tapped and time advanced before lastSmsCode is read, so the code typed
            // is the one this tap requested.
            tapCodeButton(session, register, R.id.edit_verification);
            type(register, R.id.edit_verification, session.server.lastSmsCode("13800000002"));
            type(register, R.id.edit_password, "newpass123");
            register.mRegisterBtn.performClick();
            // Three seconds of simulated time let the registration request and what the screen
            // does after it finish before the checks.
            session.system.runFor(Duration.ofSeconds(3));

            assertNotNull(session.server.userInfo("13800000002"));
            // Robolectric does not carry results between activities by itself: the register
            // screen's result intent is handed to the login screen, which must then show the new
            // phone in its account field.
            Intent result = shadowOf(register).getResultIntent();
            shadowOf(login).receiveResult(request, Activity.RESULT_OK, result);
            assertEquals("13800000002", field(login, R.id.edit_account).getText().toString());
        }
    }

    @Test
    public void forgotPasswordVerifiesTheCodeAndOpensReset() throws Exception {
        try (Session session = Session.started()) {
            session.server.createUser(Session.PHONE, Session.PASSWORD);
            Intent reset = forgotPassword(session, (LoginByPasswordActivity) session.launch());
            assertEquals(Session.PHONE, reset.getStringExtra(IntentKey.VALUE.getValue()));
            // 86 is expected as the area code even though none was picked anywhere in this flow.
            assertEquals("86", reset.getStringExtra(IntentKey.AREAS.getValue()));
        }
    }

    @Test
    public void setPasswordAfterSmsLoginOfAnAccountWithoutOne() throws Exception {
        try (Session session = Session.started()) {
            // A null password gives an account without one, which is what makes the set-password
            // screen follow the SMS login.
            session.server.createUserWithApartment(Session.PHONE, null, "Green Garden", "Building 1", "101");
            smsLogIn(session, Session.PHONE);
            Intent intent = session.started(SetPasswordActivity.class);
            SetPasswordActivity set = (SetPasswordActivity) session.open(intent);
            type(set, R.id.edit_password, "fresh456");
            set.findViewById(R.id.btn_save).performClick();
            session.system.runFor(Duration.ofSeconds(2));

            assertNotNull(session.open(session.started(MainActivity.class)));
            assertTrue(session.server.requests().contains("POST /users/password"));
            // set.service is read after the save, and hasPassword must now report true for the
            // saved account.
            assertTrue("the next start auto-logs in", set.service.hasPassword());
        }
    }

    @Test
    public void pickAreaCodeFillsTheLoginField() throws Exception {
        try (Session session = Session.started()) {
            LoginByPasswordActivity login = (LoginByPasswordActivity) session.launch();
            MyCustomEditText account = field(login, R.id.edit_account);
            // true selects the field's area-code part (zoneNumRect) rather than its code button.
            tap(account, true);
            Intent request = session.started(PhoneZoneNumActivity.class);
            PhoneZoneNumActivity picker = (PhoneZoneNumActivity) session.open(request);
            // One second lets the picker load its list before a row is searched for.
            session.system.runFor(Duration.ofSeconds(1));
            clickZone(picker, "+852");

            Intent result = shadowOf(picker).getResultIntent();
            // The row shows "+852" but the result extra carries "852", without the plus sign.
            assertEquals("852", result.getStringExtra(IntentKey.VALUE.getValue()));
            shadowOf(login).receiveResult(request, Activity.RESULT_OK, result);
            assertEquals("852", account.getZoneNum());
        }
    }

    @Test
    public void privacyExitEndsTheProcess() throws Exception {
        try (Session session = Session.started()) {
            // The package's launch intent starts the launcher as a normal app start would, and
            // setup() carries it through create, start and resume.
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                    session.app.getPackageManager().getLaunchIntentForPackage(session.app.getPackageName())).setup().get();
            session.system.runFor(Duration.ofSeconds(1));
            // The privacy screen is started for a result, so it is taken from the for-result
            // queue.
            Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
            PrivacyPolicyToastActivity privacy = (PrivacyPolicyToastActivity) session.open(intent);
            privacy.findViewById(R.id.exit).performClick();
            // Exit first asks for confirmation, and only the dialog's btn_sure ends the process.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();

            // ShadowProcess records the kill instead of stopping the test's JVM.
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            assertFalse(session.app.getService().isPrivacyAccepted());
        }
    }

    @Test
    public void wrongPasswordWrongCodeAndUnknownPhoneAreRefused() throws Exception {
        try (Session session = Session.started()) {
            session.server.createUserWithApartment(Session.PHONE, Session.PASSWORD, "Green Garden", "Building 1", "101");
            LoginByPasswordActivity login = (LoginByPasswordActivity) session.launch();
            passwordLogIn(session, login, "wrong999");
            // The toast texts are compared as English strings.
            assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());

            login.findViewById(R.id.btn_sms).performClick();
            LoginBySMSActivity sms = (LoginBySMSActivity) session.open(session.started(LoginBySMSActivity.class));
            type(sms, R.id.edit_account, "13900000009");
            tapCodeButton(session, sms, R.id.edit_verification);
            assertEquals("account does not exist", ShadowToast.getTextOfLatestToast());
            // For an unknown phone no code may be issued at all.
            assertNull(session.server.lastSmsCode("13900000009"));

            type(sms, R.id.edit_account, Session.PHONE);
            tapCodeButton(session, sms, R.id.edit_verification);
            // Whatever the server issued, a different six digits is typed: if the issued code is
            // 000000, 111111 is typed, and otherwise 000000.
            type(sms, R.id.edit_verification, "000000".equals(session.server.lastSmsCode(Session.PHONE)) ? "111111" : "000000");
            ((CheckBox) sms.findViewById(R.id.privacy_policy_check)).setChecked(true);
            sms.findViewById(R.id.btn_login).performClick();
            session.system.runFor(Duration.ofSeconds(2));
            assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
            // A refused code leaves the SMS screen open for another try.
            assertFalse(sms.isFinishing());
        }
    }

    @Test
    public void registeringATakenPhoneOffersSmsLogin() throws Exception {
        try (Session session = Session.started()) {
            session.server.createUser(Session.PHONE, Session.PASSWORD);
            LoginByPasswordActivity login = (LoginByPasswordActivity) session.launch();
            login.findViewById(R.id.text_register).performClick();
            RegisterActivity register = (RegisterActivity) session.open(session.started(RegisterActivity.class));
            type(register, R.id.edit_account, Session.PHONE);
            tapCodeButton(session, register, R.id.edit_verification);

            // A phone that is already taken raises confirmDialog. Its confirm button starts SMS
            // login and closes the register screen.
            assertTrue(register.confirmDialog.isShowing());
            register.confirmDialog.findViewById(R.id.btn_sure).performClick();
            assertNotNull(session.started(LoginBySMSActivity.class));
            assertTrue(register.isFinishing());
        }
    }

    @Test
    public void areaCodesFallBackToTheBundledListWhenTheServerFails() throws Exception {
        try (Session session = Session.started()) {
            LoginByPasswordActivity login = (LoginByPasswordActivity) session.launch();
            tap(field(login, R.id.edit_account), true);
            Intent request = session.started(PhoneZoneNumActivity.class);
            // The server is stopped after the picker's intent was taken but before the picker is
            // opened, so its list request fails and "+852" has to come from the bundled list.
            session.server.stop();
            PhoneZoneNumActivity picker = (PhoneZoneNumActivity) session.open(request);
            session.system.runFor(Duration.ofSeconds(2));
            clickZone(picker, "+852");
            assertEquals("852", shadowOf(picker).getResultIntent().getStringExtra(IntentKey.VALUE.getValue()));
        }
    }

    @Test
    public void resetPasswordLogsInWithTheNewOneOnly() throws Exception {
        try (Session session = Session.started()) {
            session.server.createUserWithApartment(Session.PHONE, Session.PASSWORD, "Green Garden", "Building 1", "101");
            LoginByPasswordActivity login = (LoginByPasswordActivity) session.launch();
            ResetPasswordActivity reset = (ResetPasswordActivity) session.open(forgotPassword(session, login));
            type(reset, R.id.edit_password, "newpass456");
            reset.findViewById(R.id.btn_save).performClick();
            // Waits until the reset screen finishes, so the reset request has been made before the
            // log is checked.
            until(session, reset::isFinishing);
            assertTrue(session.server.requests().contains("POST /users/forgetPassword"));

            type(login, R.id.edit_account, Session.PHONE);
            type(login, R.id.edit_password, Session.PASSWORD);
            ((CheckBox) login.findViewById(R.id.privacy_policy_check)).setChecked(true);
            // The old password must now be refused, and until waits for that toast.
            login.findViewById(R.id.btn_login).performClick();
            until(session, () -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
            session.system.runFor(Duration.ofMillis(100));
            // The second attempt reuses the same screen, account and checked privacy box, and
            // changes only the password.
            type(login, R.id.edit_password, "newpass456");
            login.findViewById(R.id.btn_login).performClick();
            assertNotNull(session.open(session.started(MainActivity.class)));
        }
    }

    @Test
    public void autoLoginOpensTheMainPageOnTheNextStart() throws Exception {
        try (Session session = Session.started()) {
            session.logIn();
            assertNotNull(storedToken());
            // A new launcher stands for the next app start, with the token the first login stored
            // still in the preferences.
            Robolectric.buildActivity(LauncherActivity.class,
                    session.app.getPackageManager().getLaunchIntentForPackage(session.app.getPackageName())).setup();
            assertNotNull(session.started(MainActivity.class));
            // The stored token is sent to PUT /token instead of the user logging in again.
            assertTrue(session.server.requests().contains("PUT /token"));
            session.system.runFor(Duration.ofMillis(500));
            Intent next;
            // Drains every activity the app started. getNextStartedActivity returns null once the
            // queue is empty, so each start is checked once.
            while ((next = shadowOf(session.app).getNextStartedActivity()) != null) {
                assertFalse("no login screen", next.getComponent().getClassName().equals(LoginByPasswordActivity.class.getName()));
            }
        }
    }

    @Test
    public void forcedLogoutOpensTheLoginScreen() throws Exception {
        try (Session session = Session.started()) {
            session.logIn();
            // The server forgets the phone's tokens, so the next authenticated calls are refused.
            session.server.dropTokens(Session.PHONE);
            // The main page reloads its sections (as after an apartment change); the calls are answered SYS_0050.
            EventBus.getDefault().post(new EventBusMessage(true));
            assertNotNull(session.started(LoginByPasswordActivity.class));
            // The sign-out text is a string resource of the aihomelib module, not of this app.
            String signedOut = session.app.getString(com.telnevio.aihomelib.R.string.B3);
            assertTrue(ShadowToast.showedToast(signedOut));
            // Forced logout also clears the stored token.
            assertNull(storedToken());
        }
    }

    // ---- the user's taps ----

    /** Opens SMS login from the password screen, asks for a code and logs in with it. */
    private static LoginBySMSActivity smsLogIn(Session session, String phone) {
        LoginByPasswordActivity login = (LoginByPasswordActivity) session.launch();
        login.findViewById(R.id.btn_sms).performClick();
        LoginBySMSActivity sms = (LoginBySMSActivity) session.open(session.started(LoginBySMSActivity.class));
        type(sms, R.id.edit_account, phone);
        tapCodeButton(session, sms, R.id.edit_verification);
        type(sms, R.id.edit_verification, session.server.lastSmsCode(phone));
        ((CheckBox) sms.findViewById(R.id.privacy_policy_check)).setChecked(true);
        sms.findViewById(R.id.btn_login).performClick();
        // Three seconds for the login request and the screens it starts. Callers then look for
        // MainActivity or SetPasswordActivity among the started intents.
        session.system.runFor(Duration.ofSeconds(3));
        return sms;
    }

    /** Forgot password from the login screen up to the verified code; returns the reset screen's intent. */
    private static Intent forgotPassword(Session session, LoginByPasswordActivity login) {
        login.findViewById(R.id.text_forget_pwd).performClick();
        ForgetPasswordActivity forget = (ForgetPasswordActivity) session.open(session.started(ForgetPasswordActivity.class));
        type(forget, R.id.edit_account, Session.PHONE);
        tapCodeButton(session, forget, R.id.edit_verification);
        type(forget, R.id.edit_verification, session.server.lastSmsCode(Session.PHONE));
        forget.findViewById(R.id.btn_next).performClick();
        session.system.runFor(Duration.ofSeconds(2));
        // Only the intent is returned, so callers can either check its extras or open it.
        return session.started(ResetPasswordActivity.class);
    }

    /**
     * Always logs in as Session.PHONE; only the password varies between callers.
     */
    private static void passwordLogIn(Session session, LoginByPasswordActivity login, String password) {
        type(login, R.id.edit_account, Session.PHONE);
        type(login, R.id.edit_password, password);
        ((CheckBox) login.findViewById(R.id.privacy_policy_check)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        session.system.runFor(Duration.ofSeconds(3));
    }

    private static void until(Session session, java.util.function.BooleanSupplier done) {
        // The assertion turns a runUntil that returned without the condition holding into a test
        // failure.
        session.system.runUntil(done);
        assertTrue(done.getAsBoolean());
    }

    private static String storedToken() {
        // The "token" preference; null means no one is logged in.
        return SharePreferenceUtils.INSTANCE.getPreferences().getString("token", null);
    }

    private static MyCustomEditText field(Activity screen, int id) {
        // Every id passed here must belong to a MyCustomEditText, or the cast throws.
        return (MyCustomEditText) screen.findViewById(id);
    }

    private static void type(Activity screen, int id, String text) {
        // The text goes into the field's inner EditText.
        field(screen, id).getEditText().setText(text);
    }

    static void tapCodeButton(Session session, Activity screen, int id) {
        // false selects the code button, and two seconds then let the code request finish.
        tap(field(screen, id), false);
        session.system.runFor(Duration.ofSeconds(2));
    }

    /** Taps the code field's button; the code is sent and the button counts down. */
    static void askCode(Session session, Activity screen) {
        MyCustomEditText code = field(screen, R.id.edit_verification);
        // Before the tap the button shows the get-code label. Afterwards counting must be true and
        // the label must have changed, meaning the countdown runs.
        assertEquals(screen.getString(R.string.login_get_verification), code.verificationText);
        tapCodeButton(session, screen, R.id.edit_verification);
        assertTrue(code.verificationText, code.counting && !code.verificationText.equals(screen.getString(R.string.login_get_verification)));
    }

    /** Taps a control the field draws: its area-code part, or its code button. */
    private static void tap(MyCustomEditText field, boolean areaCode) {
        // The field is drawn before its rectangles are read. Math.max keeps the bitmap at least
        // 1×1 px, because createBitmap rejects a zero width or height, which an unmeasured field
        // has.
        field.draw(new Canvas(Bitmap.createBitmap(Math.max(1, field.getWidth()), Math.max(1, field.getHeight()), Bitmap.Config.ARGB_8888)));
        RectF r = areaCode ? field.zoneNumRect : field.countdownRect;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the rectangle's centre with the same timestamps form a tap. They go
        // straight to onTouchEvent without passing through view dispatch.
        field.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        field.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    /** Clicks the picker's row showing this code. */
    private static void clickZone(PhoneZoneNumActivity picker, String shown) {
        ViewGroup list = picker.findViewById(R.id.recycle_view);
        // Measuring and laying out the list at 480×2000 px makes it create its rows; without a
        // layout pass it has no children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView code = row.findViewById(R.id.zone_num);
            // contentEquals compares against the CharSequence the row shows, so a styled text
            // still matches.
            if (code != null && shown.contentEquals(code.getText())) {
                // The click goes to the row's background view rather than to the row itself.
                row.findViewById(R.id.background).performClick();
                return;
            }
        }
        // No visible row shows the code, so the test fails here rather than checking an empty
        // result.
        throw new AssertionError("no row " + shown);
    }
}
