/*
 * Stand-in for the Facebook SDK's GraphResponse: the JSON body GraphRequest computed from the
 * Graph data file, or null when the request failed (the failure is logged).
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
