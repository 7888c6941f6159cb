/*
 * Calls NakamapApi directly under Robolectric against a ChatService served on the API host, which
 * is restarted before each test and stopped after it. One test signs up, stores the token in
 * ApiConfig's auth and reads a group of the same client. The other shows how an error reply from
 * the service becomes an ApiException carrying its status code and message.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import host.ChatService;
import host.Servers;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NakamapApiTest {
    private static final String HOST = "api.chat-service.example";

    @Before
    public void startService() {
        final ChatService service = new ChatService();
        // The group is added before the service starts serving, so it exists for every request.
        service.addGroup("game-client", "game-room", "ゲームの部屋", "official", false);
        // Stops any server still bound to the host before starting a new one for this test.
        Servers.stop(HOST);
        Servers.start(HOST, service);
    }

    @After
    public void stopService() {
        Servers.stop(HOST);
    }

    @Test
    public void signedUpMemberReadsItsAppsClosedGroup() throws Exception {
        final Map<String, String> signUp = new HashMap<String, String>();
        signUp.put("client_id", "game-client");
        signUp.put("name", "虎之助");
        final String token = NakamapApi.signUpFree(signUp).token;
        // The token goes into the shared auth as well as into the request parameters below.
        ApiConfig.getAuth().setToken(token);

        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("uid", "game-room");
        assertEquals("official", NakamapApi.getGroupV2(params).group.getType());
    }

    @Test
    public void serviceErrorBecomesApiExceptionWithStatusAndMessage() {
        // A token that the service never issued, which the service answers with 401 and a message
        // naming it.
        ApiConfig.getAuth().setToken("stale-token");
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", "stale-token");
        params.put("uid", "game-room");
        try {
            NakamapApi.getGroupV2(params);
            fail("no ApiException");
        } catch (final NakamapApi.ApiException e) {
            assertEquals(401, e.getErrorCode());
            assertEquals("unknown token: stale-token", e.getErrorMessage());
        }
    }
}
