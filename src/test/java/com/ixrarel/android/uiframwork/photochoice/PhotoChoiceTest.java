package com.ixrarel.android.uiframwork.photochoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.ixrarel.android.uiframwork.photochoice.callback.FragmentCallback;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.layout.PhotoListView;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The photo choice: pick pictures of an album, within the limit, one only in single choice. */
@RunWith(RobolectricTestRunner.class)
public class PhotoChoiceTest {

    private Activity activity;
    private PhotoChioceView choice;
    private final List<PhotoItem> checked = new ArrayList<>();
    private int maxReached;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        choice = new PhotoChioceView(activity);
        activity.setContentView(choice);
        choice.setIPhotoChiceDataChangeListener(new FragmentCallback() {
            @Override public void onPositionChanged(int position) { }
            @Override public void onItemChecked(List<PhotoItem> items, PhotoItem item, int position, boolean isChecked) {
                checked.clear();
                checked.addAll(items);
            }
            @Override public void onScrolled(int position) { }
            @Override public void onSubmit() { }
            @Override public void onClear() { }
            @Override public void onMaxChanged(int number) { maxReached = number; }
        });
        ShadowLooper.idleMainLooper();
    }

    private List<PhotoItem> album(int count) throws Exception {
        File dir = new File(activity.getFilesDir(), "DCIM");
        dir.mkdirs();
        List<PhotoItem> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "p" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PhotoItem item = new PhotoItem();
            item.setPath(file.getPath());
            photos.add(item);
        }
        return photos;
    }

    private void tap(int position) {
        GridView grid = findGrid(choice.getPhotoListView());
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }

    private static GridView findGrid(PhotoListView page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof GridView) {
                return (GridView) page.getChildAt(i);
            }
        }
        throw new AssertionError("no grid");
    }

    @Test
    public void albumPicturesArePickedAndUnpicked() throws Exception {
        Map<String, Object> folder = new HashMap<>();
        folder.put("photoPrentDirName", "DCIM");
        folder.put("photoList", album(3));
        // the title bar's album button shows the albums, a tap on one shows its pictures
        ((android.view.ViewGroup) choice.getPhotoListView().getChildAt(0)).getChildAt(0).performClick();
        assertTrue(choice.getPhotoListView().getParent() == null);
        choice.onFolderClick(0, folder);
        assertSame(choice, choice.getPhotoListView().getParent());

        tap(0);
        tap(2);
        assertEquals(2, choice.getChoicePhotoList().size());
        assertEquals(2, checked.size());
        assertTrue(choice.getPreView().isEnabled());

        tap(0);
        assertEquals(1, choice.getChoicePhotoList().size());
        assertSame(choice.getFolderPhotoList().get(2), choice.getChoicePhotoList().get(0));
        assertEquals("DCIM", choice.getPageTitle());
    }

    @Test
    public void limitAndSingleChoiceKeepTheSelectionSmall() throws Exception {
        choice.setPhotos(album(4), true);
        choice.setMaxSelectNum(2);
        tap(0);
        tap(1);
        tap(2);
        assertEquals(2, choice.getChoicePhotoList().size());
        assertEquals(2, maxReached);

        choice.clearSelection();
        choice.setSelectIsMultiple(false);
        tap(1);
        tap(3);
        assertEquals(1, choice.getChoicePhotoList().size());
        assertSame(choice.getFolderPhotoList().get(3), choice.getChoicePhotoList().get(0));
    }
}
