package com.telnevio.community;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Personal information and faces (issue 7) on the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    static void click(Session session, Activity screen, int id) {
        screen.findViewById(id).performClick();
        session.system.runFor(Duration.ofSeconds(2));
    }

    /** Profile tab avatar → the user info screen. */
    static Activity openUserInfo(Session session, MainActivity main) {
        click(session, main, R.id.image_avatar);
        return session.open(session.started(UserInfoActivity.class));
    }

    @Test
    public void profileEdit() throws Exception {
        try (Session session = Session.started()) {
            Activity info = openUserInfo(session, session.logIn());
            assertTrue(session.server.requests().contains("GET /users/info"));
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
            shadowOf(info).receiveResult(toModify, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
            assertEquals("Neighbour", ((TextView) info.findViewById(R.id.my_name)).getText().toString());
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
        code.startCountdown();
        session.system.runFor(Duration.ofSeconds(2));
        String sent = session.server.lastSmsCode(phone);
        code.getEditText().setText(rightCode ? sent : "000000".equals(sent) ? "111111" : "000000");
        click(session, modify, R.id.btn_save);
        return modify;
    }

    @Test
    public void phoneChange() throws Exception {
        try (Session session = Session.started()) {
            Activity modify = changePhone(session, "13900000009", true);
            assertTrue(modify.isFinishing());
            assertEquals("13900000009", session.server.userInfo("13900000009").get("loginName").getAsString());
        }
    }

    @Test
    public void phoneChangeWithAWrongCodeStays() throws Exception {
        try (Session session = Session.started()) {
            Activity modify = changePhone(session, "13900000009", false);
            assertFalse(modify.isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast() != null);
            assertEquals(null, session.server.userInfo("13900000009"));
        }
    }

    /** Profile → face registration → register with the newest picture on the device. */
    static Activity registerFace(Session session) throws Exception {
        MainActivity main = DoorTest.logInWithPasses(session, DoorTest.ALL_ON);
        Activity info = openUserInfo(session, main);
        click(session, info, R.id.text_register_face);
        Activity face = session.open(session.started(RegisterFaceActivity.class));
        shadowOf(session.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM/GalleryFinal");
        pictures.mkdirs();
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "IMG1.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(session, face, R.id.btn_register);
        session.system.runFor(Duration.ofSeconds(3));
        return face;
    }

    @Test
    public void faceRegister() throws Exception {
        try (Session session = Session.started()) {
            registerFace(session);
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
            assertTrue(session.server.requests().stream().anyMatch(r -> r.startsWith("GET /users/publics/access/face/assets")));
            RecyclerView rows = permissions.findViewById(R.id.recycle_data);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            View row = rows.findViewHolderForAdapterPosition(0).itemView;
            assertTrue(((TextView) row.findViewById(R.id.text_asset_name)).getText().toString().contains("101"));
        }
    }
}
