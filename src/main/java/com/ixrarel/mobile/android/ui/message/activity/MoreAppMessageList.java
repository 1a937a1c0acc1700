package com.ixrarel.mobile.android.ui.message.activity;

import android.os.Bundle;

/**
 * The apps' messages (the summary messages of chat type "ixrarel"), opened from the message tab's
 * row and from the workbench: the summary list of that type.
 */
public class MoreAppMessageList extends UniversalMessageList {

    @Override protected void onCreate(final Bundle savedInstanceState) {
        getIntent().putExtra("message_type", "ixrarel");
        super.onCreate(savedInstanceState);
    }
}
