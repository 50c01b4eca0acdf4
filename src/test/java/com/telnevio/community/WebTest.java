/*
 * Exercises the app's web-facing paths under Robolectric: the in-app browser's URL rules, the
 * mini-program host's event handlers, H5 bundle unpacking and loading, the Cordova bridge's
 * plugins, WeChat pay hand-offs and device control pages. Each test opens a Session, usually logs
 * in through PushTest, and drives the app. It then checks the intents the app started, the URLs
 * its WebViews loaded, the toasts shown and the answers sent back. Helpers play the other side of
 * each channel: UniAnswers and uniEvent for the mini program, prompt, exec and poll for cordova.js
 * in prompt mode, and jsAction for reading what the app injected into a page.
 */
package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.BrowserActivity;
import com.telnevio.community.ui.CordovaActivity;
import com.telnevio.community.ui.login.LoginByPasswordActivity;
import com.telnevio.community.ui.personal.RegisterFamilyFaceActivity;
import com.telnevio.community.ui.smarthome.AIHomeActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.uni.GetImageActivity;
import com.telnevio.community.ui.uni.TransparencyActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.UniAppUtil;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCode;
import com.telnevio.communitylib.model.CHUserType;
import com.telnevio.community.server.GatewayStandIn;
import com.telnevio.community.wxapi.WXPayEntryActivity;
import com.telnevio.aihomelib.utils.WifiUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import unnamed.CommunityFunctionMapper;
import zxing.activity.CaptureActivity;

/**
 * Web and hybrid pages: the in-app browser, and the mini-program host's events.
 */
