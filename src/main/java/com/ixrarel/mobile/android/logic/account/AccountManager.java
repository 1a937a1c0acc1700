package com.ixrarel.mobile.android.logic.account;

import android.content.Context;

import com.ixrarel.mobile.android.common.prefs.AppPreferences;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;

/**
 * The account settings that the app reads at its start: the language that the user chose, kept in the app-wide
 * settings file. Until one is chosen the id is that of {@link LanguageManager.PresetLanguages#NONE} (follow the
 * system); each later language change is saved.
 */
public class AccountManager implements LanguageManager.LanguageListener {
    private static final String KEY_LANGUAGE = "language_id";
    private static AccountManager instance;

    private final AppPreferences prefs;
    private int languageId = LanguageManager.PresetLanguages.NONE.getId();

    private AccountManager(Context context) {
        prefs = new AppPreferences(context.getApplicationContext());
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * Reads the saved settings and from then on saves each language change.
     */
    public void init() {
        languageId = prefs.getInt(KEY_LANGUAGE, LanguageManager.PresetLanguages.NONE.getId());
        LanguageManager.removeListener(this);
        LanguageManager.addListener(this);
    }

    public int getLanguageId() {
        return languageId;
    }

    @Override
    public void onItemClick2(LanguageItem item) {
        languageId = item.getId();
        prefs.put(KEY_LANGUAGE, (byte) languageId);
    }

    /**
     * Stops saving language changes (the app is closing).
     */
    public void close() {
        LanguageManager.removeListener(this);
    }
}
