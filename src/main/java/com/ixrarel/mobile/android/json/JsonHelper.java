/*
 * Wraps one lazily created Gson to turn objects into JSON and JSON into model objects. The static
 * readers resolve a target class either from a Class or from a package plus a simple name. They
 * pull a named member or array out of a JsonObject and map it with Gson, and most of them catch
 * failures and return null. An instance carries an optional JsonNodeHandler, and parseStream feeds
 * it every top-level value read from a stream, in order. getInstance shares one instance whose
 * handler is null.
 */
package com.ixrarel.mobile.android.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class JsonHelper {

    /**
     * Created on the first getMapper call and then shared by every static and instance method.
     */
    private static Gson mapper = null;

    private JsonNodeHandler handler = null;

    public JsonHelper(JsonNodeHandler handler) {
        this.handler = handler;
        // Called here so that toJson, which reads mapper directly, finds it already set on any
        // constructed instance.
        getMapper();
    }

    public static Gson getMapper() {
        if (mapper == null) {
            mapper = (new GsonBuilder()).create();
        }
        return mapper;
    }

    public String toJson(Object obj) {
        String json = null;
        try {
            // Any exception during serialization is swallowed, and the method then returns null.
            json = mapper.toJson(obj);
        } catch (Exception e) {
        }
        return json;
    }

    // Reads every top-level JSON element from the stream, passing each to the handler.
    public synchronized JsonElement parseStream(InputStream stream, Object wParam) {
        // Holds the most recent element, so the return value is the last top-level value in the
        // stream; an empty stream yields null.
        JsonElement jsonState = null;
        try {
            InputStreamReader isr = new InputStreamReader(stream);
            JsonStreamParser reader = new JsonStreamParser(isr);
            // JsonStreamParser accepts several concatenated top-level values; for example
            // {"a":1}{"b":2} gives two iterations, each passed to the handler with the same
            // wParam.
            while (reader.hasNext()) {
                jsonState = reader.next();
                if (handler != null) {
                    handler.handleJsonNode(jsonState, wParam);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or handler exception discards the result, even though the handler may
            // already have processed earlier elements.
            jsonState = null;
        }
        return jsonState;
    }

    public static Object readBodyObject(String packageName, String className, JsonObject head) {
        Object obj = null;
        try {
            // The class name is built by joining package and simple name with a dot, so nested
            // classes, whose binary names use a dollar sign, cannot be named this way.
            Class<?> clazz = Class.forName(packageName + "." + className);
            // If the body member is missing, node is null and Gson returns null; a body that is
            // not an object throws, and the catch leaves the result null.
            JsonObject node = head.getAsJsonObject("body");
            obj = getMapper().fromJson(node, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static Object[] readArray(String packageName, String className, JsonObject readElement, String itemName) {
        Object[] objList = null;
        try {
            Class<?> clazz = Class.forName(packageName + "." + className);
            // A missing member makes array null, so the following call throws and the catch
            // returns null.
            JsonArray array = readElement.getAsJsonArray(itemName);
            if (!array.isJsonNull()) {
                int length = array.size();
                // objList is assigned before the loop. If one element fails, for example when the
                // second of three is a number, the partly filled array [obj, null, null] is
                // returned rather than null.
                objList = new Object[length];
                for (int i = 0; i < length; ++i) {
                    JsonObject child = array.get(i).getAsJsonObject();

                    Object obj = getMapper().fromJson(child, clazz);
                    objList[i] = obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objList;
    }


    public static <T> T readBody(Class<T> clazz, JsonObject head) {
        T obj = null;
        try {
            JsonObject node = head.getAsJsonObject("body");
            obj = getMapper().fromJson(node, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static Object readNamedObject(String packageName, String className, JsonObject readElement) {
        Object obj = null;
        try {
            Class<?> clazz = Class.forName(packageName + "." + className);
            obj = getMapper().fromJson(readElement, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public static <T> T readObject(Class<T> clazz, JsonObject readElement) {
        // Requires a top-level class in a named package: the name is rebuilt from the package and
        // simple name, and getPackage is dereferenced outside any try.
        Object obj = readNamedObject(clazz.getPackage().getName(), clazz.getSimpleName(), readElement);
        // A failed read gives null from readNamedObject, which isInstance rejects, so the result
        // is null.
        if (clazz.isInstance(obj)) {
            return (T) obj;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readList(Class<T> clazz, JsonObject readElement, String itemName) {
        Object[] objList = readArray(clazz.getPackage().getName(), clazz.getSimpleName(), readElement, itemName);
        List<T> list = null;
        if (objList != null) {
            // Only the first element is type-checked. An empty array gives null, not an empty
            // list, and nulls left by a failed element are copied into the list.
            if (objList.length > 0 && clazz.isInstance(objList[0])) {
                list = new ArrayList<T>();
                for (int i = 0; i < objList.length; ++i) {
                    list.add((T) objList[i]);
                }
            }
        }
        return list;
    }

    public static <T> T fromJson(Class<T> clazz, String jsonMixed) {
        T obj = null;
        // Unlike the readers above, this does not catch Gson exceptions such as malformed JSON, so
        // they reach the caller; a null string yields null.
        Object mixed = getMapper().fromJson(jsonMixed, clazz);
        if (clazz.isInstance(mixed)) {
            obj = (T) mixed;
        }
        return obj;
    }

    private static JsonHelper instance = null;

    /** A shared helper without a node handler, for writing bodies. */
    public static synchronized JsonHelper getInstance() {
        // Created lazily under the class lock, so concurrent first calls still share one instance.
        if (instance == null) {
            instance = new JsonHelper(null);
        }
        return instance;
    }

    /**
     * Alias of getMapper.
     */
    public static Gson getGson() {
        return getMapper();
    }

    /**
     * Same as fromJson, including its uncaught exceptions.
     */
    public static <T> T parseJson(Class<T> clazz, String json) {
        return fromJson(clazz, json);
    }

    /**
     * Delegates to parseStream, so it shares that method's instance lock.
     */
    public JsonElement parse(InputStream stream, Object wParam) {
        return parseStream(stream, wParam);
    }
}
