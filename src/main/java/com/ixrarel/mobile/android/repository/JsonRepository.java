/*
 * Contract for persisting a JSON object or array and for loading or deleting a JSONObject by key.
 */
package com.ixrarel.mobile.android.repository;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JsonRepository {
    boolean saveObject(Object json);
    boolean saveJsonArray(JSONArray jsonArray);
    JSONObject loadJson(String key);
    boolean deleteJson(String key);
}
