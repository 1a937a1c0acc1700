/*
 * Gives callers raw access to the inherited database. SQL text is passed in, query results come
 * back as JSON, and statements taken from JSON arrays are executed. loadJson turns each cursor row
 * into a JSONObject keyed by column name. It picks each value's type with Cursor.getType on newer
 * API levels, and otherwise with CursorWindow checks. In both paths, text in any column whose name
 * contains "time" is converted to epoch millis through parseTimeToMillis. saveJsonArray runs a
 * list of items inside one transact callback and stops at the first item that fails. saveObject
 * runs a single item directly.
 */
package com.ixrarel.mobile.android.repository.impl;

import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteCursor;
import android.os.Build;
import android.util.Base64;

import com.ixrarel.mobile.android.repository.JsonRepository;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Repository extends DbRepository implements JsonRepository{
    @Override
    public JSONObject loadJson(String spl){
        JSONObject bodyObj = new JSONObject();
        Cursor cursor = null;
        try{
            // spl is executed as given with no bind arguments, so any statement text the caller
            // builds is run as is.
            cursor = database.getWritableDatabase().rawQuery(spl, null);
            if(cursor == null)
                return bodyObj;
            cursor.moveToFirst();
            JSONArray rows = new JSONArray();
            // An empty result leaves the cursor after the last row at once, giving "rows": [].
            // Example: "select 1 as a, 'x' as b" yields {"rows":[{"a":1,"b":"x"}]}.
            while(!cursor.isAfterLast()) {
                int columnCount = cursor.getColumnCount();
                JSONObject row = new JSONObject();
                for(int i=0;i<columnCount;i++) {
                    String columnName=cursor.getColumnName(i);
                    // Cursor.getType first appears at HONEYCOMB. Below that level, or if getType
                    // throws, the window-based checks decide the type instead.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        try{
                            putColumnByType(row, columnName, cursor,i);
                        }catch(Exception e){
                            putColumnValue(row, columnName, cursor,i);
                        }
                    }else{
                        putColumnValue(row, columnName, cursor,i);
                    }
                }
                rows.put(row);
                cursor.moveToNext();
            }
            // If anything throws before this line, the returned object has no "rows" key at all.
            bodyObj.put("rows",rows);
            cursor.close();
        }catch (Exception e){
            Logger.error("H5Repository", e);
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return bodyObj;
    }

    private void putColumnValue(JSONObject row,String columnName, Cursor cursor,int colIndex) throws JSONException{
        // This path requires an SQLiteCursor. With any other cursor the cast throws, and
        // loadJson's outer catch ends the read.
        SQLiteCursor sqLiteCursor = (SQLiteCursor)cursor;
        CursorWindow curWindow = sqLiteCursor.getWindow();
        int pos = cursor.getPosition();
        if(curWindow.isNull(pos, colIndex)) {
            row.put(columnName,  JSONObject.NULL);
        } else if(curWindow.isLong(pos, colIndex)) {
            row.put(columnName, cursor.getLong(colIndex));
        } else if(curWindow.isFloat(pos, colIndex)) {
                        row.put(columnName, cursor.getDouble(colIndex));
        } else if(curWindow.isBlob(pos, colIndex)) {
            // Blobs become single-line Base64 text. For example, bytes 1, 2, 3 become "AQID".
            row.put(columnName, new String(Base64.encode(cursor.getBlob(colIndex), Base64.NO_WRAP)));
        } else if(curWindow.isString(pos, colIndex)) {
            // columns whose name contains "time" are returned as millis
            if (columnName.toLowerCase().contains("time")) {
                // Text that does not match the parse pattern becomes 0, so the original text in
                // such a column is not returned.
                row.put(columnName, parseTimeToMillis(cursor.getString(colIndex)));
            }
            else {
                row.put(columnName, cursor.getString(colIndex));
            }
        } else {
            row.put(columnName, "");
        }
    }

    private void putColumnByType(JSONObject row,String columnName, Cursor cursor,int colIndex) throws JSONException{
        // A value whose type matches none of the cases is stored as an empty string, the same as
        // the fallback path does.
        switch(cursor.getType(colIndex)) {
            case Cursor.FIELD_TYPE_NULL:
                row.put(columnName,  JSONObject.NULL);
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                row.put(columnName, cursor.getLong(colIndex));
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                row.put(columnName, cursor.getDouble(colIndex));
                break;
            case Cursor.FIELD_TYPE_STRING:
                // columns whose name contains "time" are returned as millis
                if (columnName.toLowerCase().contains("time")) {
                    row.put(columnName, parseTimeToMillis(cursor.getString(colIndex)));
                }
                else {
                    row.put(columnName, cursor.getString(colIndex));
                }
                break;
            case Cursor.FIELD_TYPE_BLOB:
                row.put(columnName, new String(Base64.encode(cursor.getBlob(colIndex), Base64.NO_WRAP)));
                break;
            default:
                row.put(columnName, "");
                break;
        }
    }

    @Override
    public boolean deleteJson(String spl){
        try{
           // Despite the name, any statement text is executed. The result is false only when
           // execSQL throws.
           database.getWritableDatabase().execSQL(spl);
        }catch (Exception e){
            Logger.error("H5Repository", e);
            return false;
        }
        return true;
    }
    @Override
    public boolean saveJsonArray(final JSONArray arr){
        try{
            transact(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    // Items run in array order inside the transact callback.
                    int arrLen = arr.length();
                    for(int i = 0;i < arrLen ; i++){
                        boolean ok;
                        try {
                            // each item is either a plain SQL string or [sql, [bindArgs]]
                            ok = executeJsonItem(arr.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ok = false;
                        }
                        if (!ok) {
                            // Throwing out of execute stops the loop, so no later item runs, and
                            // the outer catch returns false. Example: if item 2 of 5 fails, items
                            // 3 to 5 are skipped.
                            throw new IllegalStateException("Failed to execute item at index " + i);
                        }
                    }
                }
            });
        }catch (Exception e){
            Logger.error("H5Repository", e);
            return false;
        }

        return true;
    }

    @Override
    public boolean saveObject(Object item) {
        // This runs outside any transact callback, so each call stands alone.
        return executeJsonItem(item);
    }

    public boolean executeJsonItem(Object item){
        try {
            // A String is run with execSQL, and a JSONArray is run as [sql, bindArgs]. Any other
            // item type runs nothing and still returns true.
            if (item instanceof String) {
                String spl = item.toString();
                try {
                    database.getWritableDatabase().execSQL(spl);
                } catch (Exception e) {
                    Logger.error("H5Repository", e);
                    return false;
                }
            } else if(item instanceof JSONArray){
                JSONArray spl = (JSONArray) item;
                // A missing second element makes optJSONArray return null, and execSqlWithArgs
                // then refuses the item with false. A missing sql element gives an empty string,
                // which fails to compile and is caught there.
                if (!execSqlWithArgs(spl.optString(0), spl.optJSONArray(1))) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public boolean execSqlWithArgs(String sql, JSONArray bindArgs){
        if(sql == null || bindArgs == null)
            return false;
        boolean rs = false;
        DatabaseStatement statement= null;
        try {
            int bindLen = bindArgs.length();
            statement = database.getWritableDatabase().compileStatement(sql);
            for(int i = 0; i<bindLen ; i++){
                // Bind indexes are 1-based and every argument is bound as a string. For example, a
                // number 5 in the array is bound as "5".
                statement.bindString(i+1, bindArgs.getString(i));
            }
            // rs becomes true only after the statement runs without throwing, and the finally
            // block closes the statement in both cases.
            statement.executeUpdateDelete();
            rs = true;
        } catch (Exception e) {
            Logger.error("H5Repository", e);
        } finally {
            if (statement != null)
                statement.close();
        }
        return rs;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss.SSS" string to epoch millis; 0 for null, empty, "0" or unparsable input.
     */
    public static long parseTimeToMillis(String timeString) {
        long rs = 0;
        if (timeString != null && !timeString.equals("") && !timeString.equals("0")) {
            // A new formatter is built on each call because SimpleDateFormat instances are not
            // thread-safe. Parsing uses the device's default time zone, so "1970-01-01
            // 00:00:00.000" gives 0 only when that zone is UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            try {
                rs = sdf.parse(timeString).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return rs;
    }
}
