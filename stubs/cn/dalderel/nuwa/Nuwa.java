package cn.dalderel.nuwa;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * STAND-IN for the hot-patch loader, which inserts a patch dex ahead of the app's classes in the
 * running class loader: a JVM under Robolectric loads no dex, so this keeps the patch files as the
 * loader would (a copy in the app's "nuwa" folder, deleted by delPatch) and loads no code.
 */
public final class Nuwa {

    private static final String DIR = "nuwa";

    private Nuwa() {
    }

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new NuwaException("cannot create " + dir);
        }
    }

    /** Takes the patch at path into the patch folder. */
    public static void loadPatch(Context context, String path) {
        File src = new File(path);
        if (!src.isFile()) {
            throw new NuwaException("no patch at " + path);
        }
        File dst = new File(new File(context.getFilesDir(), DIR), src.getName());
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            throw new NuwaException("cannot load patch " + path + ": " + e);
        }
    }

    public static void delPatch(Context context, String name) {
        new File(new File(context.getFilesDir(), DIR), name).delete();
    }
}
