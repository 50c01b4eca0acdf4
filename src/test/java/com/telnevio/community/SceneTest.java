package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.smarthome.AIHomeActivity;
import com.telnevio.community.ui.smarthome.AutomateFragment;
import com.telnevio.community.ui.smarthome.SceneFragment;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity;
import com.telnevio.community.ui.smarthome.scene.SceneInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Scene and automation jobs (issue 11) on the hub's Scene and Automation tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    /** The list of the hub's fragment of this type, after its tab was chosen. */
    static RecyclerView tabList(Session session, AIHomeActivity hub, int tab, Class<? extends Fragment> type) {
        hub.findViewById(tab).performClick();
        session.system.runFor(Duration.ofSeconds(8));
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.requireView().findViewById(R.id.recycle_data);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void shSceneListAndRun() throws Exception {
        try (Session session = Session.started()) {
            String[] scene = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> scene[0] = session.server.addScene(home, "Movie night", null));
            RecyclerView list = tabList(session, hub, R.id.button_scene, SceneFragment.class);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("Movie night", ((TextView) SmartHomeTest.row(list, 0).findViewById(R.id.text_scene)).getText().toString());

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
            TextView empty = SmartHomeTest.row(list, 0).findViewById(R.id.text_no_data);
            assertEquals(hub.getString(R.string.no_scene), empty.getText().toString());
        }
    }

    @Test
    public void shAutoListAndToggle() throws Exception {
        try (Session session = Session.started()) {
            String[] home = new String[1];
            String[] auto = new String[1];
            AIHomeActivity hub = SmartHomeTest.openHub(session, h -> {
                home[0] = h;
                auto[0] = session.server.addLinkage(h, "Night light", 1);
            });
            RecyclerView list = tabList(session, hub, R.id.button_auto, AutomateFragment.class);
            assertEquals("Night light", ((TextView) SmartHomeTest.row(list, 0).findViewById(R.id.text_automate)).getText().toString());
            SwitchButton on = SmartHomeTest.row(list, 0).findViewById(R.id.switch_button);
            assertTrue(on.isChecked());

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
            hub.findViewById(R.id.image_right).performClick();
            AddPresetNameActivity names = (AddPresetNameActivity) session.open(session.started(AddPresetNameActivity.class));
            RecyclerView presets = names.findViewById(R.id.recyclerview);
            assertEquals(10, presets.getAdapter().getItemCount());
            String first = ((TextView) SmartHomeTest.row(presets, 0).findViewById(R.id.text_content)).getText().toString();
            SmartHomeTest.row(presets, 0).performClick();
            names.findViewById(R.id.btn_complete).performClick();
            Intent editor = session.started(SceneInfoActivity.class);
            assertEquals("new", editor.getStringExtra("fun"));
            assertEquals(first, new JsonParser().parse(editor.getStringExtra("Scene")).getAsJsonObject().get("name").getAsString());
        }
    }
}
