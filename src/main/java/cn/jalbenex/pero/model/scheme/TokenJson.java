/*
 * Extracts the "updateToken" string from the "result" object of a response. Parsing happens once
 * in the constructor; getUpdateToken only reads the kept object.
 */
package cn.jalbenex.pero.model.scheme;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenJson {
    private String jsonString;
    public JSONObject object;
    private JSONObject resultObj;

    public TokenJson(String jsonString) {
        this.jsonString = jsonString;
        try {
            object = new JSONObject(this.jsonString);
            // A missing "result" or invalid JSON leaves resultObj empty, so getUpdateToken
            // returns "".
            resultObj = object.getJSONObject("result");

        } catch (JSONException e) {
            e.printStackTrace();
            resultObj = new JSONObject();
        }
    }

    /**
     * Any read failure, including a missing key, is caught and logged, leaving the initial "" as
     * the result.
     */
    public String getUpdateToken() {
        String updateToken = "";
        try {
            updateToken = resultObj.getString("updateToken");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return updateToken;
    }
}
