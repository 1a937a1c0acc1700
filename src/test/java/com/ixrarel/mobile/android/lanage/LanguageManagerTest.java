package com.ixrarel.mobile.android.lanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;

import com.ixrarel.mobile.android.lanage.LanguageManager.PresetLanguages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The language that the start applies (PatchApplication.applyLanguage): the account's saved
 * language, else the one the system locale implies, set as the default and on the resources.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void savedLanguageIsAppliedToTheResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        LanguageItem item = LanguageManager.findById(PresetLanguages.ENGLISH.getId());
        LanguageManager.setLanguage(item, true);
        LanguageManager.applyToResources(res, item);

        assertEquals(Locale.US, res.getConfiguration().getLocales().get(0));
        assertEquals(Locale.US, Locale.getDefault());
        assertEquals("en_US", LanguageManager.getLanguageCode());
        // An id that names no language keeps the current one.
        assertSame(PresetLanguages.ENGLISH, LanguageManager.findById(PresetLanguages.NONE.getId()));
    }

    @Test
    public void systemLocalePicksTheLanguageWhenNoneIsSaved() {
        assertSame(PresetLanguages.TRADITIONAL_CHINESE, LanguageManager.resolveLanguage(new Locale("zh", "HK")));
        assertSame(PresetLanguages.TRADITIONAL_CHINESE, LanguageManager.resolveLanguage(Locale.TRADITIONAL_CHINESE));
        assertSame(PresetLanguages.SIMPLIFIED_CHINESE, LanguageManager.resolveLanguage(Locale.SIMPLIFIED_CHINESE));
        // Any other language gets the default of this build (not the Volli one): Simplified Chinese.
        assertSame(PresetLanguages.SIMPLIFIED_CHINESE, LanguageManager.resolveLanguage(Locale.GERMANY));
    }
}
