/*
 * Drives a cold start of the app against a local server and reports the screen it ends on. start()
 * launches the server, points the app's preferences at it through TestServers.pointAppAt, and lets
 * AndroidSystem run queued work. It then builds the launcher from the package's launch intent. If
 * the launcher asked for a result, the test opens that screen, clicks agree and hands RESULT_OK
 * back. open() turns each started intent into a built activity, and print() lists the final
 * screen's texts and renders it to a PNG. The server is stopped in the finally block even when a
 * step throws.
 */
package com.telnevio.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevio.community.pro.R;
import com.telnevio.community.server.ReplacementServer;
import com.telnevio.community.ui.login.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The README's start command (mvn test -Pstart): starts the replacement server on loopback, points
 * the app at it, and starts the app as Android does (the Application, then the LAUNCHER activity),
 * agreeing to the privacy screen; prints the screen it ends on with its texts and writes a PNG of it
 * (target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws IOException {
        // With no server.port system property the value passed is 0; server.url() below is how the
        // rest of the test learns the address actually used.
        ReplacementServer server = ReplacementServer.start(Integer.getInteger("server.port", 0));
        try {
            MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
            // The preferences must name the server before any startup work reads them, so this
            // comes ahead of running the system and building the launcher.
            TestServers.pointAppAt(app, server.url());
            AndroidSystem system = new AndroidSystem(app);
            // Lets the Application's queued startup work run for a simulated second before the
            // launcher activity exists.
            system.runFor(Duration.ofSeconds(1));

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
            system.runFor(Duration.ofSeconds(1));
            // Null when the launcher started nothing for a result; the agree steps are then
            // skipped.
            ShadowActivity.IntentForResult privacy = shadowOf(launcher).getNextStartedActivityForResult();
            if (privacy != null) {
                Activity privacyScreen = open(privacy.intent, system);
                privacyScreen.findViewById(R.id.agree).performClick();
                // The privacy screen's result is not routed back automatically, so the launcher
                // receives RESULT_OK on the same intent it started, as after the user agrees.
                shadowOf(launcher).receiveResult(privacy.intent, Activity.RESULT_OK, null);
                system.runFor(Duration.ofSeconds(2));
            }
            Intent next = shadowOf(launcher).getNextStartedActivity();
            // If the launcher started nothing further, the launcher itself is the screen reported.
            Activity screen = next == null ? launcher : open(next, system);
            print(screen);
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent, AndroidSystem system) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            system.runFor(Duration.ofSeconds(1));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) throws IOException {
        System.out.println("Activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A fixed 1080×1920 EXACTLY measure and layout give the view tree the same size as the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text takes precedence over hint: an empty TextView prints its hint if it has one, and
        // prints nothing otherwise.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  hint: " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
