package com.ixrarel.android.uiframwork.fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The file detail page of a transfer: a document shows its name, size and open button; a picture its preview. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferFragmentTest {

    private View show(FragmentActivity activity, File file, boolean openButton) {
        FileTransferFragment fragment = FileTransferFragment.newInstance(file.getPath(), openButton);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    @Test
    public void documentShowsItsDetailsAndPictureItsPreview() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File doc = new File(activity.getFilesDir(), "plan.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write(new byte[2048]);
        }
        View page = show(activity, doc, true);
        assertEquals("plan.txt", ((TextView) page.findViewById(R.id.filetranfer_file_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.filetranfer_file_open_btn).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.file_transfer_photo_photoview).getVisibility());

        File picture = new File(activity.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page = show(activity, picture, false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.file_transfer_photo_photoview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.file_datail_linearlayout).getVisibility());
    }
}
