package com.ixrarel.android.uiframwork.face;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.SparseArray;

import com.ixrarel.android.uiframwork.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of chat faces: a face code "/fs:N/" names the entry whose id is N. The entries, their names and
 * pictures come from the resources face_names and face_drawables, in the order the face panel shows them.
 */
public class FaceTable {
    /** Picture of each entry, indexed by its resIndex. */
    public static int[] drawableIds = new int[0];
    /** Face id of each position of the face panel. */
    public static List<Integer> faceIndexes = new ArrayList<>();

    private static FaceTable instance;

    private final SparseArray<FaceEntry> entries = new SparseArray<>();
    private final List<FaceEntry> ordered = new ArrayList<>();

    public static class FaceEntry {
        public int id;
        public int resIndex;
        public String name;

        public FaceEntry(int id, int resIndex, String name) {
            this.id = id;
            this.resIndex = resIndex;
            this.name = name;
        }
    }

    public static synchronized FaceTable getInstance() {
        if (instance == null) {
            instance = new FaceTable();
        }
        return instance;
    }

    /** Loads the table once; later calls keep it until clear(). */
    public static synchronized void init(Context context) {
        FaceTable table = getInstance();
        if (table.ordered.size() > 0) {
            return;
        }
        Resources res = context.getResources();
        String[] names = res.getStringArray(R.array.face_names);
        TypedArray pictures = res.obtainTypedArray(R.array.face_drawables);
        int[] ids = new int[pictures.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = pictures.getResourceId(i, R.drawable.face0);
        }
        pictures.recycle();
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < names.length && i < ids.length; i++) {
            FaceEntry entry = new FaceEntry(i, i, names[i]);
            table.entries.put(entry.id, entry);
            table.ordered.add(entry);
            indexes.add(entry.id);
        }
        drawableIds = ids;
        faceIndexes = indexes;
    }

    public static synchronized void clear() {
        if (instance != null) {
            instance.entries.clear();
            instance.ordered.clear();
        }
        faceIndexes = new ArrayList<>();
    }

    public int countEntries() {
        return ordered.size();
    }

    /** The entry of a face id, or null when no face has that id. */
    public Object getEntry(int id) {
        return entries.get(id);
    }

    /** The entry at a position of the face panel, or null past the end. */
    public Object getEntryAt(int position) {
        if (position < 0 || position >= ordered.size()) {
            return null;
        }
        return ordered.get(position);
    }
}
