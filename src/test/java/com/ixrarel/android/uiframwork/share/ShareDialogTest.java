package com.ixrarel.android.uiframwork.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.model.ShareItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The share panel: it offers every share target and copies the shared link. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void panelOffersTheTargetsAndCopiesTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog.shareType = 4;
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setShareData("http://127.0.0.1/doc/7", "Plan", "The plan", null, null, false);
        dialog.show();
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_share);
        assertEquals(7, list.getAdapter().getItemCount());

        dialog.onItemSelected(new ShareItem("copy", R.drawable.icon_share_copy, "copyurl"));
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/doc/7", clipboard.getText().toString());
        assertFalse(dialog.isShowing());
        ShareDialog.shareType = 0;
    }
}
