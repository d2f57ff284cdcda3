package cn.jalbenex.pero.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload token reply: {"code":200,"result":{"updateToken":"..."}}.
 */
public class UploadToken {

    private String token = "";

    /**
     * An unreadable reply, or one without result.updateToken, leaves the token "".
     */
    public UploadToken(String json) {
        try {
            token = new JSONObject(json).getJSONObject("result").getString("updateToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getToken() {
        return token;
    }
}
