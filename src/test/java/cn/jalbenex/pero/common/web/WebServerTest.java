package cn.jalbenex.pero.common.web;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import cn.jalbenex.pero.AppTestBase;

public class WebServerTest extends AppTestBase {

    /** Logged out, requests carry no identity: the server then sees an anonymous caller. */
    @Test
    public void requestsCarryTheLoggedInUserOnly() throws Exception {
        assertEquals("", WebServer.getUserId());
        String poster = server.addUser("13800000009", "poster", 0);
        server.addUser("13800000008", "me", 0);
        String me = login("13800000008");
        server.follow(me, poster);
        assertEquals(me, WebServer.getUserId());

        final String[] reply = new String[1];
        WebServer.getUserData(poster, new WebServer.DataStringFromServeCallBack() {
            @Override
            public void onSuccess(String data) {
                reply[0] = data;
            }

            @Override
            public void onFailure(String msg) {
                reply[0] = msg;
            }
        });
        waitFor(() -> reply[0] != null);
        assertEquals(true, new JSONObject(reply[0]).getJSONObject("result").getBoolean("followed"));
    }
}
