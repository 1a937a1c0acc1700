/*
 * Base activity for the enc screens. During onCreate it fetches the cache manager registered under
 * "ENCSERVICE" and loads its cache for the current session user. It then leaves that manager in
 * the protected service field for subclasses.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.os.Bundle;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.cache.CacheManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.service.IxrarelService;

public abstract class EncBaseActivity extends BaseActivity {
    protected CacheManager service = null;

    public EncBaseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super.onCreate, so a subclass that calls super first finds service set when
        // its own onCreate continues.
        getPhotoListFragment();
    }

    private void getPhotoListFragment() {
        // The value under "ENCSERVICE" must exist and be a CacheManager, or the cast or loadCache
        // throws.
        service = (CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE");
        service.loadCache(UserSession.getInstance().getUid());
    }
}
