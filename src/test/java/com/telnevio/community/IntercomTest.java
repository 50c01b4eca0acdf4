package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynonex.voip.sdk.EVVoipAccount;
import com.google.android.material.tabs.TabLayout;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.monitor.CallOutIPCActivity;
import com.telnevio.community.ui.monitor.MonitorActivity;
import com.telnevio.community.util.VoipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.sdk.LinphoneManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Intercom jobs: the SIP account, the monitoring screen with its public cameras and door stations.
 * The SIP peer and the stream player are stand-ins (stubs/linphone, stubs/aliyunplayer) without
 * transport or decoder: the jobs are followed up to them.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomTest {

    /** The dashboard's Monitoring tile opens the monitoring screen. */
    static MonitorActivity openMonitor(Session session, MainActivity main) {
        clickRow(main.findViewById(R.id.recycle_fun), main.getString(R.string.fun_2002_monitoring));
        return (MonitorActivity) session.open(session.started(MonitorActivity.class));
    }

    /** Clicks the row of a list that shows this text. */
    static void clickRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sipLogin() throws Exception {
        try (Session session = Session.started()) {
            session.logIn();
            session.system.runFor(Duration.ofSeconds(2));
            assertTrue(session.server.requests().contains("GET /users/publics/sip"));
            // The account from the server reached the SIP core, registering at the server's host:port.
            LinphoneProxyConfig account = LinphoneManager.getLc().getDefaultProxyConfig();
            assertNotNull(account);
            assertEquals("sip:127.0.0.1:5060", account.getProxy());
            assertEquals("60", Integer.toString(account.getExpires()));
            // The stand-in core has no SIP transport: the registration fails.
            assertEquals(EVVoipAccount.AccountState.OFFLINE, VoipManager.getInstance().getAccountState());
        }
    }

    @Test
    public void monOpen() throws Exception {
        try (Session session = Session.started()) {
            MonitorActivity monitor = openMonitor(session, session.logIn());
            assertEquals(monitor.getString(R.string.fun_2002_monitoring),
                    ((TextView) monitor.findViewById(R.id.text_title)).getText().toString());
            TabLayout tabs = monitor.findViewById(R.id.tabLayout);
            assertEquals(monitor.getString(R.string.public_area), tabs.getTabAt(0).getText().toString());
            assertEquals(monitor.getString(R.string.entrance), tabs.getTabAt(1).getText().toString());
        }
    }

    @Test
    public void monPublicList() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String community = session.server.communityOfUser(Session.PHONE);
            String gate = session.server.addIpc(community, "Main gate");
            MonitorActivity monitor = openMonitor(session, main);
            clickRow(monitor.findViewById(R.id.recycle_data), "Main gate");
            session.system.runFor(Duration.ofSeconds(2));
            assertTrue(session.server.requests().contains("GET /users/publics/devices/ipc/" + gate + "/stream"));
            assertNotNull(session.started(CallOutIPCActivity.class));
        }
    }

    @Test
    public void monPublicWatch() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String gate = session.server.addIpc(session.server.communityOfUser(Session.PHONE), "Main gate");
            MonitorActivity monitor = openMonitor(session, main);
            clickRow(monitor.findViewById(R.id.recycle_data), "Main gate");
            session.system.runFor(Duration.ofSeconds(2));
            Activity watch = session.open(session.started(CallOutIPCActivity.class));
            assertEquals("Main gate", ((TextView) watch.findViewById(R.id.text_title)).getText().toString());
            // The player got the stream's path; the stand-in has no decoder, so the retry layout shows.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("/live/" + gate));
            assertEquals(View.VISIBLE, watch.findViewById(R.id.layout_retry).getVisibility());
            // Retry stops the stream and asks for a new one.
            watch.findViewById(R.id.image_retry).performClick();
            session.system.runFor(Duration.ofSeconds(2));
            boolean stopped = false;
            for (String request : session.server.requests()) {
                stopped |= request.startsWith("POST /users/publics/devices/video/" + gate + "/stream/") && request.endsWith("/stop");
            }
            assertEquals(2, count(session, "GET /users/publics/devices/ipc/" + gate + "/stream"));
            assertTrue("the stream was stopped", stopped);
            watch.findViewById(R.id.image_left).performClick();
            assertTrue(watch.isFinishing());
        }
    }

    @Test
    public void monEntranceList() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            session.server.addAccessDevice(session.server.communityOfUser(Session.PHONE), "North door", "D001");
            MonitorActivity monitor = openMonitor(session, main);
            ((TabLayout) monitor.findViewById(R.id.tabLayout)).getTabAt(1).select();
            session.system.runFor(Duration.ofSeconds(2));
            RecyclerView doors = null;
            for (RecyclerView list : lists(monitor.getWindow().getDecorView(), new java.util.ArrayList<>())) {
                doors = list;
            }
            LinphoneProxyConfig before = LinphoneManager.getLc().getDefaultProxyConfig();
            clickRow(doors, "North door");
            session.system.runFor(Duration.ofSeconds(2));
            // Not registered (no SIP transport in the stand-in): the account is registered anew, no call placed.
            assertEquals(monitor.getString(R.string.sip_not_online), ShadowToast.getTextOfLatestToast());
            assertNotNull(LinphoneManager.getLc().getDefaultProxyConfig());
            assertTrue(before != LinphoneManager.getLc().getDefaultProxyConfig());
            assertEquals(0, LinphoneManager.getLc().getCallsNb());
        }
    }

    /** An offline camera shows as offline and is not streamed. */
    @Test
    public void offlineCameraIsNotStreamed() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            String yard = session.server.addIpc(session.server.communityOfUser(Session.PHONE), "Back yard");
            session.server.setIpcOnline(yard, false);
            MonitorActivity monitor = openMonitor(session, main);
            RecyclerView cameras = lists(monitor.getWindow().getDecorView(), new java.util.ArrayList<>()).get(0);
            clickRow(cameras, "Back yard");
            assertTrue(shows(cameras, monitor.getString(R.string.offline)));
            session.system.runFor(Duration.ofSeconds(1));
            assertEquals(monitor.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
            assertEquals(0, count(session, "GET /users/publics/devices/ipc/" + yard + "/stream"));
        }
    }

    static java.util.List<RecyclerView> lists(View view, java.util.List<RecyclerView> out) {
        if (view instanceof RecyclerView && view.getId() == R.id.recycle_data) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static int count(Session session, String request) {
        int n = 0;
        for (String r : session.server.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }
}
