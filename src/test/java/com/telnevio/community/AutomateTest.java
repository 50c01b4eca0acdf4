/*
 * Drives the automation editor under Robolectric against the session's server. Each test seeds a
 * home through openHub's callback and reaches the editor from the Automation tab. Conditions and
 * actions are fed in by clicking a ＋ button and answering the Cordova page it opens; the test then
 * saves and reads back what the server stored. The package-private static helpers build the JSON
 * those pages send and the rule and alert arrays the server is seeded with. Each test opens its
 * own Session in try-with-resources, and ids made inside the seeding lambda leave it through
 * one-element arrays, as captured locals must stay effectively final.
 */
package com.telnevio.community;

import static com.telnevio.community.SceneTest.answer;
import static com.telnevio.community.SceneTest.page;
import static com.telnevio.community.SceneTest.save;
import static com.telnevio.community.SceneTest.seedLight;
import static com.telnevio.community.SceneTest.tabList;
import static com.telnevio.community.SceneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.smarthome.AIHomeActivity;
import com.telnevio.community.ui.smarthome.AutomateFragment;
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Automation jobs: the automation editor (AutomateInfoActivity) with its conditions and
 * actions, each added on a Cordova page that answers through ViewPlugin.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomateTest {

    /** ＋ on the Automation tab: the new-automation editor. */
    static AutomateInfoActivity newAuto(Session session, AIHomeActivity hub) {
        // Shows the Automation tab before its image_right button is clicked; the list tabList
        // returns is not needed here.
        tabList(session, hub, R.id.button_auto, AutomateFragment.class);
        hub.findViewById(R.id.image_right).performClick();
        // Robolectric only records the intent the click started, so session.started picks it up
        // and session.open turns it into the running editor.
        AutomateInfoActivity editor = (AutomateInfoActivity) session.open(session.started(AutomateInfoActivity.class));
        // Two seconds of looper time let the new editor finish its start-up work before the caller
        // touches it.
        session.system.runFor(Duration.ofSeconds(2));
        return editor;
    }

    /**
     * A new automation's editor in a home holding the scene "Movie night" and the automation "Night light"
     * (their ids into ids[0] and ids[1]), both loaded by the hub's tabs.
     */
    static AutomateInfoActivity newAutoBesideSceneAndAuto(Session session, String[] ids) {
        // The scene and linkage are created inside the seeding callback, so they exist before the
        // hub loads its tabs.
        AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
            ids[0] = session.server.addScene(h, "Movie night", null);
            ids[1] = session.server.addLinkage(h, "Night light", 1);
        });
        // Visiting the Scene tab here, and the Automation tab in newAuto, has both lists loaded
        // before the editor opens.
        tabList(session, hub, R.id.button_scene, com.telnevio.community.ui.smarthome.SceneFragment.class);
        return newAuto(session, hub);
    }

    /** The Automation tab's first row: its editor, loaded. */
    static AutomateInfoActivity openAuto(Session session, AIHomeActivity hub) {
        RecyclerView list = tabList(session, hub, R.id.button_auto, AutomateFragment.class);
        // Row 0 is the automation to edit; each caller seeds only one.
        SmartHomeTest.row(list, 0).performClick();
        AutomateInfoActivity editor = (AutomateInfoActivity) session.open(session.started(AutomateInfoActivity.class));
        // Six seconds, three times newAuto's two, give the stored automation time to load before
        // its lists are read.
        session.system.runFor(Duration.ofSeconds(6));
        return editor;
    }

    /** ＋ of a condition list ("if" or "and"): the page answers with this condition. */
    static void addCondition(Session session, AutomateInfoActivity editor, String domain, JSONObject condition) throws Exception {
        // Any domain other than "if" clicks the AND button; the same string goes into the page's
        // URL and into the answer.
        editor.findViewById("if".equals(domain) ? R.id.btn_add_condition_if : R.id.btn_add_condition_and).performClick();
        // JSONObject.put returns the same object, so the caller's condition gains a domain field
        // and is then sent as the page's newConditionEvent.
        answer(session, page(session, "auto/addLimitation?domain=" + domain), "newConditionEvent", condition.put("domain", domain));
    }

    /**
     * There is a single ＋ for actions and no domain, so the payload goes to the page's
     * newActionEvent unchanged.
     */
    static void addAction(Session session, AutomateInfoActivity editor, JSONObject action) {
        editor.findViewById(R.id.btn_add_action).performClick();
        answer(session, page(session, "auto/addAction"), "newActionEvent", action);
    }

    /** Workdays at 08:00. */
    static JSONObject workdaysAt8() throws Exception {
        // type 1 marks a time condition: days 1 to 5, one 08:00 entry, timeType 0 and dayType 0,
        // which shAutoCondTime shows as the workday row with 08:00.
        return new JSONObject().put("type", 1).put("timeCondition", new JSONObject()
                .put("day", new JSONArray(Arrays.asList(1, 2, 3, 4, 5))).put("time", new JSONArray().put("08:00"))
                .put("timeType", 0).put("dayType", 0));
    }

    /** A property condition on a device (1), scene (2) or automation (4). */
    static JSONObject stateOf(int targetType, String target, String identifier, String value) throws Exception {
        // The page's payload spells the key operator_, unlike the operator key in rule()'s server
        // JSON.
        JSONObject p = new JSONObject().put("targetType", targetType).put("target", target).put("operator_", "==").put("value", value);
        // Scene and automation conditions pass null, so no identifier key is written.
        if (identifier != null) p.put("identifier", identifier);
        // type 0 wraps a property condition, as type 1 wraps a time condition in workdaysAt8.
        return new JSONObject().put("type", 0).put("propertyCondition", p);
    }

    /** A write action on a device (1), scene (2), automation (4), the app (5) or a third party (8). */
    static JSONObject write(int targetType, String target, String identifier, String value) throws Exception {
        // action and targetType go in as strings here, while alerts() builds the server form with
        // numbers; write(5, null, null, "Hi") gives {action:"1", targetType:"5", value:"Hi"}.
        JSONObject a = new JSONObject().put("action", "1").put("targetType", Integer.toString(targetType)).put("value", value);
        // A null target or identifier is left out, as an app alert has neither.
        if (target != null) a.put("target", target);
        if (identifier != null) a.put("identifier", identifier);
        return a;
    }

    /**
     * Returns the editor's list with this id after fetching its first row through
     * SmartHomeTest.row, whose result is dropped.
     */
    static RecyclerView list(AutomateInfoActivity editor, int id) {
        RecyclerView list = editor.findViewById(id);
        SmartHomeTest.row(list, 0);
        return list;
    }

    /** The home's only automation, as stored. */
    static JsonObject onlyLinkage(Session session, String home) {
        // The test fails unless the home holds exactly one automation, so a second stored copy is
        // caught.
        List<String> ids = session.server.linkageIds(home);
        assertEquals(1, ids.size());
        return session.server.linkage(home, ids.get(0));
    }

    /** and(or(workdays at 08:00), and(L0001 on)), in the server's JSON. */
    static JsonObject rule() {
        // Child 0 is the IF group and child 1 the AND group; shAutoItems appends to both by these
        // indexes, so a fresh object is parsed on each call.
        return JsonParser.parseString("{type:2,children:[{type:3,children:[{type:1,timeCondition:{day:[1,2,3,4,5],time:['08:00'],timeType:0,dayType:0}}]},"
                + "{type:2,children:[{type:0,triggerType:0,propertyCondition:{targetType:1,target:'L0001',identifier:'PowerSwitch',value:'1',operator:'=='}}]}]}").getAsJsonObject();
    }

    /**
     * The server form of app alerts, with numbers for action 1 and targetType 5 and one object per
     * message in order: alerts("A", "B") yields two actions with values A then B, and no messages
     * yields an empty array.
     */
    static JsonArray alerts(String... messages) {
        JsonArray out = new JsonArray();
        for (String m : messages) {
            JsonObject a = new JsonObject();
            a.addProperty("action", 1);
            a.addProperty("targetType", 5);
            a.addProperty("value", m);
            out.add(a);
        }
        return out;
    }

    /**
     * Creates "Wake up" with one time IF condition, one device AND condition and one write action,
     * then checks the tree the server stored.
     */
    @Test
    public void shAutoCreate() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> seedLight(session, home[0] = h));
            AutomateInfoActivity editor = newAuto(session, hub);
            assertEquals(editor.getString(R.string.new_automate), SmartHomeTest.title(editor));
            ((EditText) editor.findViewById(R.id.custom_name)).setText("Wake up");
            addCondition(session, editor, "if", workdaysAt8());
            addCondition(session, editor, "and", stateOf(1, "L0001", "PowerSwitch", "0"));
            addAction(session, editor, write(1, "L0001", "PowerSwitch", "1"));
            save(session, editor);

            assertEquals(editor.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
            JsonObject saved = onlyLinkage(session, home[0]);
            assertEquals("Wake up", saved.get("name").getAsString());
            JsonObject condition = saved.getAsJsonObject("condition");
            // The saved root has type 2, with the IF group at index 0 and the AND group at index
            // 1, the same layout as rule().
            assertEquals(2, condition.get("type").getAsInt());
            JsonObject anyOf = condition.getAsJsonArray("children").get(0).getAsJsonObject();
            JsonObject allOf = condition.getAsJsonArray("children").get(1).getAsJsonObject();
            assertEquals(3, anyOf.get("type").getAsInt());
            assertEquals(1, anyOf.getAsJsonArray("children").get(0).getAsJsonObject().get("type").getAsInt());
            assertEquals("L0001", allOf.getAsJsonArray("children").get(0).getAsJsonObject().getAsJsonObject("propertyCondition").get("target").getAsString());
            assertEquals(1, saved.getAsJsonArray("actions").size());
            // A new automation is followed by a PUT to its /status path; shAutoEdit shows that
            // saving an existing one sends no such call.
            assertTrue(session.server.requests().contains("PUT /smarthome/reactors/" + saved.get("id").getAsString() + "/status"));
        }
    }

    /** Checks in order: name, an IF condition, an action; a name the server refuses shows its text. */
    @Test
    public void shAutoCreateErrors() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> seedLight(session, home[0] = h));
            AutomateInfoActivity editor = newAuto(session, hub);
            // Nothing is filled in yet, so the name check is the one that answers.
            save(session, editor);
            assertEquals(editor.getString(R.string.auto_empty_name), ShadowToast.getTextOfLatestToast());
            ((EditText) editor.findViewById(R.id.custom_name)).setText("  ");
            // An AND condition alone is not enough: the next message still reports that there is
            // no condition until an IF one is added.
            addCondition(session, editor, "and", stateOf(1, "L0001", "PowerSwitch", "0"));
            save(session, editor);
            assertEquals(editor.getString(R.string.auto_no_condition), ShadowToast.getTextOfLatestToast());
            addCondition(session, editor, "if", workdaysAt8());
            save(session, editor);
            assertEquals(editor.getString(R.string.no_action), ShadowToast.getTextOfLatestToast());
            addAction(session, editor, write(1, "L0001", "PowerSwitch", "1"));
            save(session, editor);
            // The last toast is the server's own text for the blank name; nothing is stored and
            // the editor stays open.
            assertEquals("an automation needs a name, a condition and actions", ShadowToast.getTextOfLatestToast());
            assertTrue(session.server.linkageIds(home[0]).isEmpty());
            assertFalse(editor.isFinishing());
        }
    }

    /**
     * Opens a stored automation and checks that its rule fills the editor (one IF, one AND, one
     * action, switch on), then renames it and saves.
     */
    @Test
    public void shAutoEdit() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] auto = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
                seedLight(session, home[0] = h);
                auto[0] = session.server.addLinkage(h, "Wake up", 1);
                session.server.setLinkageRule(h, auto[0], rule(), alerts("Good morning"));
            });
            AutomateInfoActivity editor = openAuto(session, hub);
            assertEquals(editor.getString(R.string.automate_info), SmartHomeTest.title(editor));
            assertEquals("Wake up", ((EditText) editor.findViewById(R.id.custom_name)).getText().toString());
            assertEquals(1, editor.getIfConditions().size());
            assertEquals(1, editor.getAndConditions().size());
            assertEquals(1, editor.getActions().size());
            assertTrue(((SwitchButton) editor.findViewById(R.id.auto_switch_btn)).isChecked());

            ((EditText) editor.findViewById(R.id.custom_name)).setText("Get up");
            save(session, editor);
            assertEquals("Get up", session.server.linkage(home[0], auto[0]).get("name").getAsString());
            // Saving an existing automation is a PUT to the automation itself, without the /status
            // call that creation makes, and the editor then finishes.
            assertTrue(session.server.requests().contains("PUT /smarthome/reactors/" + auto[0]));
            assertFalse(session.server.requests().contains("PUT /smarthome/reactors/" + auto[0] + "/status"));
            assertTrue(editor.isFinishing());
        }
    }

    /**
     * Deleting goes through a confirmation dialog; after its btn_sure the server no longer has the
     * linkage and the editor closes.
     */
    @Test
    public void shAutoDelete() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] auto = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
                auto[0] = session.server.addLinkage(home[0] = h, "Wake up", 1);
                session.server.setLinkageRule(h, auto[0], rule(), alerts("Good morning"));
            });
            AutomateInfoActivity editor = openAuto(session, hub);
            editor.findViewById(R.id.automate_btn_delete).performClick();
            // The latest dialog is the confirmation that the delete button just opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            // Six seconds of looper time cover the delete request and its answer.
            session.system.runFor(Duration.ofSeconds(6));
            assertNull(session.server.linkage(home[0], auto[0]));
            assertTrue(editor.isFinishing());
        }
    }

    /** Deleting an automation the server no longer has: its text, the editor stays. */
    @Test
    public void shAutoDeleteError() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] auto = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
                auto[0] = session.server.addLinkage(home[0] = h, "Wake up", 1);
                session.server.setLinkageRule(h, auto[0], rule(), alerts("Good morning"));
            });
            AutomateInfoActivity editor = openAuto(session, hub);
            // The automation is removed on the server after the editor has loaded it, so the
            // editor still shows it and the delete fails.
            session.server.deleteLinkage(home[0], auto[0]);
            editor.findViewById(R.id.automate_btn_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(6));
            // The toast is the server's message word for word, with the id in it.
            assertEquals("linkage " + auto[0] + " does not exist", ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
        }
    }

    /** The list's switch on an automation gone from the server: switched back, the server's text. */
    @Test
    public void shAutoToggleError() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] auto = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> auto[0] = session.server.addLinkage(home[0] = h, "Night light", 1));
            RecyclerView list = tabList(session, hub, R.id.button_auto, AutomateFragment.class);
            SwitchButton on = SmartHomeTest.row(list, 0).findViewById(R.id.switch_button);
            // The automation is deleted before the switch is flipped, so the change the flip sends
            // is refused.
            session.server.deleteLinkage(home[0], auto[0]);
            on.setChecked(false);
            // Eight seconds of looper time cover the request, the refusal and the switch being put
            // back.
            session.system.runFor(Duration.ofSeconds(8));
            // The switch ends checked again, undoing the user's flip to off.
            assertTrue(on.isChecked());
            assertEquals("linkage " + auto[0] + " does not exist", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Checks how time conditions are labelled, and that editing one replaces it in its list.
     */
    @Test
    public void shAutoCondTime() throws Exception {
        try (Session session = Session.started()) {
            AutomateInfoActivity editor = newAuto(session, SmartHomeTest.openHub(session, h -> {}));
            addCondition(session, editor, "if", workdaysAt8());
            // timeType 2 with an empty day list and no time array is shown as no_repeat at_sunset,
            // as the asserts below check.
            addCondition(session, editor, "and", new JSONObject().put("type", 1).put("timeCondition",
                    new JSONObject().put("day", new JSONArray()).put("timeType", 2).put("dayType", 0)));
            View workdays = SmartHomeTest.row(editor.findViewById(R.id.automate_condition_if_list), 0);
            assertEquals(editor.getString(R.string.workday), text(workdays, R.id.actionName));
            assertEquals("08:00", text(workdays, R.id.action));
            View sunset = SmartHomeTest.row(editor.findViewById(R.id.automate_condition_and_list), 0);
            assertEquals(editor.getString(R.string.no_repeat), text(sunset, R.id.actionName));
            assertEquals(editor.getString(R.string.at_sunset), text(sunset, R.id.action));

            // The row reopens timeSet with its values in the query; the day list is written as [1,
            // 2, 3, 4, 5], with spaces.
            workdays.performClick();
            // The answer carries domain "if" and timeType 1 with dayType 2, which replaces row 0
            // instead of adding a second row.
            answer(session, page(session, "timeSet?time=[08:00]&day=[1, 2, 3, 4, 5]&timeType=0&dayType=0&domain=if&edit=1"),
                    "newConditionEvent", new JSONObject().put("type", 1).put("domain", "if")
                            .put("timeCondition", new JSONObject().put("day", new JSONArray()).put("timeType", 1).put("dayType", 2)));
            assertEquals(1, editor.getIfConditions().size());
            View everyday = SmartHomeTest.row(editor.findViewById(R.id.automate_condition_if_list), 0);
            // timeType 1 with dayType 2 reads as everyday at_sunrise.
            assertEquals(editor.getString(R.string.everyday), text(everyday, R.id.actionName));
            assertEquals(editor.getString(R.string.at_sunrise), text(everyday, R.id.action));
        }
    }

    /**
     * Device conditions are labelled "room | device"; GONE1, a device the home lacks, is shown as
     * unknown_device and its row opens nothing.
     */
    @Test
    public void shAutoCondDevice() throws Exception {
        try (Session session = Session.started()) {
            AutomateInfoActivity editor = newAuto(session, SmartHomeTest.openHub(session, h -> seedLight(session, h)));
            addCondition(session, editor, "and", stateOf(1, "L0001", "PowerSwitch", "1"));
            addCondition(session, editor, "and", stateOf(1, "GONE1", "PowerSwitch", "1"));
            RecyclerView and = list(editor, R.id.automate_condition_and_list);
            assertEquals("Living room | Ceiling light", text(SmartHomeTest.row(and, 0), R.id.actionName));
            assertEquals(editor.getString(R.string.unknown_device), text(SmartHomeTest.row(and, 1), R.id.actionName));

            SmartHomeTest.row(and, 0).performClick();
            // A known device's row reopens chooseDevice with its address, identifier, value and
            // operator preset; conditions send notShowThirdDev=true.
            page(session, "chooseDevice?selectedAddress=L0001&selectedIdentifier=PowerSwitch&selectedValue=1&domain=and&edit=2&selectedOperator===&notShowThirdDev=true");
            SmartHomeTest.row(and, 1).performClick();
            // The unknown device's row gives no_device_permission, and no activity is waiting to
            // start.
            assertEquals(editor.getString(R.string.no_device_permission), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(session.app).getNextStartedActivity());
        }
    }

    /**
     * Scene (2) and automation (4) conditions use the two-line item_title and item_info rows; an
     * id the home lacks falls back to the scene label plus "Id: 404".
     */
    @Test
    public void shAutoCondSceneAuto() throws Exception {
        try (Session session = Session.started()) {
            String[] ids = new String[2];
            AutomateInfoActivity editor = newAutoBesideSceneAndAuto(session, ids);
            String scene = ids[0];
            String auto = ids[1];
            addCondition(session, editor, "if", stateOf(2, scene, null, "1"));
            addCondition(session, editor, "if", stateOf(4, auto, null, "0"));
            // "404" is an id the server never issued in this home.
            addCondition(session, editor, "if", stateOf(2, "404", null, "1"));
            RecyclerView ifs = list(editor, R.id.automate_condition_if_list);
            assertEquals("Movie night", text(SmartHomeTest.row(ifs, 0), R.id.item_title));
            assertEquals(editor.getString(R.string.enable_scene), text(SmartHomeTest.row(ifs, 0), R.id.item_info));
            assertEquals(editor.getString(R.string.unable_linkage), text(SmartHomeTest.row(ifs, 1), R.id.item_info));
            assertEquals(editor.getString(R.string.scene) + "Id: 404", text(SmartHomeTest.row(ifs, 2), R.id.item_title));

            // Each row reopens its chooser page with the chosen id and the domain; the edit values
            // 3 and 4 are checked as the rows send them.
            SmartHomeTest.row(ifs, 0).performClick();
            page(session, "auto/chooseScene?selectedSceneId=" + scene + "&domain=if&edit=3");
            SmartHomeTest.row(ifs, 1).performClick();
            page(session, "chooseAutomate?selectedAutomateId=" + auto + "&selectedValue=0&domain=if&edit=4");
        }
    }

    /**
     * Write actions on a plain device (1) and on a third-party one (8) at the same address, plus
     * one on the missing device GONE1.
     */
    @Test
    public void shAutoActDevice() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> seedLight(session, home[0] = h));
            AutomateInfoActivity editor = newAuto(session, hub);
            addAction(session, editor, write(1, "L0001", "PowerSwitch", "1"));
            addAction(session, editor, write(8, "L0001", "PowerSwitch", "1"));
            addAction(session, editor, write(1, "GONE1", "PowerSwitch", "1"));
            RecyclerView actions = list(editor, R.id.automate_action_list);
            assertEquals("Living room | Ceiling light", text(SmartHomeTest.row(actions, 0), R.id.actionName));
            // The targetType 8 action's metadata holds product id 11000, a value the write()
            // payload does not carry.
            assertEquals("11000", editor.getActions().get(1).getMetadata().getProductId());

            SmartHomeTest.row(actions, 0).performClick();
            // Actions send notShowThirdDev=false and no domain; the answer sets PowerSwitch to 0
            // and replaces action 0, as the next assert shows.
            answer(session, page(session, "chooseDevice?selectedAddress=L0001&selectedIdentifier=PowerSwitch&selectedValue=1&edit=3&notShowThirdDev=false"),
                    "newActionEvent", write(1, "L0001", "PowerSwitch", "0"));
            assertEquals("0", editor.getActions().get(0).getValue());

            // Row 2 is the GONE1 action, which gives no_device_permission and opens nothing.
            SmartHomeTest.row(actions, 2).performClick();
            assertEquals(editor.getString(R.string.no_device_permission), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(session.app).getNextStartedActivity());
        }
    }

    /**
     * Actions on a scene and an automation use the same item_title and item_info rows as their
     * conditions; reopening them sends chooseScene and chooseAutomate without a domain.
     */
    @Test
    public void shAutoActSceneAuto() throws Exception {
        try (Session session = Session.started()) {
            String[] ids = new String[2];
            AutomateInfoActivity editor = newAutoBesideSceneAndAuto(session, ids);
            String scene = ids[0];
            String auto = ids[1];
            // A scene action carries an empty value; the automation action's value 0 is shown as
            // unable_linkage.
            addAction(session, editor, write(2, scene, null, ""));
            addAction(session, editor, write(4, auto, null, "0"));
            RecyclerView actions = list(editor, R.id.automate_action_list);
            assertEquals("Movie night", text(SmartHomeTest.row(actions, 0), R.id.item_title));
            assertEquals(editor.getString(R.string.enable_scene), text(SmartHomeTest.row(actions, 0), R.id.item_info));
            assertEquals(editor.getString(R.string.unable_linkage), text(SmartHomeTest.row(actions, 1), R.id.item_info));

            SmartHomeTest.row(actions, 0).performClick();
            page(session, "auto/chooseScene?selectedSceneId=" + scene + "&edit=2");
            SmartHomeTest.row(actions, 1).performClick();
            page(session, "chooseAutomate?selectedAutomateId=" + auto + "&selectedValue=0&edit=1");
        }
    }

    @Test
    public void shAutoActAlert() throws Exception {
        try (Session session = Session.started()) {
            AutomateInfoActivity editor = newAuto(session, SmartHomeTest.openHub(session, h -> {}));
            addAction(session, editor, write(5, null, null, "Dinner is ready"));
            View row = SmartHomeTest.row(list(editor, R.id.automate_action_list), 0);
            // The title is cut short: "Dinner is ready" becomes its first ten characters, trailing
            // space included, followed by "...".
            assertEquals("Dinner is ...", text(row, R.id.item_title));
            assertEquals(editor.getString(R.string.send_message_to_app), text(row, R.id.item_info));
            row.performClick();
            // Reopening the alert passes the full, uncut message to sendAlert.
            page(session, "auto/sendAlert?edit=1&alert=Dinner is ready");
        }
    }

    @Test
    public void shAutoActDelay() throws Exception {
        try (Session session = Session.started()) {
            AutomateInfoActivity editor = newAuto(session, SmartHomeTest.openHub(session, h -> {}));
            // action "2" is a delay with its value in milliseconds: 65000 ms is 1 min 5 s, shown
            // with two-digit parts as "01 minute 05 second".
            addAction(session, editor, new JSONObject().put("action", "2").put("value", "65000"));
            View row = SmartHomeTest.row(list(editor, R.id.automate_action_list), 0);
            assertEquals(editor.getString(R.string.delay), text(row, R.id.item_title));
            assertEquals("01 " + editor.getString(R.string.minute) + " 05 " + editor.getString(R.string.second), text(row, R.id.item_info));
            row.performClick();
            // Reopening the delay passes the raw millisecond value as time.
            page(session, "auto/setDelay?edit=4&time=65000");
        }
    }

    /** Drag and delete in the three lists; Save keeps that order. */
    @Test
    public void shAutoItems() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] auto = new String[1];
            // Seeds rule() plus a second IF condition (timeType 2), two more AND conditions with
            // values 0 and 2 (giving ANDs 1, 0, 2) and the alerts A to D.
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
                seedLight(session, home[0] = h);
                auto[0] = session.server.addLinkage(h, "Wake up", 1);
                JsonObject rule = rule();
                JsonArray ifs = rule.getAsJsonArray("children").get(0).getAsJsonObject().getAsJsonArray("children");
                ifs.add(JsonParser.parseString("{type:1,timeCondition:{day:[],time:[],timeType:2,dayType:2}}"));
                JsonArray ands = rule.getAsJsonArray("children").get(1).getAsJsonObject().getAsJsonArray("children");
                ands.add(JsonParser.parseString("{type:0,triggerType:0,propertyCondition:{targetType:1,target:'L0001',identifier:'PowerSwitch',value:'0',operator:'=='}}"));
                ands.add(JsonParser.parseString("{type:0,triggerType:0,propertyCondition:{targetType:1,target:'L0001',identifier:'PowerSwitch',value:'2',operator:'=='}}"));
                session.server.setLinkageRule(h, auto[0], rule, alerts("A", "B", "C", "D"));
            });
            AutomateInfoActivity editor = openAuto(session, hub);
            RecyclerView actions = list(editor, R.id.automate_action_list);
            // Moving row 0 to row 2 turns A, B, C, D into B, C, A, D, a move and not a swap;
            // deleting D below leaves B, C, A, the saved order.
            SceneTest.dragOf(actions).onMove(actions, actions.findViewHolderForAdapterPosition(0), actions.findViewHolderForAdapterPosition(2));
            SceneTest.moveToTopAndDelete(actions, 3, R.id.single_line_delete_icon); // D, dragged above B, is deleted
            RecyclerView and = list(editor, R.id.automate_condition_and_list);
            // Moving row 1 to row 0 turns ANDs 1, 0, 2 into 0, 1, 2; deleting the 2 below leaves 0
            // then 1, as the save is checked.
            SceneTest.dragOf(and).onMove(and, and.findViewHolderForAdapterPosition(1), and.findViewHolderForAdapterPosition(0));
            SceneTest.moveToTopAndDelete(and, 2, R.id.double_line_delete_icon); // "2", dragged above "0", is deleted
            RecyclerView ifs = list(editor, R.id.automate_condition_if_list);
            // Deleting IF row 0, the workday condition, leaves the timeType 2 condition that was
            // seeded second.
            SmartHomeTest.row(ifs, 0).findViewById(R.id.double_line_delete_icon).performClick();
            save(session, editor);

            JsonObject saved = session.server.linkage(home[0], auto[0]);
            JsonArray savedActions = saved.getAsJsonArray("actions");
            // Three of the four alerts remain, in the order the drag left them.
            assertEquals(3, savedActions.size());
            assertEquals(Arrays.asList("B", "C", "A"), Arrays.asList(savedActions.get(0).getAsJsonObject().get("value").getAsString(),
                    savedActions.get(1).getAsJsonObject().get("value").getAsString(), savedActions.get(2).getAsJsonObject().get("value").getAsString()));
            JsonArray groups = saved.getAsJsonObject("condition").getAsJsonArray("children");
            JsonArray savedIfs = groups.get(0).getAsJsonObject().getAsJsonArray("children");
            assertEquals(1, savedIfs.size());
            assertEquals(2, savedIfs.get(0).getAsJsonObject().getAsJsonObject("timeCondition").get("timeType").getAsInt());
            JsonArray savedAnds = groups.get(1).getAsJsonObject().getAsJsonArray("children");
            assertEquals(2, savedAnds.size());
            assertEquals("0", savedAnds.get(0).getAsJsonObject().getAsJsonObject("propertyCondition").get("value").getAsString());
            assertEquals("1", savedAnds.get(1).getAsJsonObject().getAsJsonObject("propertyCondition").get("value").getAsString());
        }
    }
}
