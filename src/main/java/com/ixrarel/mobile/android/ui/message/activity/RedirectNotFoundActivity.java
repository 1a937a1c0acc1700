package com.ixrarel.mobile.android.ui.message.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixrarel.mobile.android.ixrarel.R;

/**
 * Shown where a link (a notice's, an ad's, a web page's) names nothing that this version of the
 * app can open: a tapped notification without a screen, an ad whose link has no route, and the web
 * container's page that is not found (its "webPageNoFound" action).
 */
public class RedirectNotFoundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect_not_found);
        findViewById(R.id.title_button_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
