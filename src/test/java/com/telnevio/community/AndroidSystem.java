package com.telnevio.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import com.telnevio.aihomelib.http.WebApi;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

/**
 * Plays the part of Android for the app's services under Robolectric: a service the app starts with
 * startService is created and given its start command, and a bindService for it is answered with
 * the binder the service returns, as the system would. It also gives the device its id.
 */
public final class AndroidSystem {

    private final Application app;

    private final Map<String, Service> running = new LinkedHashMap<>();

    public AndroidSystem(Application app) {
        this.app = app;
        // A device has an id; Robolectric's settings start without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Runs the main looper for the given time, starting each service the app asks for meanwhile. */
    public void runFor(Duration duration) {
        long steps = Math.max(1, duration.toMillis() / 50);
        for (long i = 0; i < steps; i++) {
            // Background work (HTTP on Rx's io threads) runs in real time, the main looper in
            // Robolectric's clock: give the threads a moment each step.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            awaitHttpAnswers();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startRequestedServices();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most 30 s of real time, as the app's HTTP runs in real time. */
    public void runUntil(BooleanSupplier done) {
        runUntil(done, Duration.ofSeconds(30));
    }

    /** Runs the main looper until done holds, for at most the given real time. */
    public void runUntil(BooleanSupplier done, Duration within) {
        long end = System.nanoTime() + within.toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            runFor(Duration.ofMillis(500));
        }
    }

    /**
     * Waits, for at most 5 s of real time, until the app's HTTP calls in flight are answered, so the main looper's clock
     * does not run ahead of a busy machine's network threads.
     */
    private static void awaitHttpAnswers() {
        Dispatcher calls;
        try {
            calls = WebApi.Companion.getInstance().getHttpClient().dispatcher();
        } catch (NullPointerException notCreatedYet) {
            return;
        }
        long end = System.nanoTime() + Duration.ofSeconds(5).toNanos();
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.nanoTime() < end) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startRequestedServices() {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            if (resolved == null || running.containsKey(resolved.serviceInfo.name)) {
                continue;
            }
            ComponentName component = new ComponentName(app, resolved.serviceInfo.name);
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                Service service = controller.get();
                running.put(component.getClassName(), service);
                Intent bindIntent = new Intent(app, type);
                shadow.setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, service.onBind(bindIntent));
                controller.startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
