/*
 * Backs a dialog with a title, a message, a progress bar and up to two buttons. The button setters
 * only store flags. show() applies them: it sets each button's visibility, click listener and
 * background, and the divider between the buttons. Flag changes made while the dialog is open
 * therefore appear only at the next show(). The public showing flag follows show, cancel and
 * dismiss.
 */
package com.ixrarel.mobile.android.baseui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.JUIBaseProgressBar;
import com.ixrarel.android.uiframwork.dialog.BaseDialog;

public class ActionDialog extends BaseDialog {
    LinearLayout buttonDivider;
    protected Button buttonOne;
    protected Button buttonTwo;
    private View.OnClickListener clickListener;
    private View.OnClickListener defaultClickListener;
    protected TextView messageView;
    protected JUIBaseProgressBar progressBar;
    public boolean showing;
    /** Set when the user hides the dialog; it then stays closed. */
    public boolean hidden;
    protected TextView titleView;
    /**
     * Index 0 is button one and index 1 is button two; both start as false.
     */
    private boolean[] buttonVisibility = new boolean[2];

    /**
     * Runs from show(). A button whose flag is true becomes View.VISIBLE (0); otherwise it becomes
     * View.GONE (8). A missing button view is skipped. Both buttons get clickListener when it is
     * set and defaultClickListener otherwise, so they share one listener and must tell clicks
     * apart by the view passed in.
     */
    private void updateButtons() {
        int i = 0;
        if (buttonOne != null) {
            int j;
            if (buttonVisibility[0]) {
                j = 0;
            } else {
                j = 8;
            }
            buttonOne.setVisibility(j);
            if (clickListener == null) {
                buttonOne.setOnClickListener(defaultClickListener);
            } else {
                buttonOne.setOnClickListener(clickListener);
            }
        }
        if (buttonTwo != null) {
            int j;
            if (!buttonVisibility[1]) {
                j = 8;
            } else {
                // i is still 0 here, so this is View.VISIBLE.
                j = i;
            }
            buttonTwo.setVisibility(j);
            if (clickListener == null) {
                buttonTwo.setOnClickListener(defaultClickListener);
            } else {
                buttonTwo.setOnClickListener(clickListener);
            }
        }
        updateButtonBackgrounds();
    }

    /**
     * Unlike the button code, the text and progress setters below do not null-check their views,
     * so those views must exist before these methods are called.
     */
    public void setMessage(String messageString) {
        this.messageView.setText(messageString);
    }

    public void setMessageVisible(boolean isMessageVisible) {
        int i;
        TextView textView = this.messageView;
        if (isMessageVisible) {
            i = 0;
        } else {
            i = 8;
        }
        textView.setVisibility(i);
    }

    public void setProgressVisible(boolean isProgressVisible) {
        int i;
        JUIBaseProgressBar baseProgressBar = this.progressBar;
        if (isProgressVisible) {
            i = 0;
        } else {
            i = 8;
        }
        baseProgressBar.setVisibility(i);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Only stores the flag; nothing changes on screen until the next show().
     */
    public void setButtonOneVisible(boolean value) {
        this.buttonVisibility[0] = value;
    }

    public void setButtonTwoVisible(boolean value) {
        this.buttonVisibility[1] = value;
    }

    /**
     * A button whose partner is visible gets the left or right half of a pair; a button whose
     * partner is hidden gets the single-button background. For example, one visible and two hidden
     * gives button one the single background and button two the right one.
     */
    private void updateButtonBackgrounds() {
        if (!buttonVisibility[0]) {
            if (buttonTwo != null) {
                this.buttonTwo.setBackgroundDrawable(this.buttonTwo.getContext().getResources().getDrawable(R.drawable.dialog_normal_btn_single_selector));
            }
        } else if (buttonTwo != null) {
            this.buttonTwo.setBackgroundDrawable(this.buttonTwo.getContext().getResources().getDrawable(R.drawable.dialog_normal_btn_right_selector));
        }
        if (!buttonVisibility[1]) {
            if (buttonOne != null) {
                // Resources come from buttonOne's own context.
                this.buttonOne.setBackgroundDrawable(this.buttonOne.getContext().getResources().getDrawable(R.drawable.dialog_normal_btn_single_selector));
            }
        } else if (buttonOne != null) {
            this.buttonOne.setBackgroundDrawable(this.buttonOne.getContext().getResources().getDrawable(R.drawable.dialog_normal_btn_left_selector));
        }
        // The divider is gone when exactly one button is visible, and visible when both or neither
        // are.
        if (buttonVisibility[1] && !buttonVisibility[0] || buttonVisibility[0] && !buttonVisibility[1]) {
            if (buttonDivider != null) {
                buttonDivider.setVisibility(View.GONE);
            }
        } else if (buttonDivider != null) {
            buttonDivider.setVisibility(View.VISIBLE);
        }
    }

    public void setProgressMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int value) {
        progressBar.setProgress(value);
    }

    @Override
    public void show() {
        // Buttons are refreshed on every show, after super.show(), so flags set before this call
        // take effect.
        super.show();
        this.showing = true;
        updateButtons();
    }

    @Override
    public void cancel() {
        super.cancel();
        this.showing = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.showing = false;
    }

    protected ActionDialog() {
        super(null);
    }
}
