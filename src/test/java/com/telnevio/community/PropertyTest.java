/*
 * Drives the property screens under Robolectric against the test server that Session starts. Each
 * test seeds that server with communities, groups, buildings, apartments or parking spaces, logs
 * in, and walks from screen to screen: it clicks a view, takes the intent that session.started
 * reports for the next activity class, and opens it with session.open. It then checks view text,
 * toasts, activity results, or the requests and certifications the server recorded. The helpers
 * build on each other: openApartments feeds chooseResidential, which certify uses before calling
 * submit; scan types a decoded code into the capture screen. session.system.runFor advances time
 * so server answers and posted callbacks land before the assertions.
 */
package com.telnevio.community;

import static com.telnevio.community.Session.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.property.ApartmentActivity;
import com.telnevio.community.ui.property.CertificationRecordActivity;
import com.telnevio.community.ui.property.InputMacActivity;
import com.telnevio.community.ui.property.ParkingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.telnevio.community.ui.property.AuthenticationChooseActivity;
import com.telnevio.community.ui.property.CertificateActivity;
import com.telnevio.community.ui.property.ChooseHouseActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;

import java.util.List;

import android.widget.CheckBox;

import com.telnevio.community.ui.login.LoginByPasswordActivity;



import zxing.activity.CaptureActivity;

import java.time.Duration;

