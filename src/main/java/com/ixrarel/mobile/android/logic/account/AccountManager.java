package com.ixrarel.mobile.android.logic.account;

import android.content.Context;

import com.ixrarel.mobile.android.common.prefs.AppPreferences;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.account.ControlRespInfo;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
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

    private final Context context;
    private final AppPreferences prefs;
    private int languageId = LanguageManager.PresetLanguages.NONE.getId();
    private String currentJid;

    private AccountManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = new AppPreferences(this.context);
    }

    /** One a process; a new Application (tests make one each) gets its own, on its own settings file. */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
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

    /** The jid of the user who is logged in now. */
    public void setCurrentJid(String jid) {
        this.currentJid = jid;
    }

    /**
     * Fills the login info's server hosts from the main control's answer stored under its jid (each row "host:port";
     * info id 1 the HTTP server, 5 the HTTPS server, 2 the TCP server). Rows that are malformed are skipped.
     */
    public void fillServerInfo(LogContext logContext, LoginInfo loginInfo) {
        for (ControlRespInfo row : ServiceLocator.getSyncStore().listMembers(loginInfo.jid)) {
            String value = row.getInfoValue() == null ? "" : row.getInfoValue().trim();
            int colon = value.lastIndexOf(':');
            int port;
            try {
                port = Integer.parseInt(value.substring(colon + 1));
            } catch (NumberFormatException e) {
                Logger.log(logContext, "fillServerInfo: skipping %s", new Object[]{value});
                continue;
            }
            String host = value.substring(0, Math.max(colon, 0));
            if (host.isEmpty()) {
                continue;
            }
            switch (row.getInfoId()) {
                case 1:
                    loginInfo.httpHost = host;
                    loginInfo.httpPort = port;
                    break;
                case 5:
                    loginInfo.httpsHost = host;
                    loginInfo.httpsPort = port;
                    break;
                case 2:
                    loginInfo.tcpHost = host;
                    loginInfo.tcpPort = port;
                    break;
                default:
                    break;
            }
        }
    }
}
