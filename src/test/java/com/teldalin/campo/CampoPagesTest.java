package com.teldalin.campo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teldalin.campo.page.Page;
import com.teldalin.campo.page.PageManager;
import com.teldalin.campo.page.preset.PresetPages;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page table that a web module opens its pages from (WebModule.getIndexPage/getPage). */
@RunWith(RobolectricTestRunner.class)
public class CampoPagesTest {

    @Test
    public void aModulesPagesAreFoundByNameElseByFile() {
        PageManager pages = PageManager.getInstance();
        HashMap<String, Page> saved = new HashMap<>();
        saved.put("list", new Page("mod7", "list", "list.html"));
        saved.put("detail.html", new Page("mod7", "", "detail.html"));
        assertTrue(pages.addPages(saved));

        assertEquals("list.html", pages.getTargetPage("mod7", "list", "other.html").getFile());
        assertEquals("detail.html", pages.getTargetPage("mod7", null, "detail.html").getFile());
        // a module without an index page gets none until the default one is made
        assertNull(pages.getTargetPage("mod7", "index", "index.html"));
        Page index = pages.createDefaultPage("mod7");
        assertSame(index, pages.getTargetPage("mod7", "index", "index.html"));
        // a preset page is there from the start
        assertSame(PresetPages.DETAIL_NEWS, pages.getTargetPage("3000", "detailNews", null));
    }

    @Test
    public void pagesWithoutGroupOrNameAreRefusedAndNoGroupMeansTheDefaultPage() {
        PageManager pages = PageManager.getInstance();
        assertFalse(pages.addPage(new Page("", "", "x.html")));
        assertFalse(pages.addPages(new HashMap<String, Page>()));
        assertSame(PageManager.DEFAULT_PAGE, pages.getTargetPage("", "anything", "x.html"));
        // a page saved again under the same key replaces the former one
        pages.addPage(new Page("mod8", "home", "a.html"));
        pages.addPage(new Page("mod8", "home", "b.html"));
        assertEquals("b.html", pages.getTargetPage("mod8", "home", null).getFile());
    }
}
