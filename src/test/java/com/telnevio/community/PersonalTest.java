/*
 * Drives the profile screens under Robolectric against the test server: the user info page, name
 * and phone changes, avatar upload, and face registration for the user and for a family member.
 * Each test opens a Session, logs in, clicks through screens with Session.click and session.open,
 * then checks the server's stored user, member and object data as well as the screens. The helpers
 * build on each other: openUserInfo is the entry for the edit flows, pictureOnDevice supplies the
 * image the avatar and face flows pick, and registerFace combines them. Results between separately
 * opened screens are passed by hand with receiveResult.
 */
package com.telnevio.community;

import static com.telnevio.community.Session.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.community.ui.main.UserFragment;

import com.telnevio.community.ui.personal.FacePermissionActivity;

import java.io.File;
import java.io.FileOutputStream;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.personal.ModifyPhoneActivity;
import com.telnevio.community.ui.personal.ModifyUserNameActivity;
import com.telnevio.community.ui.personal.RegisterFaceActivity;
import com.telnevio.community.ui.personal.UserInfoActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;

import com.telnevio.aihomelib.model.GHVerifyType;
import com.telnevio.community.ui.CordovaActivity;
import com.telnevio.community.ui.personal.RegisterFamilyFaceActivity;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;

/**
 * Personal information and faces on the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /** Profile tab avatar → the user info screen. */
    static Activity openUserInfo(Session session, MainActivity main) {
        // Clicking the avatar on the main page starts the user info screen, which session.open
        // then runs.
        click(session, main, R.id.image_avatar);
        return session.open(session.started(UserInfoActivity.class));
    }

    @Test
    public void profileEdit() throws Exception {
        try (Session session = Session.started()) {
            Activity info = openUserInfo(session, session.logIn());
            assertTrue(session.server.requests().contains("GET /users/info"));
            // The name field shows the nickname the server stores for the user, fetched by the
            // user info request checked just before.
            assertEquals(session.server.userInfo(Session.PHONE).get("nickName").getAsString(),
                    ((TextView) info.findViewById(R.id.my_name)).getText().toString());
        }
    }

    @Test
    public void nameChange() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            Activity info = openUserInfo(session, main);
            click(session, info, R.id.nick_name_layout);
            Intent toModify = session.started(ModifyUserNameActivity.class);
            Activity modify = session.open(toModify);
            ((EditText) modify.findViewById(R.id.modify_user_name_edit)).setText("Neighbour");
            click(session, modify, R.id.text_right_subtitle);
            assertEquals("Neighbour", session.server.userInfo(Session.PHONE).get("nickName").getAsString());
            assertTrue(modify.isFinishing());
            // The info screen does not get the edit screen's result on its own, so the edit
            // screen's result intent is handed to it with RESULT_OK; the info name updates only
            // after this.
            shadowOf(info).receiveResult(toModify, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
            assertEquals("Neighbour", ((TextView) info.findViewById(R.id.my_name)).getText().toString());
            // The new name must also reach the main page's profile tab; only UserFragment
            // instances among its fragments are checked.
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof UserFragment) {
                    assertEquals("Neighbour", ((TextView) tab.getView().findViewById(R.id.text_name)).getText().toString());
                }
            }
        }
    }

    /** Opens the phone screen, asks a code for the number, enters it and saves. */
    static Activity changePhone(Session session, String phone, boolean rightCode) {
        Activity info = openUserInfo(session, session.logIn());
        click(session, info, R.id.layout_phone);
        Activity modify = session.open(session.started(ModifyPhoneActivity.class));
        MyCustomEditText number = modify.findViewById(R.id.edit_phone);
        MyCustomEditText code = modify.findViewById(R.id.edit_verification);
        number.getEditText().setText(phone);
        // AccountTest.askCode requests the SMS code; the server keeps the last code sent to each
        // number, which is read next.
        AccountTest.askCode(session, modify);
        String sent = session.server.lastSmsCode(phone);
        // The wrong code is built to differ from the one sent: if the server sent 000000 the test
        // enters 111111, otherwise it enters 000000.
        code.getEditText().setText(rightCode ? sent : "000000".equals(sent) ? "111111" : "000000");
        click(session, modify, R.id.btn_save);
        return modify;
    }

    @Test
    public void phoneChange() throws Exception {
        try (Session session = Session.started()) {
            Activity modify = changePhone(session, "13900000009", true);
            assertTrue(modify.isFinishing());
            // After the change, the server knows the user under the new number as login name.
            assertEquals("13900000009", session.server.userInfo("13900000009").get("loginName").getAsString());
        }
    }

    @Test
    public void phoneChangeWithAWrongCodeStays() throws Exception {
        try (Session session = Session.started()) {
            Activity modify = changePhone(session, "13900000009", false);
            assertFalse(modify.isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast() != null);
            // No user exists under the new number, so the wrong code changed nothing on the
            // server.
            assertEquals(null, session.server.userInfo("13900000009"));
        }
    }

    /** Profile → face registration → register with the newest picture on the device. */
    static Activity registerFace(Session session) throws Exception {
        // Logs in with DoorTest's ALL_ON passes rather than a plain logIn.
        MainActivity main = DoorTest.logInWithPasses(session, DoorTest.ALL_ON);
        Activity info = openUserInfo(session, main);
        click(session, info, R.id.text_register_face);
        Activity face = session.open(session.started(RegisterFaceActivity.class));
        // The picture is written after the face screen opens and before Register is clicked, so it
        // is in the gallery folder when the screen picks one.
        pictureOnDevice(session);
        click(session, face, R.id.btn_register);
        // Three seconds let the upload and the server's replies finish.
        session.system.runFor(Duration.ofSeconds(3));
        return face;
    }

    /** Camera and storage granted, and a picture in the gallery's folder; returns it. */
    static File pictureOnDevice(Session session) throws Exception {
        shadowOf(session.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picture goes in DCIM/GalleryFinal on external storage, the folder both the avatar
        // check and the face flows read from.
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM/GalleryFinal");
        pictures.mkdirs();
        // A blank 32 by 32 bitmap, compressed to JPEG at quality 90, gives the flows a real image
        // file to pick and upload.
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        File picture = new File(pictures, "IMG1.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    /** Native graphics: the screen shows the new file through ImageView.setImageURI, which legacy graphics cannot decode. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarChange() throws Exception {
        try (Session session = Session.started()) {
            Activity info = openUserInfo(session, session.logIn());
            pictureOnDevice(session);
            click(session, info, R.id.avatar_layout);
            // The avatar row opens a dialog whose photo button starts the picture path.
            ShadowDialog.getLatestDialog().findViewById(R.id.text_photo).performClick();
            session.system.runFor(Duration.ofSeconds(3));
            // The server stores the new avatar under a key starting with avatar/.
            String key = session.server.userInfo(Session.PHONE).get("avatarKey").getAsString();
            assertTrue(key, key.startsWith("avatar/"));
            // Only files starting with IMG_ are listed, which excludes IMG1.jpg from
            // pictureOnDevice; the single match is the picture the app saved, and its bytes must
            // equal the object uploaded under public/ plus the key.
            File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/GalleryFinal").listFiles((d, n) -> n.startsWith("IMG_"));
            assertEquals(1, shots.length);
            assertArrayEquals(Files.readAllBytes(shots[0].toPath()), session.server.object("public/" + key));
            assertEquals(info.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The family member's phone: it is given to addMember, receives the verification code, and is
     * passed as the member's mobilePhone to the page.
     */
    static final String MEMBER = "13900000002";

    /** The family page (profile tab) asks for a member's face with this code: ViewPlugin jumpPage → the member's face screen. */
    static Activity openFamilyFace(Session session, MainActivity main, String memberId, String code) throws Exception {
        // The page call needs the current asset's id, so the test waits until the service has one.
        PushTest.await(session, "an asset is current", () -> session.app.getService().getCurrentAsset() != null);
        click(session, main, R.id.text_family);
        CordovaActivity page = (CordovaActivity) session.open(session.started(CordovaActivity.class));
        // The call holds the view name familyFace and data with the asset id, the SMS code, and
        // the member's id and phone.
        JSONObject call = new JSONObject().put("view", "familyFace").put("data", new JSONObject()
                .put("assetId", session.app.getService().getCurrentAsset().getId()).put("smsCode", code)
                .put("familyInfo", new JSONObject().put("id", memberId).put("mobilePhone", MEMBER)));
        // ViewPlugin's jumpPage action gets the call as a JSON string inside an argument array,
        // with a callback bound to the page's web view; it starts the member's face screen, opened
        // on the next line.
        page.webView.getPluginManager().getPlugin("ViewPlugin")
                .execute("jumpPage", new JSONArray().put(call.toString()), new CallbackContext("ViewPlugin1", page.webView));
        return session.open(session.started(RegisterFamilyFaceActivity.class));
    }

    @Test
    public void faceFamily() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String member = session.server.addMember(Session.PHONE, MEMBER, "Li Lei");
            // The code is sent to the member's phone and the call blocks until done, so the server
            // has a code to hand over next.
            session.app.getService().sendVerifyCode(MEMBER, "86", null, GHVerifyType.Certificate).blockingSubscribe();
            Activity face = openFamilyFace(session, main, member, session.server.lastSmsCode(MEMBER));
            assertTrue(session.server.requests().contains("GET /users/members/" + member + "/face"));
            pictureOnDevice(session);
            click(session, face, R.id.btn_register);
            session.system.runFor(Duration.ofSeconds(3));
            String key = session.server.member(member).get("faceImageKey").getAsString();
            assertTrue(key, key.startsWith("face/"));
            // A member's face goes to the private store under a face/ key, unlike the avatar,
            // which is public.
            assertTrue(session.server.object("private/" + key).length > 0);
            // After registering, the screen stays open and shows the face permission section.
            assertEquals(View.VISIBLE, face.findViewById(R.id.layout_face_permission).getVisibility());
            assertFalse(face.isFinishing());
        }
    }

    @Test
    public void faceFamilyWithARefusedCodeCloses() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String member = session.server.addMember(Session.PHONE, MEMBER, "Li Lei");
            // No code was sent in this test, so 000000 is refused and the face screen closes at
            // once with a toast.
            Activity face = openFamilyFace(session, main, member, "000000");
            assertTrue(face.isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast() != null);
            // The member has no face stored after the refusal.
            assertFalse(session.server.member(member).has("faceUrl"));
        }
    }

    /** Revoke a row, the face is deleted meanwhile, then grant: the row stays without permission and shows why. */
    @Test
    public void facePermissionGrantWithoutAFace() throws Exception {
        try (Session session = Session.started()) {
            // registerFace leaves the face screen open beneath the permission screen; it is used
            // below to delete the face.
            Activity face = registerFace(session);
            Activity permissions = session.open(session.started(FacePermissionActivity.class));
            RecyclerView rows = permissions.findViewById(R.id.recycle_data);
            // Revoking asks for confirmation; afterwards the row's grant layout is visible.
            firstRow(rows).findViewById(R.id.btn_cancel_permission).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, firstRow(rows).findViewById(R.id.layout_permission).getVisibility());

            // The face screen's right subtitle deletes the face after a confirmation, checked by
            // the DELETE request.
            click(session, face, R.id.text_right_subtitle);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(2));
            assertTrue(session.server.requests().contains("DELETE /users/face"));

            // Granting now fails: the row keeps its grant layout and shows the server's reason.
            firstRow(rows).findViewById(R.id.btn_permission).performClick();
            session.system.runFor(Duration.ofSeconds(2));
            View row = firstRow(rows);
            assertEquals(View.VISIBLE, row.findViewById(R.id.layout_permission).getVisibility());
            assertEquals("no face registered", ((TextView) row.findViewById(R.id.text_reason)).getText().toString());
        }
    }

    /**
     * Measures and lays out the list at 1080 by 1920 pixels so row 0 is bound, then returns its
     * view; without a layout there is no holder for position 0. It is called again after each
     * change because a rebind may put row 0 in a different view.
     */
    static View firstRow(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void faceRegister() throws Exception {
        try (Session session = Session.started()) {
            registerFace(session);
            // Registering reads the current face detail, then uploads the face with a PUT.
            assertTrue(session.server.requests().contains("GET /users/faceDetail"));
            assertTrue(session.server.requests().contains("PUT /users/face"));
        }
    }

    @Test
    public void facePermission() throws Exception {
        try (Session session = Session.started()) {
            Activity face = registerFace(session);
            click(session, face, R.id.text_face_permission);
            Activity permissions = session.open(session.started(FacePermissionActivity.class));
            // Opening the permission screen asks for the assets the face can open; the request is
            // matched by prefix because it may carry more path or query.
            assertTrue(session.server.requests().stream().anyMatch(r -> r.startsWith("GET /users/publics/access/face/assets")));
            RecyclerView rows = permissions.findViewById(R.id.recycle_data);
            // Same measure and layout as firstRow, so row 0 is bound before it is read.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            View row = rows.findViewHolderForAdapterPosition(0).itemView;
            assertTrue(((TextView) row.findViewById(R.id.text_asset_name)).getText().toString().contains("101"));
        }
    }
}
