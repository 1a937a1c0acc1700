package com.ixrarel.android.uiframwork.photochoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The photo preview's pager (as PhotoPreviewFragment drives it): pages shown one by one, the selection read back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewPagerTest {

    private PhotoItem picture(Activity activity, String name, int color) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoItem item = new PhotoItem();
        item.setPath(file.getPath());
        return item;
    }

    @Test
    public void eachShownPageIsReportedOnceAndTheSelectionIsReadBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryViewPager pager = new GalleryViewPager(activity);
        activity.setContentView(pager);
        List<PhotoItem> photos = new ArrayList<>();
        photos.add(picture(activity, "a.png", Color.RED));
        photos.add(picture(activity, "b.png", Color.BLUE));
        List<Integer> shown = new ArrayList<>();
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(activity);
        adapter.setOnPageListener(new PhotoPagerAdapter.OnPageListener() {
            @Override
            public void onPageChanged(int state, int position) {
            }

            @Override
            public List<PhotoItem> onPageSelected(List<PhotoItem> items, int position) {
                shown.add(position);
                return items;
            }
        });
        pager.setAdapter(adapter);
        adapter.setPhotos(photos);
        ShadowLooper.idleMainLooper();

        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        pager.requestLayout();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(0, 1), shown);
        assertEquals(1, adapter.getCurrentPosition());
        adapter.getPhotos().get(1).setSelect(true);
        assertEquals(1, adapter.getSelectedPhotos().size());
        assertSame(photos.get(1).getPath(), adapter.getSelectedPhotos().get(0).getPath());
        adapter.setOriginal(true);
        assertTrue(adapter.getPhotos().get(0).isOriginal());
    }
}
