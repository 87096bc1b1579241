/*
 * Covers both sign-in paths. The Kakao test checks the account type, user id and an empty room
 * list. The Apple test opens the Apple web view and plays Apple's part with postAsApple. It passes
 * the server's redirect to the login screen and accepts the terms to reach the room list. It then
 * backdates the token issue date, runs TokenRefreshReceiver and expects a new access token that
 * the server accepts when a room is created.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.receiver.TokenRefreshReceiver;
import com.seldatra.sharemoneybook.util.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SignInTest extends AppTestBase {

    @Test
    public void kakaoSignInFromTheLauncherOpensTheRoomList() {
        RoomListActivity roomList = signInWithKakao();

        assertEquals(LoginUtils.account_type_kakao, LoginUtils.getAccountType());
        assertEquals("1001", GlobalApplication.getUserId_2());
        assertEquals(0, roomList.roomFullInfo.roomBaseInfo.length);
    }

    /** Apple's form post to the redirect address; returns where the server sends the browser. */
    static String postAsApple(String redirectUri, String subject, String email, String userJson) throws Exception {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        // The id token is header.payload.signature in base64url without padding. The header names
        // no algorithm and the signature is the literal sig, so only the sub and email claims
        // carry data.
        String idToken = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(("{\"sub\":\"" + subject + "\",\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8)) + ".sig";
        HttpURLConnection connection = (HttpURLConnection) new URL(redirectUri).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read instead of
        // the page they point to.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The id token needs no form encoding because base64url and the dots use only URL-safe
            // characters, while the user JSON is encoded.
            out.write(("code=c1&id_token=" + idToken + "&user=" + URLEncoder.encode(userJson, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    @Test
    public void anAppleSignInIsFollowedThroughTheServerAndItsTokenRefreshed() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("server status", () -> login.btnAppleLogin.isEnabled());
        click(login.btnAppleLogin);
        assertEquals(View.VISIBLE, login.webViewApple.getVisibility());
        String location = postAsApple(LoginUtils.APPLE_REDIRECT_URI, "apple-7", "yuna@example.com",
                "{\"name\":{\"firstName\":\"Yuna\",\"lastName\":\"Kim\"}}");
        // The login screen must accept the Location the server returned, and the terms dialog must
        // be confirmed before the room list opens.
        assertTrue(login.handleAppleRedirect(location));
        confirm(login, "TERMS_DIALOG");
        RoomListActivity roomList = next(login, RoomListActivity.class);
        waitUntil("room list", () -> roomList.roomFullInfo != null);
        assertEquals(LoginUtils.account_type_apple, LoginUtils.getAccountType());
        assertEquals("apple-7", LoginUtils.getTargetUserId());

        // A day later the alarm renews the access token, and the server takes the new one.
        String oldToken = LoginUtils.getAppleAccessToken();
        // The old issue date makes the token due for renewal when the receiver runs; the wait
        // requires both the token and its date to change.
        LoginUtils.setAppleAccessTokenIssueDate("2000-01-01 00:00:00");
        new TokenRefreshReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        waitUntil("new token and its date", () -> !oldToken.equals(LoginUtils.getAppleAccessToken())
                && !"2000-01-01 00:00:00".equals(LoginUtils.getAppleAccessTokenIssueDate()));
        click(roomList.btnAddRoom);
        RoomListTest.createRoom(roomList, "Household");
        waitUntil("room made with the new token", () -> roomList.roomFullInfo.roomBaseInfo.length == 1);
    }
}
