package com.telnevio.community;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Gateway and IR remote jobs (issue 12), from the smart-home hub's "+".
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    /** The hub's + → the add-type chooser → "infrared" (its second row). */
    static void addInfrared(Session session, AIHomeActivity hub) {
        hub.findViewById(R.id.image_right).performClick();
        session.system.runFor(Duration.ofMillis(300));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) chooser.findViewById(R.id.container)).getChildAt(1).performClick();
        session.system.runFor(Duration.ofSeconds(8));
    }

    @Test
    public void shIrTransponder() throws Exception {
        try (Session session = Session.started()) {
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {});
            addInfrared(session, hub);
            assertEquals(hub.getString(R.string.transponder_not_found), ShadowToast.getTextOfLatestToast());

            String home = session.server.homeOf(Session.PHONE);
            session.server.addDevice(home, "18", "Living-room IR", "IR0001", session.server.addZone(home, "Living room", "1"));
            addInfrared(session, hub);
            Intent add = session.started(AddControllerActivity.class);
            assertEquals("IR0001", add.getStringExtra(IntentKey.ADDRESS.getValue()));
        }
    }

    @Test
    public void shIrAddBasic() throws Exception {
        try (Session session = Session.started()) {
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {
                session.server.addZone(home, "Living room", "1");
                session.server.addDevice(home, "18", "Living-room IR", "IR0001", null);
            });
            addInfrared(session, hub);
            AddControllerActivity add = (AddControllerActivity) session.open(session.started(AddControllerActivity.class));
            assertEquals("Living room", ((TextView) add.findViewById(R.id.text_zone)).getText().toString());
            add.findViewById(R.id.btn_complete).performClick();
            assertEquals(add.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
            session.system.runFor(Duration.ofMillis(100)); // ButterKnife takes the next click after a frame

            ((EditText) add.findViewById(R.id.edit_name)).setText("Sofa TV");
            add.findViewById(R.id.btn_complete).performClick();
            session.system.runFor(Duration.ofSeconds(8));
            Dialog done = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) done.findViewById(R.id.text_content)).getText().toString().contains("Sofa TV"));
            done.findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(4));
            String page = session.started(CordovaActivity.class).getStringExtra(IntentKey.WEB_PAGE.getValue());
            assertTrue(page, page.contains("#/rcsTvControllerForNative?deviceId="));
        }
    }

    @Test
    public void irSelectProductAndAddRemote() throws Exception {
        try (Session session = Session.started()) {
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {
                session.server.bindGateway(home, "GW0001");
                session.server.addZone(home, "Living room", "1");
            });
            addInfrared(session, hub);
            AddNewControllerActivity add = (AddNewControllerActivity) session.open(session.started(AddNewControllerActivity.class));
            ((EditText) add.findViewById(R.id.edit_name)).setText("Bedroom TV");
            add.findViewById(R.id.btn_study).performClick();
            assertEquals(add.getString(R.string.please_choose_product), ShadowToast.getTextOfLatestToast());
            session.system.runFor(Duration.ofMillis(100));

            add.findViewById(R.id.text_type).performClick();
            Intent choose = session.started(SelectProductActivity.class);
            SelectProductActivity products = (SelectProductActivity) session.open(choose);
            products.findViewById(R.id.text_right_subtitle).performClick();
            assertEquals(products.getString(R.string.tip_choose_product_type), ShadowToast.getTextOfLatestToast());
            session.system.runFor(Duration.ofMillis(100));
            SmartHomeTest.row(products.findViewById(R.id.recyclerView), 1).performClick();
            products.findViewById(R.id.text_right_subtitle).performClick();
            assertTrue(products.isFinishing());
            shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(products).getResultIntent());
            assertEquals("\u7535\u89c6", ((TextView) add.findViewById(R.id.text_type)).getText().toString()); // the product type's name
            session.system.runFor(Duration.ofMillis(100));

            add.findViewById(R.id.btn_study).performClick();
            session.system.runFor(Duration.ofSeconds(8));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            session.system.runFor(Duration.ofSeconds(4));
            String page = session.started(CordovaActivity.class).getStringExtra(IntentKey.WEB_PAGE.getValue());
            assertTrue(page, page.contains("#/rcsTvControllerForNative?"));
        }
    }
}
