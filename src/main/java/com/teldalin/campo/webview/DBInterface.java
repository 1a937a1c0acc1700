/*
 * Contract for a SQL store. Non-query statements report success as a boolean, queries return a
 * JSONObject, and batches are run from a JSONArray.
 */
package com.teldalin.campo.webview;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DBInterface {

    void close();

    boolean executeSqlNonQuery(String sql);

    JSONObject executeSqlQuery(String sql);

    boolean executeArrNonQuery(JSONArray arr);

    boolean executeSqlWithArr(Object object);

    void setMoudleID();
}
