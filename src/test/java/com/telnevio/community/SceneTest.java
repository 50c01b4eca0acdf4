/*
 * Robolectric tests drive the smart-home hub's Scene and Automation tabs, the preset-name picker,
 * the scene editor, the icon picker and the Cordova pages the editor opens, then check both the
 * screens and what session.server stored or recorded. Each test opens a Session in
 * try-with-resources, seeds the server through the callback given to SmartHomeTest.openHub, clicks
 * views, and lets time pass with session.system.runFor before it asserts. The static helpers build
 * on one another: tabList picks a tab and finds its list, newScene and openScene reach the editor
 * through it, page checks and opens the Cordova activity the editor started, answer sends the
 * reply that page's script would send, and save presses the editor's save view. One-element String
 * arrays carry ids out of the seeding lambdas, because a lambda cannot assign to an enclosing
 * local variable.
 */
package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnevio.community.ui.CordovaActivity;
import com.telnevio.community.ui.smarthome.scene.SetSceneIconActivity;
import com.telnevio.community.util.IntentKey;

import org.apache.cordova.PluginManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.smarthome.AIHomeActivity;
import com.telnevio.community.ui.smarthome.AutomateFragment;
import com.telnevio.community.ui.smarthome.SceneFragment;
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity;
import com.telnevio.community.ui.smarthome.scene.SceneInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Scene and automation jobs on the hub's Scene and Automation tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    /** The list of the hub's fragment of this type, after its tab was chosen. */
    static RecyclerView tabList(Session session, AIHomeActivity hub, int tab, Class<? extends Fragment> type) {
        // The tab view is clicked before the wait and the fragments are searched only after it, so
        // that the chosen fragment is attached and its view exists by the time requireView is
        // called.
        hub.findViewById(tab).performClick();
        session.system.runFor(Duration.ofSeconds(8));
        // Walks the fragments the hub's manager holds and returns the recycle_data list of the
        // first one of the requested class; requireView throws if that fragment has no view yet.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.requireView().findViewById(R.id.recycle_data);
        }
        // Reached only when no fragment of the requested class is attached; the message names the
        // missing class.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void shSceneListAndRun() throws Exception {
        // The Session is closed by try-with-resources even when an assertion throws partway
        // through.
        try (Session session = Session.started()) {
            // Holds the scene id that addScene returns inside the seeding lambda, for the request
            // check at the end.
            String[] scene = new String[1];
            // The null third argument leaves the scene without a zone; elsewhere that slot takes
            // the zone id returned by addZone.
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> scene[0] = session.server.addScene(home, "Movie night", null));
            RecyclerView list = tabList(session, hub, R.id.button_scene, SceneFragment.class);
            // Exactly one row is expected, the seeded scene, and its text_scene view shows the
            // scene name.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("Movie night", ((TextView) SmartHomeTest.row(list, 0).findViewById(R.id.text_scene)).getText().toString());

            // Tapping the row's execute view runs the scene; the check reads the server's request
            // log for a POST to that scene's control path, built from the id kept in scene[0].
            SmartHomeTest.row(list, 0).findViewById(R.id.text_execute).performClick();
            session.system.runFor(Duration.ofSeconds(8));
            assertTrue(session.server.requests().contains("POST /smarthome/scenes/" + scene[0] + "/control"));
        }
    }

    @Test
    public void shSceneListEmpty() throws Exception {
        try (Session session = Session.started()) {
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {});
            RecyclerView list = tabList(session, hub, R.id.button_scene, SceneFragment.class);
            // With no scenes the list still has a row at position 0, and that row carries the
            // text_no_data view showing the no_scene string.
            TextView empty = SmartHomeTest.row(list, 0).findViewById(R.id.text_no_data);
            assertEquals(hub.getString(R.string.no_scene), empty.getText().toString());
        }
    }

    @Test
    public void shAutoListAndToggle() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] auto = new String[1];
            // Both ids are kept, because the final check reads the stored linkage by home and
            // automation id.
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
                home[0] = h;
                // The linkage is seeded with 1, which the row's switch then shows as checked.
                auto[0] = session.server.addLinkage(h, "Night light", 1);
            });
            RecyclerView list = tabList(session, hub, R.id.button_auto, AutomateFragment.class);
            assertEquals("Night light", ((TextView) SmartHomeTest.row(list, 0).findViewById(R.id.text_automate)).getText().toString());
            SwitchButton on = SmartHomeTest.row(list, 0).findViewById(R.id.switch_button);
            assertTrue(on.isChecked());

            // setChecked changes the switch directly without a click; after the wait the stored
            // linkage's status must read 0.
            on.setChecked(false);
            session.system.runFor(Duration.ofSeconds(8));
            assertEquals(0, session.server.linkage(home[0], auto[0]).get("status").getAsInt());
        }
    }

    @Test
    public void shPresetNameForANewScene() throws Exception {
        try (Session session = Session.started()) {
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {});
            tabList(session, hub, R.id.button_scene, SceneFragment.class);
            // On the Scene tab the hub's image_right view starts AddPresetNameActivity, which
            // session.started finds and session.open brings up.
            hub.findViewById(R.id.image_right).performClick();
            AddPresetNameActivity names = (AddPresetNameActivity) session.open(session.started(AddPresetNameActivity.class));
            RecyclerView presets = names.findViewById(R.id.recyclerview);
            // The preset list always offers ten names here.
            assertEquals(10, presets.getAdapter().getItemCount());
            String first = ((TextView) SmartHomeTest.row(presets, 0).findViewById(R.id.text_content)).getText().toString();
            // Selecting the first preset and pressing complete starts SceneInfoActivity with the
            // extra fun set to "new" and a Scene extra holding JSON whose name is that preset's
            // text.
            SmartHomeTest.row(presets, 0).performClick();
            names.findViewById(R.id.btn_complete).performClick();
            Intent editor = session.started(SceneInfoActivity.class);
            assertEquals("new", editor.getStringExtra("fun"));
            // The Scene extra is a JSON string, so it is parsed with Gson before its name is read.
            assertEquals(first, new JsonParser().parse(editor.getStringExtra("Scene")).getAsJsonObject().get("name").getAsString());
        }
    }

    // ---- scene editor (SceneInfoActivity) ----

    /** The Cordova page the app opened next; its address ends with "#/" + route. */
    static CordovaActivity page(Session session, String route) {
        // The Cordova intent carries the page address under the WEB_PAGE key; passing the url as
        // the assertion message shows the whole address when the route does not match.
        Intent intent = session.started(CordovaActivity.class);
        String url = intent.getStringExtra(IntentKey.WEB_PAGE.getValue());
        assertTrue(url, url.endsWith("#/" + route));
        return (CordovaActivity) session.open(intent);
    }

    /** The page answers through ViewPlugin's action, as its script does, then closes. */
    static void answer(Session session, CordovaActivity page, String action, JSONObject msg) {
        // PluginManager.exec takes the service, the action, a callback id and the arguments as a
        // JSON array string; the message is wrapped as that array's single element, and the two
        // calls use distinct callback ids.
        PluginManager plugins = page.webView.getPluginManager();
        plugins.exec("ViewPlugin", action, "1", new JSONArray().put(msg).toString());
        // finishView is what closes the page, which the isFinishing check proves; the second of
        // waiting afterwards lets the editor take in the reply before the caller checks it.
        plugins.exec("ViewPlugin", "finishView", "2", "[]");
        assertTrue(page.isFinishing());
        session.system.runFor(Duration.ofSeconds(1));
    }

    /**
     * The page-side form of a device action: targetType 1 with the device address as target; the
     * tests send targetType 4 with an automation id for an automation.
     */
    static JSONObject deviceAction(String address, String identifier, String value) throws Exception {
        return new JSONObject().put("targetType", 1).put("target", address).put("identifier", identifier).put("value", value);
    }

    /**
     * The server-side form of a scene action, with action fixed at 1; identifier is left out when
     * null, as in the automation actions built by sceneOfAutomations.
     */
    static JsonObject action(int targetType, String target, String identifier, String value) {
        JsonObject a = new JsonObject();
        a.addProperty("action", 1);
        a.addProperty("targetType", targetType);
        a.addProperty("target", target);
        if (identifier != null) a.addProperty("identifier", identifier);
        a.addProperty("value", value);
        return a;
    }

    /** A home with a bound gateway, a "Living room" and its light L0001; returns the home id. */
    static String seedLight(Session session, String home) {
        // Binds gateway GW0001, adds the Living room zone and puts light L0001 into it; the value
        // returned is the zone id from addZone, which shSceneEdit passes to addScene.
        session.server.bindGateway(home, "GW0001");
        String living = session.server.addZone(home, "Living room", "1");
        session.server.addDevice(home, "1001", "Ceiling light", "L0001", living);
        return living;
    }

    /** ＋ on the Scene tab, the first preset name: the new-scene editor. */
    static SceneInfoActivity newScene(Session session, AIHomeActivity hub) {
        // Shows the Scene tab first, so that image_right is clicked on that tab, as in
        // shPresetNameForANewScene.
        tabList(session, hub, R.id.button_scene, SceneFragment.class);
        hub.findViewById(R.id.image_right).performClick();
        AddPresetNameActivity names = (AddPresetNameActivity) session.open(session.started(AddPresetNameActivity.class));
        SmartHomeTest.row(names.findViewById(R.id.recyclerview), 0).performClick();
        names.findViewById(R.id.btn_complete).performClick();
        SceneInfoActivity editor = (SceneInfoActivity) session.open(session.started(SceneInfoActivity.class));
        // The editor is given four seconds before it is returned, so that it can finish loading
        // before callers read its views.
        session.system.runFor(Duration.ofSeconds(4));
        return editor;
    }

    /** The Scene tab's row for this scene: its editor. */
    static SceneInfoActivity openScene(Session session, AIHomeActivity hub, int row) {
        // The row argument is a position in the Scene tab's list; tapping that row starts the
        // editor for the existing scene.
        RecyclerView list = tabList(session, hub, R.id.button_scene, SceneFragment.class);
        SmartHomeTest.row(list, row).performClick();
        SceneInfoActivity editor = (SceneInfoActivity) session.open(session.started(SceneInfoActivity.class));
        session.system.runFor(Duration.ofSeconds(6));
        return editor;
    }

    static void save(Session session, Activity editor) {
        // text_right_subtitle is the save view in the editor's title bar; the icon picker uses the
        // same id for its confirm view.
        editor.findViewById(R.id.text_right_subtitle).performClick();
        session.system.runFor(Duration.ofSeconds(6));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The only scene of the home, as stored. */
    static JsonObject onlyScene(Session session, String home, String name) {
        // Walks every scene id of the home and keeps the last scene whose name matches; when none
        // matches, the assertion fails with the name in its message.
        JsonObject found = null;
        for (String id : session.server.sceneIds(home)) {
            JsonObject sc = session.server.scene(home, id);
            if (name.equals(sc.get("name").getAsString())) found = sc;
        }
        assertTrue("scene " + name + " stored", found != null);
        return found;
    }

    @Test
    public void shSceneCreate() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] bedroom = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
                // home[0] is assigned inside the argument, so the home id is kept and seeded in
                // one step.
                seedLight(session, home[0] = h);
                bedroom[0] = session.server.addZone(h, "Bedroom", "1");
            });
            SceneInfoActivity editor = newScene(session, hub);
            // The name field arrives filled with the first preset; it is read now so that the
            // stored scene can be found by that name after saving.
            String name = ((EditText) editor.findViewById(R.id.scene_name)).getText().toString();
            SmartHomeTest.pickRoom(session, editor, R.id.scene_choose_zone_area, "Bedroom");
            assertEquals("Bedroom", ((TextView) editor.findViewById(R.id.scene_zone)).getText().toString());

            editor.findViewById(R.id.btn_add_action).performClick();
            // The editor's add view opens the scene/addAction page, and the reply adds a
            // PowerSwitch=1 action for L0001.
            answer(session, page(session, "scene/addAction"), "newActionEvent", deviceAction("L0001", "PowerSwitch", "1"));
            save(session, editor);

            // A successful save toasts save_successfully and closes the editor; the stored scene
            // then has the Bedroom zone, its first action targets L0001, and the Scene tab lists
            // it by name.
            assertEquals(editor.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
            assertTrue(editor.isFinishing());
            JsonObject scene = onlyScene(session, home[0], name);
            assertEquals(bedroom[0], scene.get("zoneId").getAsString());
            assertEquals("L0001", scene.getAsJsonArray("actions").get(0).getAsJsonObject().get("target").getAsString());
            RecyclerView list = tabList(session, hub, R.id.button_scene, SceneFragment.class);
            assertEquals(name, text(SmartHomeTest.row(list, 0), R.id.text_scene));
        }
    }

    /** Name and action are required in that order; a name wider than 8 is cut; the server's text is shown. */
    @Test
    public void shSceneCreateErrors() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> seedLight(session, home[0] = h));
            SceneInfoActivity editor = newScene(session, hub);
            EditText name = editor.findViewById(R.id.scene_name);
            // With an empty name the save stops on scene_name_to_empty; once a name is set it
            // stops on no_action, so the name is checked before the actions.
            name.setText("");
            save(session, editor);
            assertEquals(editor.getString(R.string.scene_name_to_empty), ShadowToast.getTextOfLatestToast());
            name.setText("Movie");
            save(session, editor);
            assertEquals(editor.getString(R.string.no_action), ShadowToast.getTextOfLatestToast());

            name.setText("");
            // Appending to the editable, unlike setText, leaves the cursor after the text; the
            // field keeps "Movie ni", the first eight of the eleven characters, and toasts
            // input_out_of_limit.
            name.getText().append("Movie night"); // typed: the cursor follows the text
            assertEquals("Movie ni", name.getText().toString());
            assertEquals(editor.getString(R.string.input_out_of_limit), ShadowToast.getTextOfLatestToast());

            // A server scene already named "Movie ni" makes the save fail even with a valid
            // action; the server's own text is toasted and the editor stays open.
            session.server.addScene(home[0], "Movie ni", null);
            editor.findViewById(R.id.btn_add_action).performClick();
            answer(session, page(session, "scene/addAction"), "newActionEvent", deviceAction("L0001", "PowerSwitch", "1"));
            save(session, editor);
            assertEquals("scene name exists", ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
        }
    }

    @Test
    public void shSceneAction() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> seedLight(session, home[0] = h));
            SceneInfoActivity editor = newScene(session, hub);
            RecyclerView actions = editor.findViewById(R.id.action_list);
            editor.findViewById(R.id.btn_add_action).performClick();
            answer(session, page(session, "scene/addAction"), "newActionEvent", deviceAction("L0001", "PowerSwitch", "1"));
            session.system.runFor(Duration.ofSeconds(2));
            // A device row's actionName reads as the zone name and the device name joined by " |
            // ".
            assertEquals("Living room | Ceiling light", text(SmartHomeTest.row(actions, 0), R.id.actionName));

            // Tapping a device row opens chooseDevice with the action's address, identifier and
            // value in the query; the reply with value "0" replaces that action, so there is still
            // one action and its value is "0".
            SmartHomeTest.row(actions, 0).performClick();
            answer(session, page(session, "chooseDevice?selectedAddress=L0001&selectedIdentifier=PowerSwitch&selectedValue=1&edit=3&notShowThirdDev=true"),
                    "newActionEvent", deviceAction("L0001", "PowerSwitch", "0"));
            assertEquals(1, editor.getAllActions().size());
            assertEquals("0", editor.getAllActions().get(0).getValue());

            String auto = session.server.addLinkage(home[0], "Night light", 1);
            editor.findViewById(R.id.btn_add_action).performClick();
            // An automation action has targetType 4, the linkage id as target and no identifier;
            // its row reads enable_linkage, and tapping it opens chooseAutomate with the
            // automation id and value, which is checked but not answered.
            answer(session, page(session, "scene/addAction"), "newActionEvent", new JSONObject().put("targetType", 4).put("target", auto).put("value", "1"));
            assertEquals(editor.getString(R.string.enable_linkage), text(SmartHomeTest.row(actions, 1), R.id.action));
            SmartHomeTest.row(actions, 1).performClick();
            page(session, "chooseAutomate?selectedAutomateId=" + auto + "&selectedValue=1&edit=1");

            // A device the home no longer lists: its row says so and is not opened.
            editor.findViewById(R.id.btn_add_action).performClick();
            // GONE1 is not a device of the home, so its row reads unknown_device and tapping it
            // toasts no_device_permission while no activity is started.
            answer(session, page(session, "scene/addAction"), "newActionEvent", deviceAction("GONE1", "PowerSwitch", "1"));
            assertEquals(editor.getString(R.string.unknown_device), text(SmartHomeTest.row(actions, 2), R.id.actionName));
            SmartHomeTest.row(actions, 2).performClick();
            assertEquals(editor.getString(R.string.no_device_permission), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(session.app).getNextStartedActivity());
        }
    }

    @Test
    public void shSceneIcon() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> seedLight(session, home[0] = h));
            SceneInfoActivity editor = newScene(session, hub);
            String name = ((EditText) editor.findViewById(R.id.scene_name)).getText().toString();
            editor.findViewById(R.id.scene_icon).performClick();
            // The picker's intent is kept so that the picker's result can later be delivered
            // against it.
            Intent pick = session.started(SetSceneIconActivity.class);
            SetSceneIconActivity icons = (SetSceneIconActivity) session.open(pick);
            RecyclerView grid = icons.findViewById(R.id.icons_grid_layout);
            // The icon grid shows ten icons; grid position 2 is saved as icon 4, so the grid
            // position and the stored icon value differ.
            assertEquals(10, grid.getAdapter().getItemCount());
            SmartHomeTest.row(grid, 2).performClick(); // Sleep
            icons.findViewById(R.id.text_right_subtitle).performClick();
            // Pressing confirm only sets the picker's result; receiveResult hands that result
            // intent to the editor as the answer to the pick intent.
            shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(icons).getResultIntent());
            ImageView shown = editor.findViewById(R.id.scene_icon);
            // The editor's ImageView must show the drawable created from the resource the editor
            // reports through getIconRes.
            assertEquals(editor.getIconRes(), shadowOf(shown.getDrawable()).getCreatedFromResId());

            editor.findViewById(R.id.btn_add_action).performClick();
            answer(session, page(session, "scene/addAction"), "newActionEvent", deviceAction("L0001", "PowerSwitch", "1"));
            save(session, editor);
            assertEquals(4, onlyScene(session, home[0], name).get("icon").getAsInt()); // Sleep
        }
    }

    @Test
    public void shSceneEdit() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] scene = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
                String living = seedLight(session, home[0] = h);
                scene[0] = session.server.addScene(h, "Movie night", living);
                JsonArray actions = new JsonArray();
                // GONE1 comes first and L0001 second, and only L0001 is a device of the home.
                actions.add(action(1, "GONE1", "PowerSwitch", "1"));
                actions.add(action(1, "L0001", "PowerSwitch", "0"));
                session.server.setSceneActions(h, scene[0], actions);
            });
            SceneInfoActivity editor = openScene(session, hub, 0);
            // An existing scene opens with the scene_detail title, and its zone shows as Living
            // room from the zone id given to addScene.
            assertEquals(editor.getString(R.string.scene_detail), SmartHomeTest.title(editor));
            assertEquals("Living room", ((TextView) editor.findViewById(R.id.scene_zone)).getText().toString());
            RecyclerView actions = editor.findViewById(R.id.action_list);
            // Only the L0001 action gets a row, plus a footer, yet saving stores both actions with
            // GONE1 still first, so actions hidden from the list are kept as they were.
            assertEquals(2, actions.getAdapter().getItemCount()); // the listed device's action and the footer
            assertEquals("Living room | Ceiling light", text(SmartHomeTest.row(actions, 0), R.id.actionName));

            ((EditText) editor.findViewById(R.id.scene_name)).setText("Film");
            save(session, editor);
            JsonObject saved = session.server.scene(home[0], scene[0]);
            assertEquals("Film", saved.get("name").getAsString());
            assertEquals(2, saved.getAsJsonArray("actions").size());
            assertEquals("GONE1", saved.getAsJsonArray("actions").get(0).getAsJsonObject().get("target").getAsString());
        }
    }

    /** Device rows say what they do, from the properties of the device's product loaded at login. */
    @Test
    public void shDeviceRowsSayWhatTheyDo() throws Exception {
        try (Session session = Session.started()) {
            // The user, home and scene are set up before openHub, so its seeding callback is left
            // empty.
            session.server.createUserWithApartment(Session.PHONE, Session.PASSWORD, "Green Garden", "Building 1", "101");
            String home = session.server.homeOf(Session.PHONE);
            seedLight(session, home);
            String scene = session.server.addScene(home, "Movie night", null);
            JsonArray actions = new JsonArray();
            actions.add(action(1, "L0001", "PowerSwitch", "1"));
            session.server.setSceneActions(home, scene, actions);
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {});
            SceneInfoActivity editor = openScene(session, hub, 0);
            // The PowerSwitch=1 action reads Power=On, taken from the properties of the device's
            // product.
            assertEquals("Power=On", text(SmartHomeTest.row(editor.findViewById(R.id.action_list), 0), R.id.action));

            AutomateInfoActivity auto = AutomateTest.newAuto(session, hub);
            JSONObject brighterThan70 = AutomateTest.stateOf(1, "L0001", "Brightness", "70");
            // The condition's comparison is set through operator_ inside propertyCondition, and
            // the condition row then reads Brightness>70.
            brighterThan70.getJSONObject("propertyCondition").put("operator_", ">");
            AutomateTest.addCondition(session, auto, "and", brighterThan70);
            AutomateTest.addAction(session, auto, AutomateTest.write(1, "L0001", "PowerSwitch", "0"));
            assertEquals("Brightness>70", text(SmartHomeTest.row(auto.findViewById(R.id.automate_condition_and_list), 0), R.id.action));
            // The same wording holds in the automation editor: PowerSwitch=0 reads Power=Off.
            assertEquals("Power=Off", text(SmartHomeTest.row(auto.findViewById(R.id.automate_action_list), 0), R.id.action));
        }
    }

    /** A scene gone from the server: opening it toasts the server's text. */
    @Test
    public void shSceneEditUnknown() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] scene = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> scene[0] = session.server.addScene(home[0] = h, "Movie night", null));
            RecyclerView list = tabList(session, hub, R.id.button_scene, SceneFragment.class);
            // The scene is deleted after the list was shown, so its row is still there, and
            // opening it gets the server's "does not exist" text as the toast.
            session.server.deleteScene(home[0], scene[0]);
            SmartHomeTest.row(list, 0).performClick();
            session.open(session.started(SceneInfoActivity.class));
            session.system.runFor(Duration.ofSeconds(6));
            assertEquals("scene " + scene[0] + " does not exist", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shSceneDelete() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] scene = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> scene[0] = session.server.addScene(home[0] = h, "Movie night", null));
            SceneInfoActivity editor = openScene(session, hub, 0);
            // layout_delete asks first; btn_sure in the latest dialog confirms, and after the wait
            // the scene is gone, delete_successfully is toasted and the editor closes.
            editor.findViewById(R.id.layout_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(6));
            assertNull(session.server.scene(home[0], scene[0]));
            assertEquals(editor.getString(R.string.delete_successfully), ShadowToast.getTextOfLatestToast());
            assertTrue(editor.isFinishing());
        }
    }

    /** Deleting a scene the server no longer has: its text is toasted and the editor stays. */
    @Test
    public void shSceneDeleteError() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] scene = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> scene[0] = session.server.addScene(home[0] = h, "Movie night", null));
            SceneInfoActivity editor = openScene(session, hub, 0);
            // The scene is removed on the server after the editor loaded it, so the confirmed
            // delete fails with the server's text and the editor stays open.
            session.server.deleteScene(home[0], scene[0]);
            editor.findViewById(R.id.layout_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(6));
            assertEquals("scene " + scene[0] + " does not exist", ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
        }
    }

    /** The editor's drag: ItemTouchHelper's callback moves row B onto the second-last row. */
    @Test
    public void shSceneDropOnSecondLastRow() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] scene = new String[1];
            String[] autos = new String[4];
            // Four automations are seeded as the scene's actions, in the order autos[0] to
            // autos[3].
            SceneInfoActivity editor = sceneOfAutomations(session, home, scene, autos);
            RecyclerView list = editor.findViewById(R.id.action_list);
            ItemTouchHelper.Callback drag = dragOf(list);
            // onMove is called directly rather than through a touch gesture; moving position 1
            // onto position 2 saves the targets in the order autos 0, 2, 1, 3.
            drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
            save(session, editor);
            JsonArray saved = session.server.scene(home[0], scene[0]).getAsJsonArray("actions");
            String[] order = new String[4];
            // Reads the target of each of the first four saved actions, in saved order.
            for (int i = 0; i < 4; i++) order[i] = saved.get(i).getAsJsonObject().get("target").getAsString();
            assertEquals(java.util.Arrays.asList(autos[0], autos[2], autos[1], autos[3]), java.util.Arrays.asList(order));
        }
    }

    /** Drag the last row above the first, then its delete icon: that row goes, the others keep their order. */
    @Test
    public void shSceneDeleteAfterDrag() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] scene = new String[1];
            String[] autos = new String[3];
            SceneInfoActivity editor = sceneOfAutomations(session, home, scene, autos);
            RecyclerView list = editor.findViewById(R.id.action_list);
            // With three automations, the row at position 2 is moved to the top and deleted there;
            // what is saved is autos[0] then autos[1], so the removed action is the moved one.
            moveToTopAndDelete(list, 2, R.id.double_line_delete_icon);
            save(session, editor);
            JsonArray saved = session.server.scene(home[0], scene[0]).getAsJsonArray("actions");
            assertEquals(2, saved.size());
            assertEquals(autos[0], saved.get(0).getAsJsonObject().get("target").getAsString());
            assertEquals(autos[1], saved.get(1).getAsJsonObject().get("target").getAsString());
        }
    }

    /** A scene whose actions enable autos.length automations (their ids into autos), open in its editor with its rows laid out. */
    static SceneInfoActivity sceneOfAutomations(Session session, String[] home, String[] scene, String[] autos) {
        AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
            scene[0] = session.server.addScene(home[0] = h, "Movie night", null);
            JsonArray actions = new JsonArray();
            // Each automation is created and enabled in the same step: addLinkage's id goes both
            // into autos[i] and into an action with targetType 4, no identifier and value "1".
            for (int i = 0; i < autos.length; i++) actions.add(action(4, autos[i] = session.server.addLinkage(h, "Auto " + i, 1), null, "1"));
            session.server.setSceneActions(h, scene[0], actions);
        });
        SceneInfoActivity editor = openScene(session, hub, 0);
        // The row lookup is kept for its effect only, so that the rows, and the view holders later
        // found by adapter position, exist before the editor is returned.
        SmartHomeTest.row(editor.findViewById(R.id.action_list), 0);
        return editor;
    }

    /** The editor's drag moves a row to the top, then the user taps that row's delete icon. */
    static void moveToTopAndDelete(RecyclerView list, int from, int deleteIcon) throws Exception {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // both rows must already exist before onMove is called.
        dragOf(list).onMove(list, list.findViewHolderForAdapterPosition(from), list.findViewHolderForAdapterPosition(0));
        SmartHomeTest.row(list, 0).findViewById(deleteIcon).performClick();
    }

    /** The drag callback of the ItemTouchHelper attached to a list. */
    static ItemTouchHelper.Callback dragOf(RecyclerView list) throws Exception {
        // ItemTouchHelper adds itself to the list as an item decoration, so the helper is found
        // among the decorations; its callback has no public getter and is read from the private
        // mCallback field by reflection.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        // Reached when no ItemTouchHelper is attached to the list, so the drag cannot be driven.
        throw new AssertionError("no drag helper");
    }
}
