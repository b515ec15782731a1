/*
 * Tests ServerApi.Auth against the school server that ServerBackedTest runs. The cases are a good
 * sign-in whose token ends up in SharedPreferenceManager, a wrong password, a stopped server and a
 * token the server has dropped. login and logout turn the callback API into blocking calls: each
 * stores the response in an AtomicReference and polls it with waitUntil.
 */
package com.cyvaren.app.server;

import android.content.Context;

import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.LoginResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** ServerApi's sign-in, session token and failure kinds against the stand-in school server. */
public class ServerApiAuthTest extends ServerBackedTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private BaseResponse<LoginResponse> login(String user, String pass, String type) {
        AtomicReference<BaseResponse<LoginResponse>> result = new AtomicReference<>();
        ServerApi.Auth.login(context, user, pass, type, result::set);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    private BaseResponse logout() {
        AtomicReference<BaseResponse> result = new AtomicReference<>();
        ServerApi.Auth.logout(context, result::set);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void parentSignInGivesATokenThatThePreferencesKeep() {
        BaseResponse<LoginResponse> response = signIn("student", "student123", true);

        assertTrue(response.isOk());
        String token = response.getData().getApiToken();
        assertNotNull(token);
        SharedPreferenceManager prefs = new SharedPreferenceManager(context);
        assertTrue(prefs.isLoggedIn());
        assertTrue(prefs.isStudent());
        assertEquals(token, prefs.getAccessToken());
        // The stored token resolves on the server to the seeded user with id 101.
        assertEquals(101, server.getSchool().userByToken(token).id());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        BaseResponse<LoginResponse> response = login("student", "wrong", "student");

        assertFalse(response.isOk());
        assertFalse(response.isNoConnection());
        // The failure is not reported as a lost connection, and the message shown is the server's
        // own text.
        assertEquals("Invalid username or password", response.getMessage());
    }

    @Test
    public void aServerThatIsNotListeningGivesNoConnection() {
        server.stop();
        try {
            BaseResponse<LoginResponse> response = login("student", "student123", "student");
            assertTrue(response.isNoConnection());
            assertFalse(response.isOk());
        } finally {
            // Restarts the server on the same port in finally, so later tests still find it even
            // if an assertion failed.
            server = schoolserver.SchoolServer.start(server.getPort());
        }
    }

    @Test
    public void aTokenTheServerForgotGivesLogout() {
        signIn("teacher", "teacher123", false);
        // The first logout removes the token on the server. The second sends the same stored
        // token, and the response is classed as a logout rather than ok.
        assertTrue(logout().isOk());

        // The session is still stored on the device, but the server no longer knows its token.
        BaseResponse again = logout();
        assertTrue(again.isLogout());
        assertFalse(again.isOk());
    }
}
