/*
 * Boots the manifest's Application under Robolectric and runs AndroidSystem's main looper for one
 * second, so the service the app asks for is created and its binder handed back. It then checks
 * that the app holds one service instance under all three getters.
 */
package com.telnevio.community;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.telnevio.communitylib.service.NCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * APP-START: the manifest's Application starts NCService, which announces itself; the Application
 * binds it and keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndBindsTheCommunityService() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

        new AndroidSystem(app).runFor(Duration.ofSeconds(1));

        NCService service = app.getService();
        assertNotNull("the service was bound", service);
        assertSame(service, app.getMService());
        assertSame(service, app.getGhService());
    }
}
