package com.telnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.community.ui.BrowserActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.uni.GetImageActivity;
import com.telnevio.community.ui.uni.TransparencyActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.UniAppUtil;
import com.telnevio.communitylib.model.CHCommunityFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import unnamed.CommunityFunctionMapper;
import zxing.activity.CaptureActivity;

/**
 * Web and hybrid pages: the in-app browser, and the mini-program host's events.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /** A linked tile with auth opens the browser on its link with a one-time chtoken. */
    @Test
    public void webBrowser() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = PushTest.logIn(session);
            CHCommunityFunction tile = new CHCommunityFunction();
            tile.setLink(session.server.url() + "/web/news");
            tile.setName("News");
            tile.setAuth(GHBoolEnum.Yes);
            CommunityFunctionMapper.openFunction(tile, main);

            BrowserActivity browser = (BrowserActivity) session.open(session.started(BrowserActivity.class));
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

            Intent noUrl = new Intent(main, BrowserActivity.class).putExtra(IntentKey.TITLE.getValue(), "Empty");
            BrowserActivity empty = (BrowserActivity) session.open(noUrl);
            assertTrue(empty.isFinishing());
            assertFalse(browser.isFinishing());
        }
    }

    /** The mini program's side of one event: the answers the app's handler gives. */
    private static final class UniAnswers implements DCUniMPJSCallback {
        final List<String> answers = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            answers.add(String.valueOf(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(String.valueOf(data));
        }
    }

    private static UniAnswers uniEvent(Session session, String event, JSONObject data) {
        UniAnswers answers = new UniAnswers();
        assertTrue("the app registered its handler", DCUniMPSDK.getInstance().deliverEvent(UniAppUtil.UNI_APPID, event, data, answers));
        session.system.runFor(Duration.ofSeconds(1));
        return answers;
    }

    /** The mini program asks for the current apartment: the handler answers the logged-in user's asset. */
    @Test
    public void uniMp() throws Exception {
        try (Session session = Session.started()) {
            PushTest.logIn(session);
            PushTest.await(session, "an asset is current", () -> session.app.getService().getCurrentAsset() != null);
            UniAnswers answers = uniEvent(session, "getCurApartment", new JSONObject());
            assertEquals(1, answers.answers.size());
            assertTrue(answers.answers.get(0), answers.answers.get(0).contains("Green Garden") || answers.answers.get(0).contains("101"));
        }
    }

    /** getImage opens the image screen; an unknown source is answered with the missing-parameter text. */
    @Test
    public void uniImage() throws Exception {
        try (Session session = Session.started()) {
            PushTest.logIn(session);
            UniAnswers answers = uniEvent(session, "getImage", new JSONObject().put("from", "video"));
            session.open(session.started(GetImageActivity.class));
            assertEquals(1, answers.answers.size());
            JSONObject answer = new JSONObject(answers.answers.get(0));
            assertFalse(answer.getBoolean("isSuccess"));
            assertEquals("Missing parameter", answer.getString("err"));
        }
    }

    /** scanCode without the camera permission asks through the permission screen; granted, the scanner opens. */
    @Test
    public void uniPerm() throws Exception {
        try (Session session = Session.started()) {
            PushTest.logIn(session);
            uniEvent(session, "goToNativePages", new JSONObject().put("path", "scanCode"));
            Intent ask = session.started(TransparencyActivity.class);
            shadowOf(session.app).grantPermissions(Manifest.permission.CAMERA);
            TransparencyActivity screen = (TransparencyActivity) session.open(ask);
            assertTrue(screen.isFinishing());
            assertNotNull(session.started(CaptureActivity.class));
        }
    }

    /** The H5 bundle's unzip refuses an entry that leaves the target folder; plain entries are written. */
    @Test
    public void zipRefusesEntriesOutsideTheTarget() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("web").toFile();
        java.io.File good = new java.io.File(dir, "good.zip");
        java.io.File bad = new java.io.File(dir, "bad.zip");
        for (java.io.File f : new java.io.File[] {good, bad}) {
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(f))) {
                out.putNextEntry(new java.util.zip.ZipEntry(f == good ? "community-vue-compress/version.txt" : "../evil.txt"));
                out.write("{\"versionCode\":200}".getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        java.io.File target = new java.io.File(dir, "web");
        com.telnevio.community.util.ZipUtil.extractZip(good, target.getPath() + "/");
        assertTrue(new java.io.File(target, "community-vue-compress/version.txt").isFile());
        try {
            com.telnevio.community.util.ZipUtil.extractZip(bad, target.getPath() + "/");
            org.junit.Assert.fail("../ accepted");
        } catch (java.io.IOException expected) {
            assertFalse(new java.io.File(dir, "evil.txt").exists());
        }
    }
}
