/*
 * Exposes the JSON repository to web pages through DBInterface. Each argument goes unchanged to
 * one repository call: non-queries delete, queries load, and arrays and objects save.
 */
package com.teldalin.ecircle.database;

import android.content.Context;

import com.teldalin.campo.webview.DBInterface;
import com.ixrarel.mobile.android.repository.JsonRepository;
import com.ixrarel.mobile.android.repository.RepositoryFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebDatabase implements DBInterface {
    private static WebDatabase instance = null;
    private Context context = null;
    private JsonRepository db;

    public WebDatabase(Context context) {
        this.context = context;
        db = RepositoryFactory.getJsonRepository();
    }

    public static WebDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new WebDatabase(context);
        }

        return instance;
    }

    @Override
    public void setMoudleID() {

    }
    

	@Override
	public boolean executeSqlNonQuery(String sql) {
		return db.deleteJson(sql);
	}

	@Override
	public JSONObject executeSqlQuery(String sql) {
		return db.loadJson(sql);
	}

	@Override
	public void close() {
		// close also shuts the whole shared database through DatabaseManager. The cached instance
		// keeps a null repository afterwards, so no other call may follow.
		db = null;
		DatabaseManager.getInstance(context).closeDatabase();
	}

	@Override
	public boolean executeArrNonQuery(JSONArray sql) {
		return db.saveJsonArray(sql);
	}

	@Override
	public boolean executeSqlWithArr(Object sql) {
		return db.saveObject(sql);
	}
    
}
