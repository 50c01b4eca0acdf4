package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.widget.EditText;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.smarthome.AIHomeActivity;
import com.telnevio.community.ui.smarthome.camera.AddCameraStep1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Smart-home camera jobs. The camera and the Ezviz cloud are the stand-in in stubs/ezviz, which
 * cannot reach a cloud: the jobs are followed up to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /** Hub → Home + → "Ezviz camera": the first add-camera step, with fine location on. */
    static AddCameraStep1Activity openAddCamera(Session session) {
        // The user's own home is in a community with the smart-home function on.
        String asset = session.server.createUserWithApartment(Session.PHONE, Session.PASSWORD, "Green Garden", "Building 1", "101");
        session.server.setCommunityFunctions(session.server.communityOfAsset(asset), "FUN02011");
        MainActivity main = session.logIn();
        Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        IntercomTest.clickRow(main.findViewById(R.id.recycle_fun), main.getString(R.string.fun_2011_aihome));
        Activity hub = session.open(session.started(AIHomeActivity.class));
        hub.findViewById(R.id.image_right).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        clickText(choose.findViewById(R.id.container), hub.getString(R.string.yingshi_camera));
        return (AddCameraStep1Activity) session.open(session.started(AddCameraStep1Activity.class));
    }

    static void clickText(android.view.ViewGroup rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (IntercomTest.shows(rows.getChildAt(i), text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static void fill(Activity step1, String name, String serial, String code) {
        // Butter Knife takes one click per main-loop turn: let the loop turn first.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) step1.findViewById(R.id.edit_name)).setText(name);
        ((EditText) step1.findViewById(R.id.edit_sn)).setText(serial);
        ((EditText) step1.findViewById(R.id.edit_code)).setText(code);
    }

    @Test
    public void shCamAdd() throws Exception {
        try (Session session = Session.started()) {
            AddCameraStep1Activity step1 = openAddCamera(session);
            fill(step1, "Door camera", "D12345678", "ABCDEF");
            step1.findViewById(R.id.btn_next).performClick();
            session.system.runFor(Duration.ofSeconds(3));
            // A token is fetched for the probe; the stand-in SDK reaches no Ezviz cloud and says so.
            assertTrue(session.server.requests().contains("GET /smarthome/custom/token"));
            assertEquals(String.format(step1.getString(R.string.third_platform_error), "the Ezviz cloud cannot be reached"),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void addCameraChecksItsFields() throws Exception {
        try (Session session = Session.started()) {
            AddCameraStep1Activity step1 = openAddCamera(session);
            fill(step1, "", "D12345678", "ABCDEF");
            step1.findViewById(R.id.btn_next).performClick();
            assertEquals(step1.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
            fill(step1, "Door camera", "D1234", "ABCDEF");
            step1.findViewById(R.id.btn_next).performClick();
            assertEquals(step1.getString(R.string.please_scan_sn), ShadowToast.getTextOfLatestToast());
            fill(step1, "Door camera", "D12345678", "AB");
            step1.findViewById(R.id.btn_next).performClick();
            assertEquals(step1.getString(R.string.please_input_code), ShadowToast.getTextOfLatestToast());
            assertTrue(!session.server.requests().contains("GET /smarthome/custom/token"));
        }
    }

    @Test
    public void shCamAddQr() throws Exception {
        try (Session session = Session.started()) {
            AddCameraStep1Activity step1 = openAddCamera(session);
            org.robolectric.Shadows.shadowOf(session.app).grantPermissions(android.Manifest.permission.CAMERA);
            step1.findViewById(R.id.image_scan).performClick();
            session.system.runFor(Duration.ofSeconds(1));
            org.robolectric.shadows.ShadowActivity.IntentForResult scan =
                    org.robolectric.Shadows.shadowOf(step1).getNextStartedActivityForResult();
            assertEquals("zxing.activity.CaptureActivity", scan.intent.getComponent().getClassName());
            assertEquals("intent_sn", scan.intent.getStringExtra("intent_value"));
            // The scanner answers with serial and code: both fields are filled.
            android.content.Intent read = new android.content.Intent()
                    .putExtra("intent_sn", "D12345678").putExtra("intent_verify_code", "ABCDEF");
            org.robolectric.Shadows.shadowOf(step1).receiveResult(scan.intent, Activity.RESULT_OK, read);
            assertEquals("D12345678", ((EditText) step1.findViewById(R.id.edit_sn)).getText().toString());
            assertEquals("ABCDEF", ((EditText) step1.findViewById(R.id.edit_code)).getText().toString());
            // A code that lacks the verification code is refused.
            org.robolectric.Shadows.shadowOf(step1).receiveResult(scan.intent, Activity.RESULT_OK,
                    new android.content.Intent().putExtra("intent_sn", "D87654321"));
            assertEquals(step1.getString(R.string.invalid_qrcode), ShadowToast.getTextOfLatestToast());
            assertEquals("D12345678", ((EditText) step1.findViewById(R.id.edit_sn)).getText().toString());
        }
    }
}
