/*
 * Opens CanvasActivity for a result, passing one image path inside a CanvasParams extra under
 * GUID, together with a flag saying whether to delete the source photo.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.content.Intent;

import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;

public class CanvasLauncher {


    public static void a(BaseActivity baseActivity, CanvasParams canvasParams, String path, boolean isDeleteSrcPhoto) {
        Intent intent = new Intent();
        intent.setClass(baseActivity, CanvasActivity.class);
        if (canvasParams == null) {
            canvasParams = new CanvasParams();
        }
        // Replaces any paths the caller set, so the canvas gets exactly this one path; a null
        // params is swapped for a fresh CanvasParams first.
        canvasParams.paths = new String[]{path};
        intent.putExtra("GUID", canvasParams);
        intent.putExtra("isDeleteSrcPhoto", isDeleteSrcPhoto);
        // The result comes back to baseActivity's onActivityResult under request code 2001.
        baseActivity.startActivityForResult(intent, 2001);
    }
}
