/*
 * Stores each uid/cid pair's response as a Gson JSON file in one directory, overwriting on save.
 * load returns null when the file is missing or cannot be read, and errors are logged rather than
 * thrown.
 */
package com.ixrarel.feature.flag;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class FileFeatureStore implements FeatureStore {

    private String dir;

    FileFeatureStore(String dir) {
        this.dir = dir;
    }

    @Override
    public void save(String uid, String cid, FeatureResponse features) {
        // The name is "<uid>_<cid>.vex", e.g. uid "u1" and cid "c9" give "u1_c9.vex"; a null part
        // becomes the text "null".
        File file = new File(dir, String.format("%s_%s.vex", uid, cid));
        File parentDir = file.getParentFile();
        // the parent directory is not created here
        if (parentDir != null && !parentDir.exists()) {
        }

        FileWriter fw = null;
        try {
            fw = new FileWriter(file, false);
            GsonHolder.get().toJson(features, fw);
            fw.flush();
            fw.close();
        } catch (IOException e) {
            Logger.error(e, "can't store features for uid:%s, cid:%s", uid, cid);
        } finally {
            HttpUtils.closeQuietly(fw);
        }
    }

    @Override
    public FeatureResponse load(String uid, String cid) {
        File file = new File(dir, String.format("%s_%s.vex", uid, cid));
        if (file.exists()) {
            FileReader fr = null;
            try {
                fr = new FileReader(file);
                // Parse errors are also caught below, so a corrupt file yields null and the
                // scheduler falls back to the cache snapshot.
                return GsonHolder.get().fromJson(fr, FeatureResponse.class);
            } catch (Exception e) {
                Logger.error(e, "can't load features for uid:%s, cid:%s", uid, cid);
            } finally {
                HttpUtils.closeQuietly(fr);
            }
        }
        return null;
    }
}
