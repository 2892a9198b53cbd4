/* Stand-in for the Facebook SDK's Graph API response (the SDK is not part of this project). */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    public GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String toString() {
        return "GraphResponse{" + jsonObject + "}";
    }
}