/**
 * Property: apartments, parking, certification on the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

    /**
     * Measures and lays out the list at a fixed 1080x1920 size. Without this pass the RecyclerView
     * has created no view holders, so findViewHolderForAdapterPosition would return null. Tests
     * call it again after the data changes so that newly bound rows exist.
     */
    static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView rows = screen.findViewById(id);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /**
     * Clicks the apartment entry on the main page and returns the live ApartmentActivity that the
     * click started.
     */
    static Activity openApartments(Session session, MainActivity main) {
        click(session, main, R.id.text_apartment);
        return session.open(session.started(ApartmentActivity.class));
    }

    @Test
    public void myApartments() throws Exception {
        try (Session session = Session.started()) {
            Activity apartments = openApartments(session, session.logIn());
            // Row 0 exists only after the layout pass and holds the first apartment the logged-in
            // user has.
            View row = laidOut(apartments, R.id.recycle_data).findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Green Garden", ((TextView) row.findViewById(R.id.text_community)).getText().toString());
            assertEquals(apartments.getString(R.string.owner), ((TextView) row.findViewById(R.id.text_type)).getText().toString());
        }
    }

    @Test
    public void certRecords() throws Exception {
        try (Session session = Session.started()) {
            Activity apartments = openApartments(session, session.logIn());
            click(session, apartments, R.id.text_right_subtitle);
            session.open(session.started(CertificationRecordActivity.class));
            // startsWith matches the request line whatever follows the path, such as a query
            // string.
            assertTrue(session.server.requests().stream().anyMatch(r -> r.startsWith("GET /users/identify/records")));
        }
    }

    @Test
    public void myParking() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            // Seeds a parking space "P-017" in a new community and grants it to the login phone.
            // grantAsset returns the asset id that the row shows.
            String space = session.server.addParkingSpace(session.server.addCommunity("Blue Bay"), "P-017");
            String asset = session.server.grantAsset(Session.PHONE, space, 0);
            Activity parking = session.open(new Intent(main, ParkingActivity.class));
            // Two seconds let the parking list request return before the list is laid out.
            session.system.runFor(Duration.ofSeconds(2));
            RecyclerView rows = laidOut(parking, R.id.recycle_data);
            assertEquals(1, rows.getAdapter().getItemCount());
            View row = rows.findViewHolderForAdapterPosition(0).itemView;
            // The row shows only the first five characters of the asset id. For example, an id
            // "abcdef12" is shown as "abcde", so the id must be at least five characters long.
            assertEquals(asset.substring(0, 5), ((TextView) row.findViewById(R.id.text_id_value)).getText().toString());
        }
    }

    /** Parking → + → scan a parking space's device code → certify it: a pending request for the space. */
    @Test
    public void myParkingAddByScan() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String space = session.server.addParkingSpace(session.server.addCommunity("Blue Bay"), "P-017");
            // Camera permission is granted up front so that tapping the plus button reaches the
            // scanner.
            shadowOf(session.app).grantPermissions(Manifest.permission.CAMERA);
            click(session, session.open(new Intent(main, ParkingActivity.class)), R.id.image_right);
            // The decoded text is "1," followed by the server's code for the space, the same form
            // userWithoutAHomeReachesCertify uses for a house.
            scan(session, "1," + session.server.apartmentQrCode(space));
            Intent intent = session.started(CertificateActivity.class);
            // The certification screen learns from this extra that it certifies a parking space
            // and not an apartment.
            assertEquals("intent_auth_park", intent.getStringExtra("intent_value"));
            Activity certify = session.open(intent);
            submit(session, certify, true);
            assertEquals(certify.getString(R.string.certificate_successfully), ShadowToast.getTextOfLatestToast());
            List<JsonObject> records = session.server.certifications(Session.PHONE);
            // Exactly one record is stored, and it carries the parking asset type and the space's
            // name.
            assertEquals(1, records.size());
            assertEquals(1, records.get(0).get("assetsType").getAsInt());
            assertEquals("P-017", records.get(0).get("assetsFullName").getAsString());
        }
    }

    @Test
    public void gatewayMac() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            Activity mac = session.open(new Intent(main, InputMacActivity.class));
            click(session, mac, R.id.text_right_subtitle);
            // With the MAC field still empty, the save click only shows this toast.
            assertEquals(mac.getString(R.string.please_input_mac), ShadowToast.getTextOfLatestToast());
            ((EditText) mac.findViewById(R.id.edit_mac)).setText("AA:BB:CC:DD:EE:FF");
            click(session, mac, R.id.text_right_subtitle);
            // contains needs an exact match, so the request line must be exactly this method and
            // path with nothing appended.
            assertTrue(session.server.requests().contains("POST /smarthome/gateways"));
        }
    }

    /** The scanner reads a code (typed, as there is no camera) and confirms it. */
    static void scan(Session session, String decoded) {
        // Expects a previous click to have started CaptureActivity, and opens it. Setting the text
        // and clicking confirm takes the same path as a real read, and two seconds let the
        // resulting navigation settle.
        CaptureActivity scanner = (CaptureActivity) session.open(session.started(CaptureActivity.class));
        scanner.text.setText(decoded);
        scanner.confirm.performClick();
        session.system.runFor(Duration.ofSeconds(2));
    }

    /** Apartments → add → scan a community code → residential: returns the certification screen's intent. */
    static Intent chooseResidential(Session session, MainActivity main, String communityId) {
        // Without the camera grant the add button would not reach the scanner that scan opens.
        shadowOf(session.app).grantPermissions(Manifest.permission.CAMERA);
        click(session, openApartments(session, main), R.id.btn_add);
        // The community id sits between two fixed fields of the decoded text.
        scan(session, "0," + communityId + ",0");
        // Confirming a community code leads to the screen that chooses the kind of certification.
        Activity choose = session.open(session.started(AuthenticationChooseActivity.class));
        click(session, choose, R.id.layout_residential_certification);
        // Returns the intent without opening it, so that certChoose can inspect its extras and
        // other callers can open it.
        return session.started(CertificateActivity.class);
    }

    @Test
    public void certChoose() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String community = session.server.addCommunity("Blue Bay");
            Intent certify = chooseResidential(session, main, community);
            // The community id from the scanned code is passed on in the intent, and the value
            // extra marks an apartment certification.
            assertEquals(community, certify.getStringExtra("intent_community_id"));
            assertEquals("intent_auth_apartment", certify.getStringExtra("intent_value"));
        }
    }

    @Test
    public void chooseHouse() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String community = session.server.addCommunity("Blue Bay");
            String group = session.server.addGroup(community, "North");
            // Two buildings in group "North": B2 holds house 202, which the test expects to pick,
            // and B3 holds 303.
            String house = session.server.addApartment(session.server.addBuilding(community, group, "B2"), "202");
            session.server.addApartment(session.server.addBuilding(community, group, "B3"), "303");
            Activity certify = session.open(chooseResidential(session, main, community));
            // Tapping the chosen-property field starts ChooseHouseActivity.
            click(session, certify, R.id.text_choosed_property);
            Activity choose = session.open(session.started(ChooseHouseActivity.class));
            // Two quick taps: only the building tapped last fills the list.
            laidOut(choose, R.id.building_list).findViewHolderForAdapterPosition(1).itemView.performClick();
            // Position 0 must be building B2, because the result is later checked for house 202.
            laidOut(choose, R.id.building_list).findViewHolderForAdapterPosition(0).itemView.performClick();
            // Both building requests get time to answer; the list then has to hold only the houses
            // of the building tapped last.
            session.system.runFor(Duration.ofSeconds(2));
            assertEquals(1, laidOut(choose, R.id.house_list).getAdapter().getItemCount());
            laidOut(choose, R.id.house_list).findViewHolderForAdapterPosition(0).itemView.performClick();
            click(session, choose, R.id.text_right_subtitle);
            // The result intent is the one the screen set when the right-hand confirm was clicked.
            Intent result = shadowOf(choose).getResultIntent();
            assertEquals(house, result.getStringExtra("assetsId"));
            assertTrue(result.getStringExtra("name").contains("202"));
        }
    }

    /** Fills the certification form for a house and submits it with the code sent, or a wrong one. */
    static Activity certify(Session session, boolean rightCode) {
        MainActivity main = session.logIn();
        String community = session.server.addCommunity("Blue Bay");
        // The building has no group (null), unlike the one in chooseHouse.
        String house = session.server.addApartment(session.server.addBuilding(community, null, "B2"), "202");
        Intent intent = chooseResidential(session, main, community);
        Activity certify = session.open(intent);
        click(session, certify, R.id.text_choosed_property);
        // Skips the house picker and delivers its result directly, using the same name and
        // assetsId extras that chooseHouse shows the picker returns.
        Intent chosen = new Intent().putExtra("name", "B2 202").putExtra("assetsId", house);
        shadowOf(certify).receiveResult(session.started(ChooseHouseActivity.class), Activity.RESULT_OK, chosen);
        submit(session, certify, rightCode);
        return certify;
    }

    /** Name, the first identity, the SMS code sent to the login phone (or a wrong one), then submit. */
    static void submit(Session session, Activity certify, boolean rightCode) {
        ((EditText) certify.findViewById(R.id.owner_name)).setText("Han Mei");
        // Tapping the identity hint opens a dialog listing identity types.
        click(session, certify, R.id.tv_identify_hint);
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView rows = types.findViewById(R.id.recycle_data);
        // The dialog's list gets the same fixed layout pass as laidOut, so that row 0 exists.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        MyCustomEditText code = certify.findViewById(R.id.edit_verification);
        // After AccountTest.askCode runs on this screen, the code the server last sent to the
        // login phone is read back.
        AccountTest.askCode(session, certify);
        String sent = session.server.lastSmsCode(Session.PHONE);
        // A right code is the sent one. For a wrong code the value is "000000", or "111111" when
        // "000000" was the code sent, so a wrong code never equals the sent code.
        code.getEditText().setText(rightCode ? sent : "000000".equals(sent) ? "111111" : "000000");
        click(session, certify, R.id.btn_certificate);
    }

    @Test
    public void certifyHouse() throws Exception {
        try (Session session = Session.started()) {
            Activity certify = certify(session, true);
            assertEquals(certify.getString(R.string.certificate_successfully), ShadowToast.getTextOfLatestToast());
            List<JsonObject> records = session.server.certifications(Session.PHONE);
            assertEquals(1, records.size());
            // The stored record has verifyStatus 1 right after a successful submit.
            assertEquals(1, records.get(0).get("verifyStatus").getAsInt());
        }
    }

    @Test
    public void certifyWithAWrongCodeStoresNothing() throws Exception {
        try (Session session = Session.started()) {
            Activity certify = certify(session, false);
            // With a wrong code the certification screen stays open and no record reaches the
            // server.
            assertTrue(!certify.isFinishing());
            assertTrue(session.server.certifications(Session.PHONE).isEmpty());
        }
    }

    /** A user without any home logs in, is told so on the unlock button, scans a door station's code and reaches CERTIFY. */
    @Test
    public void userWithoutAHomeReachesCertify() throws Exception {
        try (Session session = Session.started()) {
            String community = session.server.addCommunity("Blue Bay");
            String house = session.server.addApartment(session.server.addBuilding(community, null, "B2"), "202");
            // The user has no apartment, unlike the user that createUserWithApartment makes in
            // PushTest.
            session.server.createUser(Session.PHONE, Session.PASSWORD);
            // Launching without a session lands on the password login screen.
            LoginByPasswordActivity login = (LoginByPasswordActivity) session.launch();
            ((MyCustomEditText) login.findViewById(R.id.edit_account)).getEditText().setText(Session.PHONE);
            ((MyCustomEditText) login.findViewById(R.id.edit_password)).getEditText().setText(Session.PASSWORD);
            ((CheckBox) login.findViewById(R.id.privacy_policy_check)).setChecked(true);
            login.findViewById(R.id.btn_login).performClick();
            // The login click starts MainActivity, which is then opened.
            MainActivity main = (MainActivity) session.open(session.started(MainActivity.class));
            shadowOf(session.app).grantPermissions(Manifest.permission.CAMERA);
            // For a user without a home, the unlock button shows a dialog, and its confirm button
            // leads on to the scanner.
            click(session, main, R.id.image_unlock);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(1));
            // A house's code leads straight to the certification screen.
            scan(session, "1," + session.server.apartmentQrCode(house));
            Activity certify = session.open(session.started(CertificateActivity.class));
            // The community name comes from the scanned house and shows that the house was
            // resolved on the server.
            assertEquals("Blue Bay", ((TextView) certify.findViewById(R.id.text_community_name)).getText().toString());
        }
    }
}
