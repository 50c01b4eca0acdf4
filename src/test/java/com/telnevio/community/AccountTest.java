package com.telnevio.community;

import static org.junit.Assert.assertNotNull;

import com.telnevio.community.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Account jobs on the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void passwordLoginOpensTheMainPage() throws Exception {
        try (Session session = Session.started()) {
            MainActivity main = session.logIn();
            assertNotNull(main.getWindow().getDecorView());
        }
    }
}
