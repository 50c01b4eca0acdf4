/*
 * Drives the smart-home hub under Robolectric against the replacement server. openHub logs in,
 * hands the user's home identifier to a seed callback that sets up gateway, rooms and devices on
 * the server, then opens the hub the way the main page's smart-home tile does. Helpers lay lists
 * out at a fixed size so their view holders exist, pick rooms from dialogs, reach the rooms screen
 * through the hub's more menu, and select pages of the Home tab's ViewPager, with pageShowing
 * polling until a page shows the awaited state. Tests check titles, rows, tiles, switches and
 * sensor readings against screen text, toasts, and the server's request log and device properties.
 */
package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.smarthome.AIHomeActivity;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCode;
import com.chad.library.adapter.base.BaseQuickAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.community.ui.smarthome.apartment.ModifyZoneNameActivity;
import com.telnevio.community.ui.smarthome.apartment.ZoneActivity;
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity;
import com.telnevio.community.util.IntentKey;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.community.ui.smarthome.HomeFragment;
import com.telnevio.community.ui.smarthome.PageZoneFragment;

import unnamed.CommunityFunctionMapper;

import com.telnevio.community.ui.CordovaActivity;
import com.telnevio.community.ui.smarthome.camera.CameraActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;



import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Smart-home hub jobs from the main page's "Smart home" function.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {

    static MainActivity logIn(Session session) {
        // Session.logIn creates the user with an apartment on the server, logs in through the
        // password screen and returns the main page.
        return session.logIn();
    }

    /** Logs in, seeds the home through {@code seed}, then opens the main page's FUN02011 function. */
    static AIHomeActivity openHub(Session session, java.util.function.Consumer<String> seed) {
        MainActivity main = logIn(session);
        // The seed runs after login, so its data is on the server only after the app's login-time
        // loading; a test needing that data cached at login sets it up before calling openHub.
        seed.accept(session.server.homeOf(Session.PHONE));
        // The main page's grid shows only the first 7 functions; FUN02011's tile hands its function to
        // CommunityFunctionMapper as here.
        CHCommunityFunction smartHome = new CHCommunityFunction();
        smartHome.setFunctionCode(CHCommunityFunctionCode.FUN02011);
        // Called directly because the tile may be outside the part of the grid that is shown; the
        // intent it starts is the hub's.
        CommunityFunctionMapper.openFunction(smartHome, main);
        return (AIHomeActivity) session.open(session.started(AIHomeActivity.class));
    }

    /** The row view at this adapter position, laid out as on screen. */
    static View row(RecyclerView list, int position) {
        // Exact specs of 1080 by 4000 bind every row of the short lists used here; a position that
        // is not laid out has no view holder and the itemView read below would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /** Taps a screen's room field, then this room in the picker, which closes. */
    static void pickRoom(Session session, Activity screen, int field, String room) {
        session.system.runFor(Duration.ofMillis(100)); // ButterKnife takes the next click after a frame
        screen.findViewById(field).performClick();
        // The picker is the latest dialog the field's click showed.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        RecyclerView rooms = picker.findViewById(R.id.recycle_data);
        // Rows are matched by their name text, each laid out again by row before it is read.
        for (int i = 0; i < rooms.getAdapter().getItemCount(); i++) {
            View row = row(rooms, i);
            if (room.equals(((TextView) row.findViewById(R.id.text_name)).getText().toString())) {
                row.performClick();
                // Picking a room must also close the picker.
                assertFalse(picker.isShowing());
                session.system.runFor(Duration.ofMillis(100));
                return;
            }
        }
        // Reached when no row carries the requested name.
        throw new AssertionError("no room " + room);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void shHubOpen() throws Exception {
        try (Session session = Session.started()) {
            AIHomeActivity hub = openHub(session, home -> {});
            // The hub opens on its home view, titled with the aihome string; the scene and linkage
            // buttons swap the page, and each gets four seconds to load before the title is read.
            assertEquals(hub.getString(R.string.aihome), title(hub));
            hub.findViewById(R.id.button_scene).performClick();
            session.system.runFor(Duration.ofSeconds(4));
            assertEquals(hub.getString(R.string.my_scene), title(hub));
            hub.findViewById(R.id.button_auto).performClick();
            session.system.runFor(Duration.ofSeconds(4));
            assertEquals(hub.getString(R.string.linkage), title(hub));
        }
    }

    /** ⋯ → Room manage: the hub's more menu, its second row. */
    static ZoneActivity openRooms(Session session, AIHomeActivity hub) {
        // The second icon on the right of the title bar opens the more menu as a popup.
        hub.findViewById(R.id.image_right2).performClick();
        session.system.runFor(Duration.ofMillis(500));
        // The popup is taken from the application's shadow, which keeps the latest one shown.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 1 of the menu is room management.
        row(more.getContentView().findViewById(R.id.recycle_menu), 1).performClick();
        return (ZoneActivity) session.open(session.started(ZoneActivity.class));
    }

    /**
     * Collects each row's content text in adapter order, for comparing a whole list at once.
     */
    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.text_content)).getText().toString());
        }
        return out;
    }

    @Test
    public void shZoneList() throws Exception {
        try (Session session = Session.started()) {
            AIHomeActivity hub = openHub(session, home -> session.server.addZone(home, "Kitchen", "1"));
            ZoneActivity rooms = openRooms(session, hub);
            RecyclerView list = rooms.findViewById(R.id.recycle_zone);
            // Only the seeded room is listed.
            assertEquals(Arrays.asList("Kitchen"), rowTexts(list));
            row(list, 0).performClick();
            Intent modify = session.started(ModifyZoneNameActivity.class);
            // The room travels as a Serializable inside a bundle extra: the bundle is under the
            // DATA key and the room under the ZONE key inside it.
            GHDeviceZone zone = (GHDeviceZone) modify.getBundleExtra(IntentKey.DATA.getValue()).getSerializable(IntentKey.ZONE.getValue());
            assertEquals("Kitchen", zone.getName());
        }
    }

    @Test
    public void shZoneAdd() throws Exception {
        try (Session session = Session.started()) {
            ZoneActivity rooms = openRooms(session, openHub(session, home -> {}));
            rooms.findViewById(R.id.button_add).performClick();
            AddPresetNameActivity names = (AddPresetNameActivity) session.open(session.started(AddPresetNameActivity.class));
            // Completing with nothing chosen is refused with a tip that starts with the
            // tip_pre_choose text.
            names.findViewById(R.id.btn_complete).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(names.getString(R.string.tip_pre_choose)));
            RecyclerView presets = names.findViewById(R.id.recyclerview);
            // The first preset's name is kept, as it must become the only room after saving.
            String first = ((TextView) row(presets, 0).findViewById(R.id.text_content)).getText().toString();
            row(presets, 0).performClick();
            names.findViewById(R.id.btn_complete).performClick();
            // Eight seconds for the add request and its answer, after which the names screen
            // finishes.
            session.system.runFor(Duration.ofSeconds(8));
            assertTrue(names.isFinishing());
            // Hands the rooms screen an OK result as the framework would when the names screen
            // closes, which is what makes it reload its list.
            shadowOf(rooms).receiveResult(new Intent(rooms, AddPresetNameActivity.class), Activity.RESULT_OK, null);
            session.system.runFor(Duration.ofSeconds(8));
            assertEquals(Arrays.asList(first), rowTexts(rooms.findViewById(R.id.recycle_zone)));
        }
    }

    @Test
    public void shZoneRenameAndDelete() throws Exception {
        try (Session session = Session.started()) {
            ZoneActivity rooms = openRooms(session, openHub(session, home -> session.server.addZone(home, "Kitchen", "1")));
            RecyclerView list = rooms.findViewById(R.id.recycle_zone);
            row(list, 0).performClick();
            ModifyZoneNameActivity modify = (ModifyZoneNameActivity) session.open(session.started(ModifyZoneNameActivity.class));
            EditText name = modify.findViewById(R.id.edit_name);
            assertEquals("Kitchen", name.getText().toString());
            // A name of spaces only counts as empty and is refused with the please_input_zone
            // message.
            name.setText("  ");
            modify.findViewById(R.id.text_right_subtitle).performClick();
            assertEquals(modify.getString(R.string.please_input_zone), ShadowToast.getTextOfLatestToast());
            session.system.runFor(Duration.ofMillis(100)); // ButterKnife takes the next click after a frame
            name.setText("Pantry");
            modify.findViewById(R.id.text_right_subtitle).performClick();
            session.system.runFor(Duration.ofSeconds(8));
            // The request log is the failure message, so a failed run shows what the app sent.
            assertTrue(session.server.requests().toString(), modify.isFinishing());
            // Called directly to make the rooms screen reload as it would when the user comes back
            // to it.
            rooms.onResume();
            session.system.runFor(Duration.ofSeconds(8));
            // The list now shows the new name in place of the old one.
            assertEquals(Arrays.asList("Pantry"), rowTexts(list));

            row(list, 0).performClick();
            modify = (ModifyZoneNameActivity) session.open(session.started(ModifyZoneNameActivity.class));
            // Delete asks for confirmation in a dialog before the request is sent.
            modify.findViewById(R.id.button_delete).performClick();
            ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(8));
            assertTrue(session.server.requests().toString(), modify.isFinishing());
            rooms.onResume();
            session.system.runFor(Duration.ofSeconds(8));
            // After the delete the room list is empty.
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    /** The hub's Home tab page for the tab at this index (0 = All), made current. */
    static PageZoneFragment page(AIHomeActivity hub, int index) {
        // Finds the HomeFragment among the hub's fragments, moves its pager to the index, and
        // takes the page from the pager's adapter by the same index; 0 is the All tab.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                ViewPager pager = f.requireView().findViewById(R.id.viewPager);
                pager.setCurrentItem(index);
                return (PageZoneFragment) ((HomeFragment.ZonePagerAdapter) pager.getAdapter()).getItem(index);
            }
        }
        // Reached when the hub holds no HomeFragment.
        throw new AssertionError("no home tab");
    }

    /**
     * The room's page once it shows what is awaited, selecting "All" and then the room's tab again at each look, as a
     * user would: the hub rebuilds its pages when the apartments come in again after login. A page that found its room's
     * devices not yet cached reads them again at its identifier poll, every 60 ticks of a second in the server's config.
     */
    static PageZoneFragment pageShowing(Session session, AIHomeActivity hub, int index, java.util.function.Predicate<PageZoneFragment> shown) {
        // A one-element array, because the lambda below can only change the contents of a variable
        // it captures.
        PageZoneFragment[] page = new PageZoneFragment[1];
        // The 90-second cap is longer than the 60-second identifier poll, so a page that first
        // found nothing cached gets at least one more read.
        session.system.runUntil(() -> {
            page(hub, 0);
            page[0] = page(hub, index);
            // A page with no view yet has nothing to test, so the wait goes on.
            return page[0].getView() != null && shown.test(page[0]);
        }, Duration.ofSeconds(90));
        return page[0];
    }

    @Test
    public void shHomeZonesAndSwitch() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            AIHomeActivity hub = openHub(session, h -> {
                home[0] = h;
                session.server.bindGateway(h, "GW0001");
                String living = session.server.addZone(h, "Living room", "1");
                session.server.addZone(h, "Bedroom", "1");
                session.server.addDevice(h, "1001", "Ceiling light", "L0001", living);
            });
            session.system.runFor(Duration.ofSeconds(8));
            TabLayout tabs = hub.findViewById(R.id.tabLayout);
            // Three tabs: All plus the two seeded rooms.
            assertEquals(3, tabs.getTabCount());
            assertEquals(hub.getString(R.string.all), tabs.getTabAt(0).getText().toString());
            // Living room is seeded first, so it sits at index 1.
            assertEquals("Living room", tabs.getTabAt(1).getText().toString());

            PageZoneFragment living = page(hub, 1);
            session.system.runFor(Duration.ofSeconds(8));
            RecyclerView devices = living.requireView().findViewById(R.id.recycle_device);
            View tile = row(devices, 0);
            assertEquals("Ceiling light", ((TextView) tile.findViewById(R.id.text_device)).getText().toString());
            SwitchButton power = tile.findViewById(R.id.switch_button);
            assertEquals(View.VISIBLE, power.getVisibility());
            // Flips the power switch from whatever state the tile loaded with.
            power.setChecked(!power.isChecked());
            session.system.runFor(Duration.ofSeconds(8));
            // The server's PowerSwitch property must match the switch's new state: "1" when
            // checked, "0" when not.
            assertEquals(power.isChecked() ? "1" : "0", session.server.deviceProperty(home[0], "L0001", "PowerSwitch"));
        }
    }

    @Test
    public void shHubMessageAndPermissions() throws Exception {
        try (Session session = Session.started()) {
            AIHomeActivity hub = openHub(session, home -> {});
            hub.findViewById(R.id.image_right2).performClick();
            session.system.runFor(Duration.ofMillis(500));
            RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycle_menu);
            // Menu row 0 opens the message web page and row 2 the member permission list; both
            // open in CordovaActivity, told apart by the hash route at the end of the page extra.
            row(menu, 0).performClick();
            assertTrue(session.started(CordovaActivity.class).getStringExtra(IntentKey.WEB_PAGE.getValue()).endsWith("#/message"));
            row(menu, 2).performClick();
            assertTrue(session.started(CordovaActivity.class).getStringExtra(IntentKey.WEB_PAGE.getValue()).endsWith("#/permissionsMemberList"));
        }
    }
    /** A device model for the catalogue: GHDeviceType code, then identifier/value pairs of its properties. */
    static JsonObject product(String productId, String name, int deviceType, String... properties) {
        JsonArray props = new JsonArray();
        // Reads identifier and value pairs; with an odd count the last, unpaired value is skipped.
        // For example ("Temperature", "23.46") becomes a property with identifier Temperature and
        // type.defaultValue "23.46".
        for (int i = 0; i + 1 < properties.length; i += 2) {
            JsonObject type = new JsonObject();
            type.addProperty("defaultValue", properties[i + 1]);
            JsonObject p = new JsonObject();
            p.addProperty("identifier", properties[i]);
            p.add("type", type);
            props.add(p);
        }
        JsonObject product = new JsonObject();
        product.addProperty("productId", productId);
        product.addProperty("name", name);
        product.addProperty("deviceType", deviceType);
        product.add("properties", props);
        return product;
    }

    /** The tile of the device with this name. */
    static View tile(RecyclerView devices, String name) {
        // Rows are matched by their device name, each laid out again before it is read.
        for (int i = 0; i < devices.getAdapter().getItemCount(); i++) {
            View tile = row(devices, i);
            if (name.equals(((TextView) tile.findViewById(R.id.text_device)).getText().toString())) return tile;
        }
        // Reached when no tile carries the requested name.
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void shHomeClimate() throws Exception {
        try (Session session = Session.started()) {
            // The air sensor model gives default values for its four readings, which the room page
            // then shows.
            session.server.addProduct(product("1105", "Air sensor", 7, "Temperature", "23.46", "Humidity", "41.04", "PM25", "80", "HCHO", "0.1"));
            // The home is set up before the user logs in: the app caches its rooms' devices at login, and the
            // room pages read the sensor from that cache when the hub opens.
            session.server.createUserWithApartment(Session.PHONE, Session.PASSWORD, "Green Garden", "Building 1", "101");
            String home = session.server.homeOf(Session.PHONE);
            session.server.bindGateway(home, "GW0001");
            session.server.addZone(home, "Bedroom", "1");
            // addZone returns the new room's identifier, used here to place the sensor; as Bedroom
            // was added first, Bedroom is tab 1 and Living room tab 2.
            session.server.addDevice(home, "1105", "Air sensor", "S0001", session.server.addZone(home, "Living room", "1"));
            // The seed only lets the app run, because the home was set up before login.
            AIHomeActivity hub = openHub(session, h -> session.system.runFor(Duration.ofSeconds(4)));
            session.system.runFor(Duration.ofSeconds(8));

            PageZoneFragment living = pageShowing(session, hub, 2, p -> p.groupWeather.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, living.groupWeather.getVisibility());
            // The readings are shown to one decimal place: "23.46" as "23.5" and "41.04" as
            // "41.0".
            assertEquals("23.5", living.textTemperatureValue.getText().toString());
            assertEquals("41.0", living.textHumidityValue.getText().toString());
            // With PM25 at 80 and HCHO at 0.1, the page shows the light-pollution and
            // slightly-over air levels.
            assertEquals(hub.getString(R.string.air_level_light_pollution), living.textPm25Quality.getText().toString());
            assertEquals(hub.getString(R.string.air_level_slightly_over), living.textCh2oQuality.getText().toString());

            // A room with no sensor shows the no-weather text in place of the readings.
            PageZoneFragment bedroom = pageShowing(session, hub, 1, p -> p.textNoWeather.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, bedroom.textNoWeather.getVisibility());
        }
    }

    @Test
    public void shDevOpen() throws Exception {
        try (Session session = Session.started()) {
            session.server.addProduct(product("1107", "Curtain motor", 5));
            session.server.addProduct(product("1127", "Camera", 27));
            String[] curtain = new String[1];
            AIHomeActivity hub = openHub(session, h -> {
                session.server.bindGateway(h, "GW0001");
                String living = session.server.addZone(h, "Living room", "1");
                curtain[0] = session.server.addDevice(h, "1107", "Curtain", "C0001", living);
                // No product is added for model "1000", so the app cannot open this device.
                session.server.addDevice(h, "1000", "Unknown box", "U0001", living); // a model with no device type
                session.server.addDevice(h, "1127", "Door camera", "K0001", living);
            });
            session.system.runFor(Duration.ofSeconds(8));
            PageZoneFragment living = page(hub, 1);
            session.system.runFor(Duration.ofSeconds(8));
            RecyclerView devices = living.requireView().findViewById(R.id.recycle_device);

            tile(devices, "Curtain").performClick();
            String page = session.started(CordovaActivity.class).getStringExtra(IntentKey.WEB_PAGE.getValue());
            // The curtain opens its web page with the server's device identifier as the first
            // query parameter.
            assertTrue(page, page.contains("#/curtain?deviceId=" + curtain[0] + "&"));
            tile(devices, "Unknown box").performClick();
            assertEquals(hub.getString(R.string.device_not_support), ShadowToast.getTextOfLatestToast());
            tile(devices, "Door camera").performClick();
            // The camera opens CameraActivity after the app fetches a token from the server;
            // started fails the test if that screen never starts.
            session.started(CameraActivity.class);
            assertTrue(session.server.requests().contains("GET /smarthome/custom/token"));
        }
    }

    @Test
    public void shDevSwitchRefused() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            AIHomeActivity hub = openHub(session, h -> {
                home[0] = h;
                session.server.bindGateway(h, "GW0001");
                session.server.addDevice(h, "1001", "Ceiling light", "L0001", session.server.addZone(h, "Living room", "1"));
            });
            session.system.runFor(Duration.ofSeconds(8));
            PageZoneFragment living = page(hub, 1);
            session.system.runFor(Duration.ofSeconds(8));
            SwitchButton power = row(living.requireView().findViewById(R.id.recycle_device), 0).findViewById(R.id.switch_button);
            boolean was = power.isChecked();
            // Removes the gateway after the page has loaded, so the tile still shows the light as
            // controllable.
            session.server.bindGateway(home[0], null); // the gateway goes away: the light is offline at the server
            power.setChecked(!was);
            session.system.runFor(Duration.ofSeconds(2));
            // The refused change puts the switch back as it was, shows the server's "device
            // offline" message and leaves the server's property unchanged.
            assertEquals(was, power.isChecked());
            assertEquals("device offline", ShadowToast.getTextOfLatestToast());
            assertEquals(was ? "1" : "0", session.server.deviceProperty(home[0], "L0001", "PowerSwitch"));
        }
    }

    @Test
    public void shHubPermOnlyOwner() throws Exception {
        try (Session session = Session.started()) {
            // The user's first (current) apartment is one where they are family.
            session.server.createUser(Session.PHONE, Session.PASSWORD);
            String community = session.server.addCommunity("Blue Bay");
            // Access level 1 here is the family role the comment above names; the apartment is in
            // a new community with a single building.
            session.server.grantAsset(Session.PHONE, session.server.addApartment(session.server.addBuilding(community, null, "Building 2"), "202"), 1);
            AIHomeActivity hub = openHub(session, home -> {});
            hub.findViewById(R.id.image_right2).performClick();
            session.system.runFor(Duration.ofMillis(500));
            RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycle_menu);
            row(menu, 2).performClick();
            // Row 2, member permissions, is refused with the only-owner message for a user who
            // does not own the apartment.
            assertEquals(hub.getString(R.string.only_owner_manage_permission), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shZoneAddRefused() throws Exception {
        try (Session session = Session.started()) {
            ZoneActivity rooms = openRooms(session, openHub(session, home -> session.server.addZone(home, "Study", "1")));
            rooms.findViewById(R.id.button_add).performClick();
            AddPresetNameActivity names = (AddPresetNameActivity) session.open(session.started(AddPresetNameActivity.class));
            // The right-hand subtitle opens a dialog for a custom name.
            names.findViewById(R.id.text_right_subtitle).performClick(); // Custom
            Dialog custom = ShadowDialog.getLatestDialog();
            custom.findViewById(R.id.btn_sure).performClick();
            // An empty custom name is refused with a tip that starts with the tip_pre_input text.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(names.getString(R.string.tip_pre_input)));

            ((EditText) custom.findViewById(R.id.edit_name)).setText("Study");
            custom.findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(8));
            // A name that is already a room in this home is refused by the server, whose message
            // is shown as it is, and the names screen stays open.
            assertEquals("room name exists", ShadowToast.getTextOfLatestToast());
            assertFalse(names.isFinishing());
        }
    }
}
