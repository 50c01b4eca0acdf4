/*
 * Robolectric tests of the main page after a password login: tab switching, dashboard content from
 * server-set weather and ads, profile, the favourite-functions editor, services, asset switching,
 * app and H5 updates, token rejection and a user with no asset. logIn creates an account with an
 * apartment and then calls enter, which types the credentials, taps login and waits until the
 * server has served the user's info before opening MainActivity. visible finds the single shown
 * tab fragment. layOut and the inline measure/layout calls give RecyclerViews a size so their view
 * holders exist for tapping. Results are read from views, toasts, dialogs, started intents and the
 * server's request log.
 */
package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.community.pro.R;
import com.telnevio.community.cordova.util.CordovaUtils;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.UpdateDialog;
import com.telnevio.community.ui.fun.FunActivity;
import com.telnevio.community.ui.monitor.MonitorActivity;
import com.telnevio.community.ui.fun.ServiceActivity;
import com.telnevio.community.ui.login.LoginByPasswordActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.main.MainFragment;
import com.telnevio.community.ui.main.ShopFragment;
import com.telnevio.community.ui.main.UserFragment;
import com.telnevio.community.ui.setting.SettingActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import java.time.Duration;

/**
 * Home jobs: the main page's tabs, the dashboard, the asset switch, functions, profile, updates.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** A tap as the user makes it: Butter Knife's click guard lets one tap through per main-loop turn. */
    static void tap(Session session, View view) {
        view.performClick();
        // Running 100 ms of clock lets the next tap through the click guard and lets posted UI
        // work settle.
        session.system.runFor(Duration.ofMillis(100));
    }

    static <T extends View> T layOut(T view) {
        // The width is exactly 1080 and the height at most 1920, so the list measures to its
        // content within a phone-sized screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // The height is kept at least 1 px, because a zero-height RecyclerView lays out no
        // children and findViewHolderForAdapterPosition would return null.
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 1));
        // The view is returned so calls can be chained, as in allFunctions' nested lists.
        return view;
    }

    private static Fragment visible(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the three tab fragments count; other fragments in the manager are ignored.
            boolean tab = f instanceof MainFragment || f instanceof ShopFragment || f instanceof UserFragment;
            if (tab && !f.isHidden()) {
                // Fails if two tabs are shown at once; the method returns null if none is shown.
                assertTrue("one tab shown", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    /** Session.logIn's steps, waiting until the user's info has been fetched before the main page opens. */
    static MainActivity logIn(Session session) {
        // The account is created with one apartment, whose community is "Green Garden".
        session.server.createUserWithApartment(Session.PHONE, Session.PASSWORD, "Green Garden", "Building 1", "101");
        return enter(session);
    }

    /** The password login of an existing account, up to the opened main page. */
    static MainActivity enter(Session session) {
        LoginByPasswordActivity login = (LoginByPasswordActivity) session.launch();
        ((MyCustomEditText) login.findViewById(R.id.edit_account)).getEditText().setText(Session.PHONE);
        ((MyCustomEditText) login.findViewById(R.id.edit_password)).getEditText().setText(Session.PASSWORD);
        ((CheckBox) login.findViewById(R.id.privacy_policy_check)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // The loop makes at most 40 steps of 500 ms, 20 s of clock, and stops once the server log
        // contains GET /users/info.
        for (int i = 0; i < 40 && !session.server.requests().contains("GET /users/info"); i++) {
            session.system.runFor(Duration.ofMillis(500));
        }
        // One more second lets the info response be handled before MainActivity is opened.
        session.system.runFor(Duration.ofSeconds(1));
        return (MainActivity) session.open(session.started(MainActivity.class));
    }

    @Test
    public void homeTabs() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logIn(session);
            assertTrue(visible(main) instanceof MainFragment);
            // Each bottom button switches the single shown tab.
            tap(session, main.findViewById(R.id.button_shop));
            assertTrue(visible(main) instanceof ShopFragment);
            tap(session, main.findViewById(R.id.button_user));
            assertTrue(visible(main) instanceof UserFragment);
        }
    }

    @Test
    public void homeDashboard() throws Exception {
        try (Session session = Session.started()) {
            // The weather and ad set here are what the dashboard fetches after login.
            session.server.setWeather("Shenzhen", "Sunny", "26", 40);
            session.server.addAd(null, "Spring sale", 2, "https://example.com/sale");
            MainActivity main = logIn(session);
            session.system.runFor(Duration.ofSeconds(2));
            assertEquals("Green Garden", ((TextView) main.findViewById(R.id.text_community)).getText().toString());
            assertEquals(View.VISIBLE, main.findViewById(R.id.group_weather).getVisibility());
            RecyclerView tiles = main.findViewById(R.id.recycle_fun);
            int count = tiles.getAdapter().getItemCount();
            // The function tiles must number between 2 and 8.
            assertTrue("tiles " + count, count > 1 && count <= 8);
            RecyclerView services = main.findViewById(R.id.recycle_service);
            // At most four service entries appear on the dashboard.
            assertTrue(services.getAdapter().getItemCount() <= 4);
        }
    }

    @Test
    public void profileTab() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logIn(session);
            tap(session, main.findViewById(R.id.button_user));
            session.system.runFor(Duration.ofSeconds(1));
            TextView location = main.findViewById(R.id.text_location);
            // The expected text joins the community, a zone name and the building and room passed
            // to createUserWithApartment.
            assertEquals("Green Garden Zone A Building 1 101", location.getText().toString());
            tap(session, main.findViewById(R.id.layout_setting));
            assertNotNull(session.open(session.started(SettingActivity.class)));
        }
    }

    @Test
    public void allFunctions() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logIn(session);
            session.system.runFor(Duration.ofSeconds(1));
            RecyclerView tiles = main.findViewById(R.id.recycle_fun);
            // The last tile opens the full function list; the plain measure and layout give the
            // grid bounds so that tile's holder exists.
            int last = tiles.getAdapter().getItemCount() - 1;
            tiles.measure(0, 0);
            tiles.layout(0, 0, 1080, 1920);
            tiles.findViewHolderForAdapterPosition(last).itemView.performClick();
            FunActivity fun = (FunActivity) session.open(session.started(FunActivity.class));
            // Edit mode lets favourites be added and removed.
            tap(session, fun.findViewById(R.id.text_edit));
            RecyclerView mine = layOut(fun.findViewById(R.id.recycle_my_fun));
            // Seven favourites is the limit, as the refusal below shows.
            assertEquals(7, mine.getAdapter().getItemCount());
            // An eighth favourite is refused.
            RecyclerView firstCategory = layOut(HomeTest.<RecyclerView>layOut(fun.findViewById(R.id.recycle_more_fun))
                    .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycle_fun));
            tap(session, firstCategory.findViewHolderForAdapterPosition(0).itemView);
            assertEquals(fun.getString(R.string.my_fun_reach_the_upper_limit), ShadowToast.getTextOfLatestToast());
            assertEquals(7, mine.getAdapter().getItemCount());
            // Removing one and saving stores six.
            tap(session, mine.findViewHolderForAdapterPosition(0).itemView);
            assertEquals(6, mine.getAdapter().getItemCount());
            // Saving sends the edited favourites to the server as PUT /users/functions.
            tap(session, fun.findViewById(R.id.text_right_subtitle));
            session.system.runFor(Duration.ofSeconds(2));
            assertTrue(session.server.requests().contains("PUT /users/functions"));
        }
    }

    @Test
    public void moreServices() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logIn(session);
            session.system.runFor(Duration.ofSeconds(1));
            tap(session, main.findViewById(R.id.text_more_service));
            // The more-services link opens ServiceActivity.
            ServiceActivity services = (ServiceActivity) session.open(session.started(ServiceActivity.class));
            assertNotNull(services);
        }
    }

    @Test
    public void shopTab() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logIn(session);
            tap(session, main.findViewById(R.id.button_shop));
            Fragment shop = visible(main);
            assertTrue(shop instanceof ShopFragment);
            assertNotNull(shop.getView());
        }
    }

    @Test
    public void funRouter() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logIn(session);
            RecyclerView tiles = main.findViewById(R.id.recycle_fun);
            tiles.measure(0, 0);
            tiles.layout(0, 0, 1080, 1920);
            // The default favourites are the catalogue's first seven; the seventh is FUN02002, monitoring.
            tap(session, tiles.findViewHolderForAdapterPosition(6).itemView);
            assertNotNull(session.started(MonitorActivity.class));
        }
    }

    @Test
    public void switchAsset() throws Exception {
        try (Session session = Session.started()) {
            // logIn then adds a second apartment for the same phone, so the account holds two
            // assets to switch between.
            session.server.createUserWithApartment(Session.PHONE, Session.PASSWORD, "Blue Bay", "Building 2", "202");
            MainActivity main = logIn(session);
            String before = ((TextView) main.findViewById(R.id.text_community)).getText().toString();
            tap(session, main.findViewById(R.id.text_community));
            PopupWindow popup = shadowOf(session.app).getLatestPopupWindow();
            RecyclerView assets = popup.getContentView().findViewById(R.id.recycle_asset);
            assets.measure(0, 0);
            assets.layout(0, 0, 1080, 1920);
            // Taps the first row without a visible check mark, that is, an asset other than the
            // current one.
            for (int i = 0; i < assets.getAdapter().getItemCount(); i++) {
                View row = assets.findViewHolderForAdapterPosition(i).itemView;
                if (row.findViewById(R.id.image_checked).getVisibility() != View.VISIBLE) {
                    tap(session, row);
                    break;
                }
            }
            session.system.runFor(Duration.ofSeconds(2));
            // The switch is sent as a PUT under /users/userAssets/ and updates the dashboard's
            // community name.
            assertTrue(session.server.requests().stream().anyMatch(r -> r.startsWith("PUT /users/userAssets/")));
            String after = ((TextView) main.findViewById(R.id.text_community)).getText().toString();
            assertFalse(before + " -> " + after, before.equals(after));
        }
    }

    @Test
    public void appUpdate() throws Exception {
        try (Session session = Session.started()) {
            // A newer app version, 1.0.5, is published before login, so the update dialog appears
            // after the main page opens.
            session.server.publishAppVersion(0, "1.0.5", 2304062, false, "Fixes");
            logIn(session);
            session.system.runFor(Duration.ofSeconds(1));
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update instanceof UpdateDialog);
            assertTrue(update.isShowing());
            update.findViewById(R.id.btn_sure).performClick();
            Intent view = shadowOf(session.app).getNextStartedActivity();
            while (view != null && !Intent.ACTION_VIEW.equals(view.getAction())) view = shadowOf(session.app).getNextStartedActivity();
            assertTrue(view.getDataString().endsWith("app-1.0.5.apk"));
            // Shown once per version: a later resume of the main page asks again but shows nothing.
            int shown = ShadowDialog.getShownDialogs().size();
            session.open(new Intent(session.app, MainActivity.class));
            session.system.runFor(Duration.ofSeconds(1));
            // Reopening the main page shows no further dialog, because the count of shown dialogs
            // stays the same.
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void h5Update() throws Exception {
        try (Session session = Session.started()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The archive puts index.html and version.txt under community-vue-compress/, and its
            // versionCode 101 matches the published H5 version.
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("community-vue-compress/index.html"));
                zip.write("<html></html>".getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("community-vue-compress/version.txt"));
                zip.write("{\"versionCode\":101}".getBytes(StandardCharsets.UTF_8));
            }
            session.server.publishH5Version("1.0.1", 101, 2304061, bytes.toByteArray());
            logIn(session);
            session.system.runFor(Duration.ofSeconds(3));
            // After the download, the web index for "message" is served from the app's external
            // "web" directory instead of a bundled location.
            assertTrue(CordovaUtils.getWebIndexUrl("message", session.app).startsWith("file:///" + session.app.getExternalFilesDir("web")));
        }
    }

    @Test
    public void aRejectedTokenLogsOut() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = logIn(session);
            // The server now rejects the phone's tokens, so the next request made by
            // ServiceActivity fails.
            session.server.dropTokens(Session.PHONE);
            tap(session, main.findViewById(R.id.text_more_service));
            session.open(session.started(ServiceActivity.class));
            session.system.runFor(Duration.ofSeconds(2));
            // A rejected token returns the user to the password login and clears the current
            // asset.
            assertNotNull(session.started(LoginByPasswordActivity.class));
            assertNull(session.app.getService().getCurrentAsset());
        }
    }

    @Test
    public void withoutAnAssetTheDashboardAsksToAuthenticate() throws Exception {
        try (Session session = Session.started()) {
            // An account without an apartment is created, so enter is used instead of logIn.
            session.server.createUser(Session.PHONE, Session.PASSWORD);
            MainActivity main = enter(session);
            // Without an asset, the community title asks the user to authenticate and the
            // no-weather text is shown.
            assertEquals(main.getString(R.string.please_authenticate), ((TextView) main.findViewById(R.id.text_community)).getText().toString());
            assertEquals(View.VISIBLE, main.findViewById(R.id.text_no_weather).getVisibility());
            tap(session, main.findViewById(R.id.image_message));
            // Message access is blocked by a confirmation dialog while no asset exists.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        }
    }
}
