/*
 * Progress dialog built from alert_progress_layout with a transparent window background. Each
 * show() sets the black background on the content view and makes the dialog cancelable again, so
 * any earlier setCancelable(false) is overridden once it is shown.
 */
package com.ixrarel.android.uiframwork.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;

public class LoadingDialog extends BaseDialog {
    
    Context context = null;
    TextView messageView = null;
    View contentView = null;
    
    public LoadingDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.alert_progress_layout);
        contentView = findViewById(R.id.ll_alert_progress);
        // The text view is looked up within contentView, so it must sit inside ll_alert_progress.
        messageView = (TextView) contentView.findViewById(R.id.tv_alert_textView_title);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void show() {
        super.show();
        applyStyle();
    }

    private void applyStyle() {
        this.contentView.setBackgroundResource(R.drawable.dialog_normal_black_bg);
        setCancelable(true);
    }
}
