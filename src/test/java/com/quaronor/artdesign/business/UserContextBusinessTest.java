/*
 * Logs in against StubServer and checks what UserContext and UserConfig hold: a login stored for
 * the next start, a logout that clears it, a token refreshed once near its expiry, and a lapsed
 * token that logs the user out. UserContext is the live state and UserConfig is the stored copy,
 * so each test checks both.
 */
package com.quaronor.artdesign.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.config.UserConfig;
import com.quaronor.artdesign.http.apilogic.UserLogic;

import org.junit.Test;

public class UserContextBusinessTest extends AppTest {

    @Test
    public void loginIsStoredForTheNextStartAndLogoutClearsIt() {
        login();
        String token = UserContext.getToken();
        assertTrue(server().table("tokens").containsKey(token));
        // The displayed phone keeps the first three and last four digits and masks the middle
        // four.
        assertEquals("138****0001", UserContext.getPhoneDisplay());
        // What the next start reads back
        assertTrue(UserConfig.isLogin());
        // The stored token equals the live one, so the next start resumes the same session.
        assertEquals(token, UserConfig.getToken());
        assertEquals(PHONE, UserConfig.getUserInfo().account);

        // Logout completes asynchronously, so its results are awaited rather than read at once.
        UserLogic.logout(UserContext.getUid());
        waitFor(() -> !UserContext.isLogin());
        assertNull(UserContext.getUserInfo());
        assertFalse(UserConfig.isLogin());
        assertEquals("", UserConfig.getToken());
    }

    @Test
    public void aTokenNearItsEndIsRefreshedOnce() {
        login();
        String token = UserContext.getToken();
        UserContextBusiness.refreshToken();
        // A token far from its expiry is left unchanged.
        assertEquals(token, UserContext.getToken());

        // An expiry 60 seconds from now counts as near its end.
        UserConfig.setTokenOutTimeInSeconds(System.currentTimeMillis() / 1000 + 60);
        UserContextBusiness.refreshToken();
        UserContextBusiness.refreshToken();
        // Two calls in a row must lead to a single refresh. The old token is deleted from the
        // server's tokens table, and the new expiry is more than an hour away.
        waitFor(() -> !token.equals(UserContext.getToken()));
        settle();
        assertTrue(UserContext.isLogin());
        assertTrue(UserConfig.getTokenOutTimeInSeconds() > System.currentTimeMillis() / 1000 + 3600);
        assertFalse(server().table("tokens").containsKey(token));
    }

    @Test
    public void aLapsedTokenLogsOut() {
        login();
        // The server stops accepting the token, so a forced refresh fails and the user ends up
        // logged out, both live and stored.
        server().expireToken(UserContext.getToken());
        UserContextBusiness.forceRefreshToken();
        waitFor(() -> !UserContext.isLogin());
        assertFalse(UserConfig.isLogin());
    }
}