@RunWith(RobolectricTestRunner.class)
// The WeChat SDK's classes (version 51) carry no stack map frames, which the JVM's verifier requires;
// Robolectric's instrumentation writes them.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WebTest {

    /** A linked tile with auth opens the browser on its link with a one-time chtoken. */
    @Test
    public void webBrowser() throws Exception {
        // try-with-resources closes the session and its server even when an assertion fails.
        try (Session session = Session.started()) {
            MainActivity main = PushTest.logIn(session);
            CHCommunityFunction tile = new CHCommunityFunction();
            tile.setLink(session.server.url() + "/web/news");
            tile.setName("News");
            tile.setAuth(GHBoolEnum.Yes);
            // openFunction only starts the browser intent on main; session.started fetches that
            // intent and session.open builds the screen from it.
            CommunityFunctionMapper.openFunction(tile, main);

            BrowserActivity browser = (BrowserActivity) session.open(session.started(BrowserActivity.class));
            // The token is read back from the opened screen, so this checks that the link got
            // "?chtoken=" plus that same token; the link had no query yet, so ? is used.
            assertEquals(session.server.url() + "/web/news?chtoken=" + browser.chToken, shadowOf(browser.webBrowser).getLastLoadedUrl());
            assertEquals("News", browser.title);
        }
    }

    /** No scheme: http:// is added, chtoken joins an existing query with &; no URL: the screen closes. */
    @Test
    public void browserUrlRules() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = PushTest.logIn(session);
            ActivityUtil.openBrowserWithAuth(main, "example.org/page?a=1", "Page", true);
            BrowserActivity browser = (BrowserActivity) session.open(session.started(BrowserActivity.class));
            assertEquals("http://example.org/page?a=1&chtoken=" + browser.chToken, shadowOf(browser.webBrowser).getLastLoadedUrl());

            // This intent carries a title but no URL extra.
            Intent noUrl = new Intent(main, BrowserActivity.class).putExtra(IntentKey.TITLE.getValue(), "Empty");
            BrowserActivity empty = (BrowserActivity) session.open(noUrl);
            assertTrue(empty.isFinishing());
            // Opening the URL-less screen must leave the earlier browser running.
            assertFalse(browser.isFinishing());
        }
    }

    /** The mini program's side of one event: the answers the app's handler gives. */
    private static final class UniAnswers implements DCUniMPJSCallback {
        /**
         * The list is synchronized because answers can come from threads other than the test's, as
         * in the album and recording tests.
         */
        final List<String> answers = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void invoke(Object data) {
            // String.valueOf keeps whatever the handler sends as text; the tests parse it back
            // with new JSONObject where they need fields.
            answers.add(String.valueOf(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Repeated answers to one event, such as the recording frames, land in the same list
            // as single answers.
            answers.add(String.valueOf(data));
        }
    }

    private static UniAnswers uniEvent(Session session, String event, JSONObject data) {
        UniAnswers answers = new UniAnswers();
        // deliverEvent returns false when no handler is registered for UNI_APPID, which fails with
        // this message.
        assertTrue("the app registered its handler", DCUniMPSDK.getInstance().deliverEvent(UniAppUtil.UNI_APPID, event, data, answers));
        // A simulated second lets the handler's posted work run; answers arriving later still land
        // in the list.
        session.system.runFor(Duration.ofSeconds(1));
        return answers;
    }

    /** The mini program asks for the current apartment: the handler answers the logged-in user's asset. */
    @Test
    public void uniMp() throws Exception {
        try (Session session = Session.started()) {
            PushTest.logIn(session);
            // The current asset is set some time after logIn returns, so the event is sent only
            // once it exists.
            PushTest.await(session, "an asset is current", () -> session.app.getService().getCurrentAsset() != null);
            UniAnswers answers = uniEvent(session, "getCurApartment", new JSONObject());
            assertEquals(1, answers.answers.size());
            // Either the home's name or its number in the answer passes; the failure message is
            // the answer itself.
            assertTrue(answers.answers.get(0), answers.answers.get(0).contains("Green Garden") || answers.answers.get(0).contains("101"));
        }
    }

    /** dataLocalCache reads back what the mini program saved, plain text as well as JSON. */
    @Test
    public void uniDataLocalCache() throws Exception {
        try (Session session = Session.started()) {
            PushTest.logIn(session);
            // The save event's own answer is not checked; only the read-back is.
            uniEvent(session, "dataLocalCache", new JSONObject().put("type", "save").put("dataName", "note").put("data", "abc"));
            UniAnswers answers = uniEvent(session, "dataLocalCache", new JSONObject().put("type", "read").put("dataName", "note"));
            assertEquals(1, answers.answers.size());
            // The read answer is JSON with the saved value under "data".
            assertEquals("abc", new JSONObject(answers.answers.get(0)).getString("data"));
        }
    }

    /** getImage opens the image screen; an unknown source is answered with the missing-parameter text. */
    @Test
    public void uniImage() throws Exception {
        try (Session session = Session.started()) {
            PushTest.logIn(session);
            // "video" is a source this handler rejects.
            UniAnswers answers = uniEvent(session, "getImage", new JSONObject().put("from", "video"));
            // The answer count is checked only after the image screen has been opened and run.
            session.open(session.started(GetImageActivity.class));
            assertEquals(1, answers.answers.size());
            JSONObject answer = new JSONObject(answers.answers.get(0));
            assertFalse(answer.getBoolean("isSuccess"));
            assertEquals("Missing parameter", answer.getString("err"));
        }
    }

    /** getImage from the album: the device's two pictures come back to the mini program, in Base64. */
    @Test
    public void uniImageFromTheAlbum() throws Exception {
        try (Session session = Session.started()) {
            PushTest.logIn(session);
            File first = PersonalTest.pictureOnDevice(session);
            // A copy beside the first picture gives the album two images to match count 2.
            java.nio.file.Files.copy(first.toPath(), new File(first.getParentFile(), "IMG2.jpg").toPath());
            UniAnswers answers = uniEvent(session, "getImage", new JSONObject().put("from", "album").put("count", 2));
            Activity screen = session.open(session.started(GetImageActivity.class));
            // runUntil instead of a fixed time: the answer comes only after both pictures are read
            // and encoded.
            session.system.runUntil(() -> !answers.answers.isEmpty());
            JSONObject answer = new JSONObject(answers.answers.get(0));
            assertTrue(answer.toString(), answer.getBoolean("isSuccess"));
            assertEquals(2, answer.getJSONArray("data").length());
            assertTrue(Base64.decode(answer.getJSONArray("data").getString(1), Base64.DEFAULT).length > 0);
            // The screen finishes itself once it has answered.
            assertTrue(screen.isFinishing());
        }
    }

    /** scanCode without the camera permission asks through the permission screen; granted, the scanner opens. */
    @Test
    public void uniPerm() throws Exception {
        try (Session session = Session.started()) {
            PushTest.logIn(session);
            // Without CAMERA granted, the scanCode page makes the app start the permission screen
            // instead of the scanner.
            uniEvent(session, "goToNativePages", new JSONObject().put("path", "scanCode"));
            Intent ask = session.started(TransparencyActivity.class);
            // Granting before the permission screen is built lets it find the permission already
            // held, finish at once, and go on to the scanner.
            shadowOf(session.app).grantPermissions(Manifest.permission.CAMERA);
            TransparencyActivity screen = (TransparencyActivity) session.open(ask);
            assertTrue(screen.isFinishing());
            assertNotNull(session.started(CaptureActivity.class));
        }
    }

    /** The H5 bundle's unzip refuses an entry that leaves the target folder; plain entries are written. */
    @Test
    public void zipRefusesEntriesOutsideTheTarget() throws Exception {
        // ZipUtil is called directly, so no Session is needed, only a scratch directory.
        java.io.File dir = java.nio.file.Files.createTempDirectory("web").toFile();
        java.io.File good = new java.io.File(dir, "good.zip");
        java.io.File bad = new java.io.File(dir, "bad.zip");
        for (java.io.File f : new java.io.File[] {good, bad}) {
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(f))) {
                // Both archives hold the same bytes; only the entry name differs. One name is a
                // plain path under community-vue-compress, the other a ../ path one level above
                // the target.
                out.putNextEntry(new java.util.zip.ZipEntry(f == good ? "community-vue-compress/version.txt" : "../evil.txt"));
                out.write("{\"versionCode\":200}".getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        java.io.File target = new java.io.File(dir, "web");
        // The target path is passed with a trailing slash.
        com.telnevio.community.util.ZipUtil.extractZip(good, target.getPath() + "/");
        assertTrue(new java.io.File(target, "community-vue-compress/version.txt").isFile());
        try {
            com.telnevio.community.util.ZipUtil.extractZip(bad, target.getPath() + "/");
            org.junit.Assert.fail("../ accepted");
        } catch (java.io.IOException expected) {
            // dir is the folder one level above target, where ../evil.txt would have landed.
            assertFalse(new java.io.File(dir, "evil.txt").exists());
        }
    }

    // ---- hybrid (Cordova) pages ----

    /** The profile tab's family entry: the app opens its family page; returns that page, open. */
    private static CordovaActivity openFamilyPage(Session session, MainActivity main) {
        // The family entry needs a current asset (the tenant test shows its type decides the
        // outcome), so the tap waits for one.
        PushTest.await(session, "an asset is current", () -> session.app.getService().getCurrentAsset() != null);
        HomeTest.tap(session, main.findViewById(R.id.text_family));
        return (CordovaActivity) session.open(session.started(CordovaActivity.class));
    }

    private static WebView view(CordovaActivity page) {
        // The Cordova engine's view is an Android WebView here; its shadow records loaded URLs and
        // the installed clients.
        return (WebView) page.webView.getView();
    }

    /** The page's cordova.js side of the bridge in prompt mode: one prompt() the page sends, and the app's answer. */
    private static String prompt(CordovaActivity page, String message, String defaultValue) {
        // The result's listener does nothing; only the string the app sets on it is read.
        JsPromptResult result = new JsPromptResult(r -> { });
        // Calls the chrome client the same way a WebView does when the page's script calls
        // prompt(message, defaultValue) on the bundled index page.
        shadowOf(view(page)).getWebChromeClient().onJsPrompt(view(page), "file:///android_asset/community-vue-compress/index.html", message, defaultValue, result);
        return result.getStringResult();
    }

    /** cordova.exec(service, action, [arg]) as cordova.js sends it: the bridge's secret, then the call; returns the encoded answers. */
    private static String exec(CordovaActivity page, String service, String action, Object arg) {
        // "gap_init:0" makes the bridge answer with its secret as a number string; every later gap
        // call must carry it.
        int secret = Integer.parseInt(prompt(page, "", "gap_init:0"));
        // The default value is "gap:" plus a JSON array of secret, service, action and a callback
        // id (service+action); the message is the JSON array of arguments. The return is the
        // bridge's encoded answer text.
        return prompt(page, new JSONArray().put(arg).toString(), "gap:" + new JSONArray().put(secret).put(service).put(action).put(service + action));
    }

    /** The answers plugins sent later, as cordova.js polls for them. */
    private static String poll(CordovaActivity page) {
        int secret = Integer.parseInt(prompt(page, "", "gap_init:0"));
        // "gap_poll:" with the secret drains plugin results queued after exec returned; the
        // message "0" is passed as cordova.js does.
        return prompt(page, "0", "gap_poll:" + secret);
    }

    /** The data of the app's last excJSAction call on the page, which must be this action's. */
    private static JSONObject jsAction(CordovaActivity page, String action) throws Exception {
        // The app calls the page by loading a javascript: URL, so the last loaded URL holds the
        // latest call.
        String js = shadowOf(view(page)).getLastLoadedUrl();
        // The data is a JSON text embedded as a single-quoted JavaScript string inside JSON.parse.
        String head = "javascript:excJSAction('" + action + "',JSON.parse('";
        assertTrue(js, js.startsWith(head) && js.endsWith("'))"));
        // Cutting the head and the closing "'))" (3 characters) leaves the escaped JSON text.
        String quoted = js.substring(head.length(), js.length() - 3);
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < quoted.length(); i++) {
            char c = quoted.charAt(i);
            if (c == '\\') {
                // Undoes one level of escaping. A backslash before n becomes a newline and before
                // r a carriage return. Before any other character, such as a quote or a second
                // backslash, it becomes that character alone.
                c = quoted.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            data.append(c);
        }
        return new JSONObject(data.toString());
    }

    /**
     * A minimal bundle in memory: an index.html that defines excJSAction and a version.txt with
     * the given versionCode, both under community-vue-compress.
     */
    private static byte[] h5Bundle(int versionCode) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("community-vue-compress/index.html"));
            zip.write("<html><script>function excJSAction(a, d) {}</script></html>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("community-vue-compress/version.txt"));
            zip.write(("{\"versionCode\":" + versionCode + "}").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** After the main page's H5 update, the family page loads from the downloaded bundle; loaded, it gets the request arguments. */
    @Test
    public void h5Page() throws Exception {
        try (Session session = Session.started()) {
            // The server offers bundle 102 before login, so the app finds it when it checks for H5
            // updates after logging in.
            session.server.publishH5Version("1.0.2", 102, 2304061, h5Bundle(102));
            MainActivity main = PushTest.logIn(session);
            // Waits until the unpacked bundle counts as newer than the app's built-in pages.
            PushTest.await(session, "the H5 bundle is unpacked", () -> com.telnevio.community.cordova.util.CordovaUtils.isFileVersionNewer(session.app));
            CordovaActivity page = openFamilyPage(session, main);
            // The expected page is the downloaded copy in the external "web" files folder, on the
            // familyList route.
            String url = "file:///" + session.app.getExternalFilesDir("web") + "/community-vue-compress/index.html#/familyList";
            assertEquals(url, shadowOf(view(page)).getLastLoadedUrl());

            // The client's page callbacks are called by hand; once the page has finished loading,
            // the app pushes updateRequestArgs.
            shadowOf(view(page)).getWebViewClient().onPageStarted(view(page), url, null);
            shadowOf(view(page)).getWebViewClient().onPageFinished(view(page), url);
            JSONObject args = jsAction(page, "updateRequestArgs");
            assertEquals(session.app.getService().getManager().getToken(), args.getString("token"));
            assertEquals(session.server.url(), args.getString("server"));
            assertEquals(Session.PHONE, args.getJSONObject("account").getString("loginName"));
            assertEquals(session.app.getService().getCurrentAsset().getId(), args.getJSONObject("asset").getString("id"));
        }
    }

    /** A downloaded bundle older than the app's own pages is passed over; a page screen without WEB_PAGE closes. */
    @Test
    public void h5PageOlderDownloadAndNoPage() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = PushTest.logIn(session);
            // A bundle placed by hand with versionCode 99, which this test needs the app to treat
            // as older than its built-in pages.
            File bundle = new File(session.app.getExternalFilesDir("web"), "community-vue-compress");
            bundle.mkdirs();
            java.nio.file.Files.write(new File(bundle, "index.html").toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
            java.nio.file.Files.write(new File(bundle, "version.txt").toPath(), "{\"versionCode\":99}".getBytes(StandardCharsets.UTF_8));
            CordovaActivity page = openFamilyPage(session, main);
            // The built-in asset page is loaded instead of the downloaded one.
            assertEquals("file:///android_asset/community-vue-compress/index.html#/familyList", shadowOf(view(page)).getLastLoadedUrl());

            // An intent with no WEB_PAGE extra.
            CordovaActivity empty = (CordovaActivity) session.open(new Intent(main, CordovaActivity.class));
            assertTrue(empty.isFinishing());
        }
    }

    /** A tenant taps the profile's family entry: the no-permission toast, and no page opens. */
    @Test
    public void h5PageTenant() throws Exception {
        try (Session session = Session.started()) {
            LoginByPasswordActivity login = PushTest.loginScreen(session);
            // The grant with 2 is made before the login click so the login picks it up; the next
            // assertions expect it to make the user a tenant.
            session.server.grantAsset(Session.PHONE, session.server.homeOf(Session.PHONE), 2);
            login.findViewById(R.id.btn_login).performClick();
            MainActivity main = (MainActivity) session.open(session.awaitStarted(MainActivity.class));
            PushTest.await(session, "an asset is current", () -> session.app.getService().getCurrentAsset() != null);
            assertEquals(CHUserType.Tenant, session.app.getService().getCurrentAsset().getType());
            HomeTest.tap(session, main.findViewById(R.id.text_family));
            assertEquals(main.getString(R.string.tenant_no_permission), ShadowToast.getTextOfLatestToast());
            // Drains every started activity to check that none is the Cordova page.
            for (Intent next; (next = shadowOf(session.app).getNextStartedActivity()) != null; ) {
                assertFalse(String.valueOf(next.getComponent()).contains(CordovaActivity.class.getName()));
            }
        }
    }

    /** The phone rejoins the Wi-Fi where the home's gateway now answers: the open page gets the request arguments again, with the gateway. */
    @Test
    public void h5PageGatewayLocalHost() throws Exception {
        try (Session session = Session.started(); GatewayStandIn lan = GatewayStandIn.start()) {
            GatewayTest.useLan(session, lan);
            LoginByPasswordActivity login = PushTest.loginScreen(session);
            session.server.bindGateway(session.server.homeOf(Session.PHONE), "FE2000102030405FF");
            login.findViewById(R.id.btn_login).performClick();
            CordovaActivity page = openFamilyPage(session, (MainActivity) session.open(session.awaitStarted(MainActivity.class)));
            String url = shadowOf(view(page)).getLastLoadedUrl();
            shadowOf(view(page)).getWebViewClient().onPageStarted(view(page), url, null);
            shadowOf(view(page)).getWebViewClient().onPageFinished(view(page), url);
            // While no gateway has been found, the page's arguments carry a null gateway.
            assertTrue(jsAction(page, "updateRequestArgs").isNull("gateway"));

            Thread.sleep(2500); // the login's search (sent 2 s after it) found no gateway
            lan.add("FE2000102030405FF", "GW-", "21", "1");
            // Android delivers the connectivity change to the receiver the app registered (a process-wide
            // static, registered by the first test of this JVM, so delivered to it directly).
            WifiUtils.Companion.getReceiver().onReceive(session.app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            PushTest.await(session, "the page gets the gateway", () -> shadowOf(view(page)).getLastLoadedUrl().contains(lan.location()));
            JSONObject args = jsAction(page, "updateRequestArgs");
            assertEquals(lan.location(), args.getString("gateway"));
            assertEquals("FE2000102030405FF", args.getString("sn"));
        }
    }

    /** The family page's ViewPlugin calls: face registration, toast, browser, status bar, Wi-Fi, close; bad JSON and unknown actions. */
    @Test
    public void cdvView() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = PushTest.logIn(session);
            CordovaActivity page = openFamilyPage(session, main);
            String assetId = session.app.getService().getCurrentAsset().getId();
            // jumpPage with view familyFace opens the face registration screen, and the data's
            // asset, SMS code, family id and phone become its extras.
            exec(page, "ViewPlugin", "jumpPage", new JSONObject().put("view", "familyFace").put("data", new JSONObject()
                    .put("assetId", assetId).put("smsCode", "123456")
                    .put("familyInfo", new JSONObject().put("id", "f1").put("mobilePhone", "13900000002"))));
            Intent face = session.started(RegisterFamilyFaceActivity.class);
            assertEquals(assetId, face.getStringExtra(IntentKey.VALUE.getValue()));
            assertEquals("f1", face.getStringExtra(IntentKey.ID.getValue()));
            assertEquals("13900000002", face.getStringExtra(IntentKey.PHONE.getValue()));
            assertEquals("123456", face.getStringExtra(IntentKey.SMS.getValue()));

            exec(page, "ViewPlugin", "showToast", "Saved");
            // The toast is posted, so a short simulated run is needed before it can be read.
            session.system.runFor(Duration.ofMillis(200));
            assertEquals("Saved", ShadowToast.getTextOfLatestToast());

            exec(page, "ViewPlugin", "OpenURLWithBrowser", "example.org/help");
            Intent browser = shadowOf(session.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://example.org/help", browser.getDataString());

            // white:false must set the light-status-bar flag (dark font); white:true must clear it
            // again.
            exec(page, "ViewPlugin", "changeStatusBarColor", "{\"white\":false}");
            assertTrue(darkStatusBarFont(page));
            exec(page, "ViewPlugin", "changeStatusBarColor", "{\"white\":true}");
            assertFalse(darkStatusBarFont(page));

            // gotoSysWifi takes no data; its answer must not be the invalid-action error, and the
            // system Wi-Fi picker must start.
            assertFalse(exec(page, "ViewPlugin", "gotoSysWifi", "").contains("Invalid action"));
            assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(session.app).getNextStartedActivity().getAction());

            // A plain string where jumpPage expects a JSON object yields a JSON error; an action
            // the plugin doesn't know yields Invalid action.
            assertTrue(exec(page, "ViewPlugin", "jumpPage", "familyFace").contains("JSON error"));
            assertTrue(exec(page, "ViewPlugin", "fly", "").contains("Invalid action"));

            exec(page, "ViewPlugin", "finishView", "");
            assertTrue(page.isFinishing());
        }
    }

    private static boolean darkStatusBarFont(CordovaActivity page) {
        // The flag is set when the status bar uses dark icons and text.
        return (page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /** ImagePlugin: pick a picture (Base64 and path), upload it into a storage code's bucket, download it again. */
    @Test
    public void cdvImage() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = PushTest.logIn(session);
            CordovaActivity page = openFamilyPage(session, main);
            shadowOf(session.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/GalleryFinal");
            folder.mkdirs();
            File picture = null;
            // Three 8×8 JPEGs with increasing modification times; after the loop, picture holds
            // IMG_3, the newest.
            for (int i = 1; i <= 3; i++) {
                picture = new File(folder, "IMG_" + i + ".jpg");
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                }
                picture.setLastModified(1_700_000_000_000L + i * 1000L);
            }

            // Asks for 2 of the 3 pictures; the result arrives later and is read by poll.
            exec(page, "ImagePlugin", "getImages", new JSONObject().put("limit", 2));
            session.system.runFor(Duration.ofSeconds(1));
            String picked = poll(page);
            // The polled text has an encoded prefix before the JSON array, so parsing starts at
            // the first [.
            JSONArray images = new JSONArray(picked.substring(picked.indexOf('[')));
            assertEquals(2, images.length());
            JSONObject image = images.getJSONObject(0);
            // The first entry must be IMG_3, the newest by modification time, with its file bytes
            // in Base64.
            assertEquals(picture.getPath(), image.getString("path"));
            assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(picture.toPath()), Base64.decode(image.getString("data"), Base64.DEFAULT)));

            exec(page, "ImagePlugin", "uploadImages", new JSONArray().put(new JSONObject().put("path", picture.getPath()).put("code", "USER_AVATAR")));
            String uploaded = "";
            // Polls for up to 40 rounds of 300 ms (12 simulated seconds), adding each poll's text
            // until an array appears.
            for (int i = 0; i < 40 && !uploaded.contains("["); i++) {
                session.system.runFor(Duration.ofMillis(300));
                uploaded += poll(page);
            }
            // The keys array is taken between the first [ and the last ].
            JSONArray keys = new JSONArray(uploaded.substring(uploaded.indexOf('['), uploaded.lastIndexOf(']') + 1));
            assertEquals(uploaded, 1, keys.length());
            // The returned key must name an object the server stored under public/.
            assertNotNull(uploaded, session.server.object("public/" + keys.getString(0)));

            // Downloads that same object back through the server's public URL.
            exec(page, "ImagePlugin", "downloadImages", session.server.url() + "/public/" + keys.getString(0));
            File downloads = session.app.getExternalFilesDir("download_img");
            PushTest.await(session, "the picture is saved", () -> downloads.list() != null && downloads.list().length == 1);
            session.system.runFor(Duration.ofSeconds(1));
            // The toast must begin with the fixed saved-to text followed by the download folder's
            // path.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已保存到" + downloads.getPath()));
        }
    }

    /** Requests the WeChat SDK received and refused (no WeChat app: "sendReq failed for wechat app signature check failed"). */
    private static long refusedWeChatRequests() {
        // Each refused request logs one "sendReq failed" line under the SDK's tag, so the count is
        // the number of refusals.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(l -> l.msg.startsWith("sendReq failed")).count();
    }

    /** The property page pays through WeChat: with no WeChat app the SDK refuses the request (unpaid); without a path nothing is sent. */
    @Test
    public void cdvPay() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = PushTest.logIn(session);
            CHCommunityFunction property = new CHCommunityFunction();
            // FUN01001 opens the Cordova page on the #/myPropertyManager route.
            property.setFunctionCode(CHCommunityFunctionCode.FUN01001);
            CommunityFunctionMapper.openFunction(property, main);
            Intent open = session.started(CordovaActivity.class);
            assertTrue(open.getStringExtra(IntentKey.WEB_PAGE.getValue()).endsWith("#/myPropertyManager"));
            CordovaActivity page = (CordovaActivity) session.open(open);

            // With a path, the plugin sends one mini-program request, which the SDK refuses
            // because no WeChat app is installed.
            String answer = exec(page, "PayPlugin", "propertyPay", new JSONObject().put("userName", "gh_property").put("path", "pages/pay?bill=1"));
            assertFalse(answer, answer.contains("JSON error"));
            assertEquals(1, refusedWeChatRequests());
            // The SDK was set up with the app config's WeChat app id.
            assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("<init>, appId = wx-app,")));
            // Drains every started activity to check none targets a com.tencent.mm component.
            for (Intent i; (i = shadowOf(session.app).getNextStartedActivity()) != null; ) {
                assertFalse("nothing reaches WeChat", String.valueOf(i.getComponent()).contains("com.tencent.mm"));
            }

            // Without a path the answer is a JSON error, and the refusal count stays at 1, so no
            // second request was sent.
            answer = exec(page, "PayPlugin", "propertyPay", new JSONObject().put("userName", "gh_property"));
            assertTrue(answer, answer.contains("JSON error"));
            assertEquals(1, refusedWeChatRequests());
        }
    }

    /** WeChat answers the mini-program request (cancelled) through the SDK's channel to the app's pay entry: it closes. */
    @Test
    public void cdvPayResponse() throws Exception {
        try (Session session = Session.started()) {
            PushTest.logIn(session);
            WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            Bundle bundle = new Bundle();
            // The response is written into a Bundle, as the SDK channel carries it, together with
            // the token key the channel expects.
            resp.toBundle(bundle);
            bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = session.app.getPackageName();
            args.targetClassName = session.app.getPackageName() + ".wxapi.WXPayEntryActivity";
            // The appid in the content matches the wx-app id the app configured the SDK with.
            args.content = "weixin://sendresp?appid=wx-app";
            args.bundle = bundle;
            assertTrue(MMessageActV2.send(session.app, args));

            Intent delivered = shadowOf(session.app).getNextStartedActivity();
            // The delivered intent names the .wxapi.WXPayEntryActivity component, which must
            // resolve to an alias whose target is WXPayEntryActivity.
            assertEquals(WXPayEntryActivity.class.getName(), session.app.getPackageManager().resolveActivity(delivered, 0).activityInfo.targetActivity);
            // The target class is built directly from the delivered intent, since the intent's own
            // class name belongs to the alias.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, delivered).setup().get();
            // Given the user-cancelled response, the entry screen finishes itself.
            assertTrue(entry.isFinishing());
        }
    }

    /** A tap on a server device in the hub's room page opens its control page with the device in the URL. */
    @Test
    public void devicePage() throws Exception {
        try (Session session = Session.started()) {
            // An array lets the setup lambda hand the server's zone and device ids back to the
            // test.
            String[] ids = new String[2];
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {
                session.server.bindGateway(home, "GW0001");
                ids[0] = session.server.addZone(home, "Living room", "1");
                ids[1] = session.server.addDevice(home, "1002", "Desk socket", "S0001", ids[0]);
            });
            // Simulated time for the hub to load the home's rooms and devices; page 1 is the room
            // page.
            session.system.runFor(Duration.ofSeconds(8));
            RecyclerView devices = SmartHomeTest.page(hub, 1).requireView().findViewById(R.id.recycle_device);
            // More simulated time after the room page exists, for its device list to fill before
            // the first row is tapped.
            session.system.runFor(Duration.ofSeconds(8));
            SmartHomeTest.row(devices, 0).performClick();
            Intent open = session.started(CordovaActivity.class);
            String url = open.getStringExtra(IntentKey.WEB_PAGE.getValue());
            // Spaces in the name and room are encoded as +; the isOnline and rcsTypeId values are
            // left unchecked, and type must be 24.
            assertTrue(url, url.startsWith("file:///android_asset/community-vue-compress/index.html#/smartSocket?deviceId=" + ids[1]
                    + "&address=S0001&name=Desk+socket&zoneName=Living+room&zoneId=" + ids[0] + "&isOnline="));
            assertTrue(url, url.endsWith("&type=24&rcsTypeId="));
            CordovaActivity page = (CordovaActivity) session.open(open);
            assertEquals(url, shadowOf(view(page)).getLastLoadedUrl());
        }
    }

    /** A device whose type has no control page: the unsupported toast, and no page. */
    @Test
    public void devicePageUnsupportedType() throws Exception {
        try (Session session = Session.started()) {
            JsonObject product = new JsonObject();
            // A product of deviceType 55, which the test expects to have no control page in the
            // app.
            product.addProperty("productId", "9055");
            product.addProperty("name", "NZ air sensor");
            product.addProperty("type", 2);
            product.addProperty("deviceType", 55);
            session.server.addProduct(product);
            AIHomeActivity hub = SmartHomeTest.openHub(session, home -> {
                session.server.bindGateway(home, "GW0001");
                session.server.addDevice(home, "9055", "Air sensor", "A0001", session.server.addZone(home, "Study", "1"));
            });
            session.system.runFor(Duration.ofSeconds(8));
            RecyclerView devices = SmartHomeTest.page(hub, 1).requireView().findViewById(R.id.recycle_device);
            session.system.runFor(Duration.ofSeconds(8));
            SmartHomeTest.row(devices, 0).performClick();
            // The toast is posted, so a short run is needed before it can be read.
            session.system.runFor(Duration.ofMillis(500));
            assertEquals(hub.getString(R.string.error_msg_type_unsupport), ShadowToast.getTextOfLatestToast());
            Intent next;
            // Drains every started activity; an intent without a component counts as not the
            // Cordova page.
            while ((next = shadowOf(session.app).getNextStartedActivity()) != null) {
                assertFalse(CordovaActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
            }
        }
    }

    /** Voice chat: the mini program starts recording; the handler answers the microphone's frames in Base64 until it stops. */
    @Test
    public void uniVoice() throws Exception {
        try (Session session = Session.started()) {
            PushTest.logIn(session);
            shadowOf(session.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            // The microphone: 16 kHz, 16 bit, mono, in real time, a constant signal.
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                    try {
                        // Sleeps sizeInBytes/32 ms to keep real time: 16 kHz × 2 bytes × 1 channel
                        // is 32000 bytes/s, or 32 bytes per ms, so 6400 bytes take 200 ms.
                        Thread.sleep(Math.max(1, sizeInBytes / 32));
                    } catch (InterruptedException e) {
                        // If interrupted while sleeping, the read returns 0 bytes.
                        return 0;
                    }
                    // Every byte is 7, so both ends of a frame can be checked after decoding.
                    Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                    return sizeInBytes;
                }
            });
            UniAnswers frames = uniEvent(session, "startRecord", new JSONObject().put("format", "pcm").put("duration", 60000)
                    .put("sampleRate", 16000).put("numberOfChannels", 1).put("encodeBitRate", 48));
            PushTest.await(session, "a frame", () -> !frames.answers.isEmpty());
            uniEvent(session, "stopRecord", new JSONObject());
            JSONObject frame = new JSONObject(frames.answers.get(0));
            byte[] pcm = Base64.decode(frame.getString("frameBuffer"), Base64.DEFAULT);
            // 6400 bytes is 200 ms of audio at 32000 bytes per second.
            assertEquals(6400, pcm.length);
            assertEquals(7, pcm[0]);
            assertEquals(7, pcm[6399]);
            int count = frames.answers.size();
            // After stopRecord, a further simulated second must add no frames.
            session.system.runFor(Duration.ofSeconds(1));
            assertEquals(count, frames.answers.size());
        }
    }
}
