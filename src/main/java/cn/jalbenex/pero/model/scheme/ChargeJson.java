/*
 * Parses a response string once in the constructor and keeps its "result" object. getChargeString
 * later pulls the nested "charge" object back out as JSON text. Any parse failure falls back to an
 * empty result, so the getter returns "" instead of throwing.
 */
package cn.jalbenex.pero.model.scheme;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeJson {
    private String jsonString;
    private JSONObject object;
    private JSONObject resultObj;

    public ChargeJson(String jsonString) {
        this.jsonString = jsonString;
        try {
            object = new JSONObject(this.jsonString);
            // A missing "result" or invalid JSON becomes an empty object.
            if (object.has("result")) {
                resultObj = object.getJSONObject("result");
            } else {
                resultObj = new JSONObject();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            resultObj = new JSONObject();
        }
    }

    /**
     * The charge object is re-serialized with toString. The method returns "" when "charge" is
     * absent or is not a JSON object.
     */
    public String getChargeString() {

        try {
            if (resultObj.has("charge")) {
                return resultObj.getJSONObject("charge").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

}
