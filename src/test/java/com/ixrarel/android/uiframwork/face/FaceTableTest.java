package com.ixrarel.android.uiframwork.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.text.SpannableStringBuilder;

import com.ixrarel.android.uiframwork.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat faces: the table the screens load at start, and face codes turned into names and pictures. */
@RunWith(RobolectricTestRunner.class)
public class FaceTableTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FaceTable.clear();
    }

    @Test
    public void faceCodesBecomeNamesAndPictures() {
        FaceTable.init(app);

        String names = FaceManager.getInstance().replaceWithNames(app, "hi /fs:3/ and /fs:99/ a\\/b");
        assertEquals("hi [Wink] and " + app.getString(R.string.IDS_MESSAGE_FACE_DEFAULT) + " a/b", names);

        // an unknown face in a chat line shows the default text instead of a picture
        SpannableStringBuilder text = FaceManager.getInstance().buildFaceSpannable("ok /fs:88/!", app, null);
        assertEquals("ok " + app.getString(R.string.IDS_MESSAGE_FACE_DEFAULT) + "!", text.toString());
    }

    @Test
    public void tableIsLoadedOnceAndEmptiedAtLogout() {
        FaceTable.init(app);
        FaceTable.init(app);
        assertEquals(80, FaceTable.getInstance().countEntries());
        assertEquals(Integer.valueOf(79), FaceTable.faceIndexes.get(79));
        assertNotNull(FaceTable.getInstance().getEntry(79));

        FaceTable.clear();
        assertEquals(0, FaceTable.getInstance().countEntries());
        assertNull(FaceTable.getInstance().getEntry(3));
    }
}
