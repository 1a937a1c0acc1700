/*
 * Persists the one current patch record as JSON under a single preferences key, alongside the last
 * login id used for fetches. loadPatch returns null when nothing is stored; hasPatch is defined by
 * that. Patch saves use apply, so the disk write is asynchronous, while clearPatch and
 * saveLastLogin use commit and return whether the write succeeded.
 */
package com.ixrarel.mobile.android.patch;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrarel.mobile.android.patch.json.JsonUtil;
import com.ixrarel.mobile.android.patch.net.PatchData;

public class PatchStorage {

    private SharedPreferences prefs = null;
    /**
     * One editor is kept and reused for every write.
     */
    private SharedPreferences.Editor editor = null;

    public PatchStorage(Context context) {
        prefs = context.getSharedPreferences("PATCHCACHE", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void savePatch(PatchData patchData) {
        String jsonData = JsonUtil.toJson(patchData);
        storePatchJson(jsonData);
    }

    public PatchData loadPatch() {
        PatchData patchData = null;
        String json = prefs.getString("JPATCHKEY", "");
        if (!json.isEmpty()) {
            patchData = JsonUtil.fromJson(json, PatchData.class);
        }
        return patchData;
    }

    public boolean hasPatch() {
        return this.loadPatch() != null;
    }

    /**
     * Removes the only record regardless of the argument.
     */
    public boolean clearPatch(PatchData patchData) {
        editor.remove("JPATCHKEY");
        return editor.commit();
    }

    private void storePatchJson(String jsonData) {
        editor.putString("JPATCHKEY", jsonData);
        editor.apply();
    }

    public boolean saveLastLogin(String jid) {
        editor.putString("LAST_LOGIN", jid);
        return editor.commit();
    }

    public String getLastLogin() {
        // Returns "" when no login has been saved.
        return prefs.getString("LAST_LOGIN", "");
    }

}
