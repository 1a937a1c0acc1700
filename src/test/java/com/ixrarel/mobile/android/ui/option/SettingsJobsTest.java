package com.ixrarel.mobile.android.ui.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.logic.account.AccountManager;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.ui.ScreensStart;
import com.ixrarel.mobile.android.ui.option.activity.NoticeSettingActivity;
import com.ixrarel.mobile.android.ui.option.activity.SelectLauguageActivity;
import com.ixrarel.mobile.android.ui.option.activity.SettingsActivity;
import com.ixrarel.mobile.android.ui.option.activity.SettingsCommonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** The settings screens as the "me" page opens them: each row opens its screen, and a changed setting is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Application app;
    private LanguageItem language;
    private Locale locale;

    @Before
    public void setUp() {
        app = ScreensStart.start();
        language = LanguageManager.getCurrent();
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        if (language != null) {
            LanguageManager.setLanguage(language, false);
        }
        Locale.setDefault(locale);
    }

    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theNoticeRowOpensTheNoticeSettingsAndTheSoundSwitchIsKept() throws InterruptedException {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_notice).performClick();
        Intent intent = next(settings);
        assertEquals(NoticeSettingActivity.class.getName(), intent.getComponent().getClassName());

        AppUtils.colorMode = 0;
        NoticeSettingActivity notice = Robolectric.buildActivity(NoticeSettingActivity.class, intent).setup().get();
        notice.findViewById(R.id.switch_sound).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, AppUtils.colorMode);
        // the store writes in a transaction of its own queue: wait for the row
        com.ixrarel.mobile.android.db.account.SysConfig kept = null;
        for (int i = 0; i < 50 && (kept == null || !"1".equals(kept.getConfigValue())); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            kept = ServiceLocator.getSyncStore().getEntryById(4);
        }
        assertEquals("1", kept.getConfigValue());
    }

    @Test
    public void theLanguageChosenInTheCommonSettingsIsKept() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_settings_common).performClick();
        Intent intent = next(settings);
        assertEquals(SettingsCommonActivity.class.getName(), intent.getComponent().getClassName());
        SettingsCommonActivity common = Robolectric.buildActivity(SettingsCommonActivity.class, intent).setup().get();
        common.findViewById(R.id.setting_lang).performClick();
        intent = next(common);
        assertEquals(SelectLauguageActivity.class.getName(), intent.getComponent().getClassName());

        LanguageManager.setLanguage(LanguageManager.PresetLanguages.SIMPLIFIED_CHINESE, false);
        SelectLauguageActivity select = Robolectric.buildActivity(SelectLauguageActivity.class, intent).setup().get();
        ListView list = select.findViewById(R.id.lauguage_list);
        // the same language again: nothing to save
        list.performItemClick(null, 0, 0);
        assertFalse(select.findViewById(R.id.lauguage_save).performClick());
        list.performItemClick(null, 2, 2);
        assertTrue(select.findViewById(R.id.lauguage_save).performClick());

        assertSame(LanguageManager.PresetLanguages.ENGLISH, LanguageManager.getCurrent());
        // kept: the account settings read it back at the next start
        AccountManager accounts = AccountManager.getInstance(app);
        accounts.init();
        assertEquals(LanguageManager.PresetLanguages.ENGLISH.getId(), accounts.getLanguageId());
        assertTrue(select.isFinishing());
    }
}
