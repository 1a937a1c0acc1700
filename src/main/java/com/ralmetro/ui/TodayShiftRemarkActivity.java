/*
 * A screen for entering a shift remark, with a live character counter shown against 140. The left
 * button closes the screen. onCreate binds the views first and only then attaches the listeners to
 * them.
 */
package com.ralmetro.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.R;
import com.ixrarel.android.uiframwork.JUIBaseActivity;

public class TodayShiftRemarkActivity extends JUIBaseActivity implements View.OnClickListener {
    private TextView leftButton, rightButton, titleText;
    private EditText remarkEdit;
    private TextView contentNumText;

    public TodayShiftRemarkActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atte_today_shift_remark);
        // getContainerId2 must run first because it assigns the view fields that
        // getPhotoListFragment attaches listeners to. The other order would throw on null views.
        getContainerId2();
        getPhotoListFragment();
    }

    private void getPhotoListFragment() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        remarkEdit.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {
                // The count shows the current length over 140. For example, clearing the box shows
                // "0/140"; nothing here stops typing past 140.
                int lenght = s.length();
                contentNumText.setText(lenght + "/140");
            }
        });

        remarkEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // This returns true, marking the action as handled, only for an Enter key event. Every
            // other action returns false and gets the default handling.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions deliver no key event
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    /**
     * Binds the title bar and input views and sets the right-button and title text.
     */
    private void getContainerId2() {
        leftButton = (TextView) findViewById(R.id.tv_atte_left);
        rightButton = (TextView) findViewById(R.id.tv_atte_right);
        rightButton.setText(R.string.IDS_ATTENDANCE_TRACK_00039);
        titleText = (TextView) findViewById(R.id.tv_atte_content);
        titleText.setText(R.string.IDS_AtteTodayShiftRemarkActivity_0001);
        remarkEdit = (EditText) findViewById(R.id.et_atte_today_shift_remark);
        contentNumText = (TextView) findViewById(R.id.tv_atte_today_shift_remark_content_num);
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override public String getPageTag() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the left button closes the screen.
        if (id == R.id.tv_atte_left) {
            finish();
        } else if (id == R.id.tv_atte_right) {

        }
    }
}
