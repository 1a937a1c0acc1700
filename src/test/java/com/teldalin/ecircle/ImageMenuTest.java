package com.teldalin.ecircle;

import static org.junit.Assert.assertEquals;

import com.teldalin.ecircle.adapter.ImageMenuAdapter;
import com.teldalin.ecircle.adapter.ImageMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The long-press menu of the e-circle image previews: which actions each preview offers. */
@RunWith(RobolectricTestRunner.class)
public class ImageMenuTest {

    @Test
    public void eachDialogTypeOffersItsActions() {
        ImageMenuAdapter menu = new ImageMenuAdapter(RuntimeEnvironment.getApplication());
        menu.loadItems(4);
        assertEquals("[0 Save image, 1 View original, 2 Delete]", rows(menu));
        menu.loadItems(1);
        assertEquals("[0 Save image]", rows(menu));
        menu.loadItems(3);
        assertEquals("[0 Save image, 2 Delete]", rows(menu));
        // type 2 lists the whole string array, its index being the action
        menu.loadItems(2);
        assertEquals("[0 Save image, 1 View original, 2 Delete]", rows(menu));
        menu.loadItems(9);
        assertEquals(0, menu.getCount());
    }

    private static String rows(ImageMenuAdapter menu) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < menu.getCount(); i++) {
            ImageMenuItem item = (ImageMenuItem) menu.getItem(i);
            b.append(i == 0 ? "" : ", ").append(item.type).append(' ').append(item.label);
        }
        return b.append(']').toString();
    }
}
