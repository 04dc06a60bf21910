/*
 * Callbacks for an API call's outcome: parsed JSON on success, a message and JSON on failure.
 */
package com.cyrirel.photosuit.montage.interfacesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public interface GetApiResult {
    void onSuccesResult(JSONObject jsonObject) throws JSONException;

    void onFailureResult(String message, JSONObject jsonObject) throws JSONException;
}
