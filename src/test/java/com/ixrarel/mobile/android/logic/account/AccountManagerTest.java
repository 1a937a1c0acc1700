package com.ixrarel.mobile.android.logic.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixrarel.mobile.android.lanage.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The language the app applies at its start: none until the user chooses one, then the chosen one, kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {

    @Test
    public void aChosenLanguageIsKeptForTheNextStart() {
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        accounts.init();
        assertEquals(LanguageManager.PresetLanguages.NONE.getId(), accounts.getLanguageId());

        LanguageManager.setLanguage(LanguageManager.PresetLanguages.ENGLISH, true);
        accounts.close();
        // the next start reads what was saved
        accounts.init();
        assertEquals(LanguageManager.PresetLanguages.ENGLISH.getId(), accounts.getLanguageId());
    }
}
