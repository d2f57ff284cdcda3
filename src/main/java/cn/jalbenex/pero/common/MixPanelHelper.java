package cn.jalbenex.pero.common;

import android.content.Context;

import cn.jalbenex.pero.common.web.WebServer;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics events sent through Mixpanel.
 */
public class MixPanelHelper {

    /**
     * Placeholder: the project token goes here.
     */
    public static final String MIXPANEL_TOKEN = "MIXPANEL_PROJECT_TOKEN";

    private static MixpanelAPI getApi(Context context) {
        return MixpanelAPI.getInstance(context.getApplicationContext(), MIXPANEL_TOKEN);
    }

    /**
     * Ties the following events to the user who has just logged in.
     */
    public static void login(Context context) {
        MixpanelAPI mixpanel = getApi(context);
        String userId = WebServer.getUserId();
        mixpanel.identify(userId);
        mixpanel.getPeople().identify(userId);
        mixpanel.track("Login");
    }

    public static void favorPost(Context context, String postId) {
        JSONObject props = new JSONObject();
        try {
            props.put("postId", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApi(context).track("Favor Post", props);
    }
}
