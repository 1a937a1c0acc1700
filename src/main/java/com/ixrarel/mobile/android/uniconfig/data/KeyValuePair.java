/*
 * String-valued preference map whose keys are lowercased with the English locale on every write
 * and lookup, so keys are case-insensitive whatever the device locale. Typed setters store values
 * as strings. Typed getters parse them back and fall back to the supplied default when the key is
 * missing, the value is empty, or parsing fails.
 */
package com.ixrarel.mobile.android.uniconfig.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class KeyValuePair {
    private HashMap<String, String> prefs = new HashMap<String, String>(20);

    public KeyValuePair(Map<String, String> prefs) {
        super();
        if (null != prefs) {
            // The caller's map is adopted directly, not copied, and must be a HashMap or the cast
            // throws. Its existing keys are not lowercased, so mixed-case keys in it cannot be
            // reached through the getters.
            this.prefs = (HashMap<String, String>) prefs;
        }
    }

    public KeyValuePair() {
        this(null);
    }

    public void set(String key, String val) {
        prefs.put(key.toLowerCase(Locale.ENGLISH), val);
    }

    public void set(String key, boolean val) {
        set(key, String.valueOf(val));
    }

    public void set(String key, int val) {
        set(key, String.valueOf(val));
    }

    public void set(String key, double val) {
        set(key, String.valueOf(val));
    }

    public Map<String, String> getAll() {
        // Returns the live backing map, so edits made through it bypass key lowercasing.
        return this.prefs;
    }

    public boolean haskey(String key) {
        if (null != prefs && !TextUtils.isEmpty(key)) {
            return prefs.containsKey(key.toLowerCase(Locale.ENGLISH));
        }

        return false;
    }

    public boolean getBoolean(String key, boolean dft) {
        // Lowercasing happens before the try, so a null key throws NullPointerException instead of
        // returning the default.
        String normalizedKey = key.toLowerCase(Locale.ENGLISH);

        try {
            String value = prefs.get(normalizedKey);

            if (!TextUtils.isEmpty(value)) {
                // parseBoolean does not throw: "TRUE" gives true, but "yes" gives false rather
                // than the default.
                return Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
        }

        return dft;
    }

    public int getInteger(String key, int dftval) {
        String normalizedKey = key.toLowerCase(Locale.ENGLISH);

        try {
            String value = prefs.get(normalizedKey);

            if (!TextUtils.isEmpty(value)) {
                // A value like "12abc" throws NumberFormatException, which is caught below, so the
                // default is returned.
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
        }

        return dftval;
    }

    public double getDouble(String key, double dftval) {
        String normalizedKey = key.toLowerCase(Locale.ENGLISH);

        try {
            String value = prefs.get(normalizedKey);

            if (!TextUtils.isEmpty(value)) {
                return Double.parseDouble(value);
            }
        } catch (Exception e) {
        }

        return dftval;
    }

    public String getString(String key, String dftval) {
        String normalizedKey = key.toLowerCase(Locale.ENGLISH);

        try {
            String value = prefs.get(normalizedKey);

            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
        }

        return dftval;
    }

    @Override
    public String toString() {
        return "KeyValuePair{" +
                "prefs=" + prefs +
                '}';
    }
}
