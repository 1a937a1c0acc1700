package com.ixrarel.mobile.ads;

/**
 * The ad SDK's entry under the name the login handler uses: its settings are those of {@link AdsSdk}.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public AdsSdk.Config getAdConfig() {
        return AdsSdk.getInstance().getConfig();
    }
}
