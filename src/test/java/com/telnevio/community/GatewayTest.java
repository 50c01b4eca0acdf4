/*
 * Robolectric tests for the smart-home hub's add flows: the infrared remote path and the gateway
 * search and setup path. addInfrared, useLan, search and found are shared steps that each test
 * chains after SmartHomeTest.openHub has prepared the home on the server. Each test opens a
 * Session, plus a GatewayStandIn where a LAN is needed, in try-with-resources so both are closed
 * even when an assertion fails. Outcomes are read from toasts, dialogs and the WEB_PAGE extra of
 * the started CordovaActivity. savedZone reads the device id from that page and looks up the room
 * the server stored for it.
 */
package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.smarthome.AIHomeActivity;
import com.telnevio.community.ui.smarthome.AddControllerActivity;
import com.telnevio.community.util.IntentKey;

import com.telnevio.community.ui.CordovaActivity;
import android.app.Activity;

import com.telnevio.community.ui.ir.AddNewControllerActivity;
import com.telnevio.community.ui.ir.SelectProductActivity;
import com.telnevio.community.ui.smarthome.apartment.AddDeviceCheckActivity;
import com.telnevio.community.ui.smarthome.apartment.SearchActivity;
import com.telnevio.community.server.GatewayStandIn;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Gateway and IR remote jobs, from the smart-home hub's "+".
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    /** The hub's + → the add-type chooser → "infrared" (its second row). */
    static void addInfrared(Session session, AIHomeActivity hub) {
        // image_right is the hub's + button; the chooser is a dialog that only appears after the
        // main clock has run briefly, so getLatestDialog would otherwise return an older dialog or
        // null.
        hub.findViewById(R.id.image_right).performClick();
        session.system.runFor(Duration.ofMillis(300));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) chooser.findViewById(R.id.container)).getChildAt(1).performClick();
        // Eight seconds of clock lets the app finish its server lookup, after which it either
        // shows a toast or starts an add screen, as the tests below assert.
        session.system.runFor(Duration.ofSeconds(8));
    }

    /** The room the server holds for the device whose remote page this is (its deviceId). */
    static String savedZone(Session session, String page) {
        // The route sits after "#/", so removing that marker turns the fragment's query into a
        // normal URI query. For example, "...index.html#/rcsTvControllerForNative?deviceId=7"
        // becomes "...index.htmlrcsTvControllerForNative?deviceId=7", from which getQueryParameter
        // returns "7".
        String device = android.net.Uri.parse(page.replace("#/", "")).getQueryParameter("deviceId");
        // The zone is looked up in the home of Session.PHONE and returned as a string, so tests
        // compare it directly with the id that addZone returned.
        return session.server.device(session.server.homeOf(Session.PHONE), device).get("zoneId").getAsString();
    }

    @Test
    public void shIrTransponder() throws Exception {
        try (Session session = Session.started()) {
            // The empty setup leaves the home with no IR device, so the first attempt must fail.
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {});
            addInfrared(session, hub);
            // With no IR device in the home, the hub refuses with the transponder_not_found toast
            // and starts no screen.
            assertEquals(hub.getString(R.string.transponder_not_found), ShadowToast.getTextOfLatestToast());

            String home = session.server.homeOf(Session.PHONE);
            // A type "18" device with address IR0001 is added to a new zone of the same home that
            // openHub used.
            session.server.addDevice(home, "18", "Living-room IR", "IR0001", session.server.addZone(home, "Living room", "1"));
            addInfrared(session, hub);
            // The second attempt now starts AddControllerActivity, which carries the device's
            // address under IntentKey.ADDRESS.
            Intent add = session.started(AddControllerActivity.class);
            assertEquals("IR0001", add.getStringExtra(IntentKey.ADDRESS.getValue()));
        }
    }

    @Test
    public void shIrAddBasic() throws Exception {
        try (Session session = Session.started()) {
            // A one-element array lets the setup lambda hand the Bedroom zone id back to the test,
            // because a lambda cannot assign a local variable.
            String[] bedroom = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {
                session.server.addZone(home, "Living room", "1");
                bedroom[0] = session.server.addZone(home, "Bedroom", "1");
                // The IR device has no zone, yet the screen preselects "Living room", the first
                // zone added (asserted below).
                session.server.addDevice(home, "18", "Living-room IR", "IR0001", null);
            });
            addInfrared(session, hub);
            AddControllerActivity add = (AddControllerActivity) session.open(session.started(AddControllerActivity.class));
            assertEquals("Living room", ((TextView) add.findViewById(R.id.text_zone)).getText().toString());
            SmartHomeTest.pickRoom(session, add, R.id.text_zone, "Bedroom");
            assertEquals("Bedroom", ((TextView) add.findViewById(R.id.text_zone)).getText().toString());
            // Completing without a name is refused with the please_input_name toast, and nothing
            // is saved.
            add.findViewById(R.id.btn_complete).performClick();
            assertEquals(add.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
            session.system.runFor(Duration.ofMillis(100)); // ButterKnife takes the next click after a frame

            ((EditText) add.findViewById(R.id.edit_name)).setText("Sofa TV");
            add.findViewById(R.id.btn_complete).performClick();
            // Saving goes through the server; the confirmation dialog that follows names the new
            // remote.
            session.system.runFor(Duration.ofSeconds(8));
            Dialog done = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) done.findViewById(R.id.text_content)).getText().toString().contains("Sofa TV"));
            // Confirming opens the TV remote's web page, whose deviceId identifies the saved
            // remote.
            done.findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(4));
            String page = session.started(CordovaActivity.class).getStringExtra(IntentKey.WEB_PAGE.getValue());
            assertTrue(page, page.contains("#/rcsTvControllerForNative?deviceId="));
            // The stored zone is the Bedroom that was picked, not the Living room that was
            // preselected.
            assertEquals(bedroom[0], savedZone(session, page));
        }
    }

    @Test
    public void irSelectProductAndAddRemote() throws Exception {
        try (Session session = Session.started()) {
            String[] bedroom = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {
                // With a bound gateway and no IR device, the flow starts AddNewControllerActivity
                // rather than AddControllerActivity.
                session.server.bindGateway(home, "GW0001");
                session.server.addZone(home, "Living room", "1");
                bedroom[0] = session.server.addZone(home, "Bedroom", "1");
            });
            addInfrared(session, hub);
            AddNewControllerActivity add = (AddNewControllerActivity) session.open(session.started(AddNewControllerActivity.class));
            SmartHomeTest.pickRoom(session, add, R.id.text_zone, "Bedroom");
            assertEquals("Bedroom", ((TextView) add.findViewById(R.id.text_zone)).getText().toString());
            ((EditText) add.findViewById(R.id.edit_name)).setText("Bedroom TV");
            // Learning is refused with the please_choose_product toast until a product type has
            // been chosen.
            add.findViewById(R.id.btn_study).performClick();
            assertEquals(add.getString(R.string.please_choose_product), ShadowToast.getTextOfLatestToast());
            session.system.runFor(Duration.ofMillis(100));

            add.findViewById(R.id.text_type).performClick();
            // The starting intent is kept so the chooser's result can be delivered back against
            // it.
            Intent choose = session.started(SelectProductActivity.class);
            SelectProductActivity products = (SelectProductActivity) session.open(choose);
            // Confirming with no type selected gives the tip_choose_product_type toast and keeps
            // the chooser open.
            products.findViewById(R.id.text_right_subtitle).performClick();
            assertEquals(products.getString(R.string.tip_choose_product_type), ShadowToast.getTextOfLatestToast());
            session.system.runFor(Duration.ofMillis(100));
            // The second row of the product list is selected.
            SmartHomeTest.row(products.findViewById(R.id.recyclerView), 1).performClick();
            products.findViewById(R.id.text_right_subtitle).performClick();
            // Confirming with a selection finishes the chooser.
            assertTrue(products.isFinishing());
            // Robolectric does not route a finished activity's result to its caller, so the result
            // intent is passed to add by hand.
            shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(products).getResultIntent());
            assertEquals("\u7535\u89c6", ((TextView) add.findViewById(R.id.text_type)).getText().toString()); // the product type's name
            session.system.runFor(Duration.ofMillis(100));

            add.findViewById(R.id.btn_study).performClick();
            // Learning saves the remote on the server, and the sure button of the resulting dialog
            // opens its web page.
            session.system.runFor(Duration.ofSeconds(8));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(4));
            String page = session.started(CordovaActivity.class).getStringExtra(IntentKey.WEB_PAGE.getValue());
            assertTrue(page, page.contains("#/rcsTvControllerForNative?"));
            // As in shIrAddBasic, the saved zone is the one picked on this screen.
            assertEquals(bedroom[0], savedZone(session, page));
        }
    }

    /** Points the app's NSDP searches at the gateway stand-in, through the app's setting (gh_preferences "nsdp"). */
    static void useLan(Session session, GatewayStandIn lan) {
        // commit() writes synchronously, so the target is stored before any search reads the
        // preference.
        session.app.getSharedPreferences("gh_preferences", Context.MODE_PRIVATE).edit().putString("nsdp", lan.nsdpTarget()).commit();
        // The phone is on the LAN's Wi-Fi (Robolectric's default network has no type name).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the private mTypeName field is written by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // The WIFI info becomes the active network reported by the app's ConnectivityManager.
        shadowOf(session.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    static void locationMode(Context context, int mode) {
        // Writes the location mode that the pre-check reads; the values are Settings.Secure
        // constants such as LOCATION_MODE_HIGH_ACCURACY or LOCATION_MODE_BATTERY_SAVING.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
    }

    /** The pre-check (opened by its intent), both boxes ticked, Next in high-accuracy location mode: the search screen. */
    static SearchActivity search(Session session, AIHomeActivity hub) {
        AddDeviceCheckActivity check = (AddDeviceCheckActivity) session.open(new Intent(hub, AddDeviceCheckActivity.class));
        // Next is enabled only once both boxes are ticked, as shGwPrecheck shows.
        check.findViewById(R.id.btn_powered).performClick();
        check.findViewById(R.id.btn_connect_to_device_network).performClick();
        // High-accuracy mode must be set before Next, because any other mode shows the
        // location-tips dialog instead of the search.
        locationMode(check, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        check.findViewById(R.id.btn_next).performClick();
        return (SearchActivity) session.open(session.started(SearchActivity.class));
    }

    /**
     * Gives the search's threads real time (its send waits 2 s) while the main looper's clock stays, so the
     * screen's 5 s timeout does not pass, until this many gateways are listed; returns the rows' texts.
     */
    static List<String> found(SearchActivity search, int rows) throws InterruptedException {
        // The loop makes at most 150 tries of 100 ms, about 15 s of wall time, and stops as soon
        // as the adapter holds at least rows entries. Idling the main looper runs the posted list
        // updates without advancing its clock.
        for (int i = 0; i < 150 && search.adapter.getItemCount() < rows; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The rows found so far are returned even when fewer than rows appeared, so the caller's
        // assertion reports the shortfall.
        return SmartHomeTest.rowTexts(search.recycleRouter);
    }

    @Test
    public void shGwPrecheck() throws Exception {
        try (Session session = Session.started()) {
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {});
            AddDeviceCheckActivity check = (AddDeviceCheckActivity) session.open(new Intent(hub, AddDeviceCheckActivity.class));
            View next = check.findViewById(R.id.btn_next);
            check.findViewById(R.id.btn_powered).performClick();
            // One ticked box is not enough to enable Next.
            assertFalse(next.isEnabled());
            check.findViewById(R.id.btn_connect_to_device_network).performClick();
            assertTrue(next.isEnabled());

            locationMode(check, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
            next.performClick();
            Dialog tips = ShadowDialog.getLatestDialog();
            // In battery-saving mode, Next shows a dialog asking for the location mode to be
            // switched.
            assertEquals(check.getString(R.string.switch_location_tips), ((TextView) tips.findViewById(R.id.text_content)).getText().toString());
            tips.findViewById(R.id.btn_sure).performClick();
            // Confirming the dialog sends the user to the system's location settings.
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(check).getNextStartedActivity().getAction());

            locationMode(check, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
            next.performClick();
            // In high-accuracy mode, the same Next button opens the search screen.
            session.started(SearchActivity.class);
        }
    }

    @Test
    public void shGwSearch() throws Exception {
        try (Session session = Session.started(); GatewayStandIn lan = GatewayStandIn.start()) {
            useLan(session, lan);
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {});
            SearchActivity search = search(session, hub);
            // Six seconds of clock passes the screen's 5 s timeout with nothing on the LAN, so the
            // no-device group shows.
            session.system.runFor(Duration.ofSeconds(6));
            assertEquals(View.VISIBLE, search.groupNoDevice.getVisibility());

            // Each row's text is the prefix followed by the serial's last twelve characters; for
            // example, FE2000102030405FF with "GW-" is listed as GW-0102030405FF.
            lan.add("FE2000102030405FF", "GW-", "21", "1");
            lan.add("AB200A0B0C0D0E0F1", "AC-", "92", "1");
            // A new search finds both gateways, which are expected in the order they were added.
            search.findViewById(R.id.btn_search).performClick();
            assertEquals(Arrays.asList("GW-0102030405FF", "AC-A0B0C0D0E0F1"), found(search, 2));

            search.findViewById(R.id.text_auto_search).performClick();
            // Auto search opens the code scanner, and its text field accepts a typed code in place
            // of a scan.
            CaptureActivity scanner = (CaptureActivity) session.open(session.started(CaptureActivity.class));
            scanner.text.setText("0102030405FF");
            scanner.confirm.performClick();
            SearchActivity one = (SearchActivity) session.open(session.started(SearchActivity.class));
            // Searching with the code 0102030405FF restarts the search screen, which lists only
            // the gateway whose serial ends in that code.
            assertEquals(Arrays.asList("GW-0102030405FF"), found(one, 1));
        }
    }
    /** Taps the listed gateway whose row shows this text. */
    static void tap(SearchActivity search, String text) {
        List<String> rows = SmartHomeTest.rowTexts(search.recycleRouter);
        // The row is located by its text rather than its position, so taps do not depend on the
        // listing order.
        SmartHomeTest.row(search.recycleRouter, rows.indexOf(text)).performClick();
    }

    static String page(Session session) {
        // Reads the web route of the CordovaActivity that was started last.
        return session.started(CordovaActivity.class).getStringExtra(IntentKey.WEB_PAGE.getValue());
    }

    @Test
    public void shGwSetUp() throws Exception {
        try (Session session = Session.started(); GatewayStandIn lan = GatewayStandIn.start()) {
            useLan(session, lan);
            lan.add("FE2000102030405FF", "GW-", null, "1");  // names no product: taken as 21
            lan.add("AB200A0B0C0D0E0F1", "AC-", "92", "1");  // on the network
            lan.add("AB200A0B0C0D0E0F2", "AC-", "92", "0");  // not on the network yet
            lan.add("AB200A0B0C0D0E0F3", "AC-", "92", "1");  // bound in a home already
            lan.add("AB200A0B0C0D0E0F4", "PN-", "50", "1");  // a product not set up here
            AIHomeActivity hub = SmartHomeTest.openHub(session,
                    home -> session.server.addDevice(home, "1000", "AC gateway", "AB200A0B0C0D0E0F3", null));
            SearchActivity search = search(session, hub);
            assertEquals(5, found(search, 5).size());
            // Every setup route carries the gateway's LAN location and the product id, which the
            // expected fragments build on.
            String gateway = "&gateway=" + lan.location() + "&productId=";

            tap(search, "GW-0102030405FF");
            String page = page(session);
            // A null product is read as 21; a device that is on the network goes to
            // ApartmentSetting.
            assertTrue(page, page.contains("#/ac/ApartmentSetting?sn=FE2000102030405FF" + gateway + "21&"));
            tap(search, "AC-A0B0C0D0E0F1");
            page = page(session);
            assertTrue(page, page.contains("#/ac/ApartmentSetting?sn=AB200A0B0C0D0E0F1" + gateway + "92&"));
            // Fine location is granted before the device that is not yet on the network is tapped;
            // that device's route is ChooseNetWay.
            shadowOf(session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            tap(search, "AC-A0B0C0D0E0F2");
            page = page(session);
            assertTrue(page, page.contains("#/ac/ChooseNetWay?sn=AB200A0B0C0D0E0F2" + gateway + "92&"));
            tap(search, "AC-A0B0C0D0E0F3");
            // A bound device is checked against the server, which takes clock time, and then the
            // ac_has_setting toast is shown.
            session.system.runFor(Duration.ofSeconds(4));
            assertEquals(search.getString(R.string.ac_has_setting), ShadowToast.getTextOfLatestToast());
            tap(search, "PN-A0B0C0D0E0F4");
            // Product 50 is refused at once with tip_device_no_support, with no clock run needed.
            assertEquals(search.getString(R.string.tip_device_no_support), ShadowToast.getTextOfLatestToast());

            lan.remove("AB200A0B0C0D0E0F1"); // off the LAN: its network state cannot be read
            tap(search, "AC-A0B0C0D0E0F1");
            page = page(session);
            // Once the device is off the LAN, the same row leads to ChooseNetWay instead of
            // ApartmentSetting.
            assertTrue(page, page.contains("#/ac/ChooseNetWay?sn=AB200A0B0C0D0E0F1" + gateway + "92&"));
        }
    }
}
