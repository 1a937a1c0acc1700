/*
 * Screen for typing a remark on today's shift. onCreate inflates the layout, sets the title and
 * save texts, routes back and save clicks to onClick, and attaches RemarkTextWatcher and
 * RemarkEditorActionListener to the input, each given this activity. Back finishes the screen. The
 * remaining JUIBaseActivity overrides return null or this, or do nothing.
 */
package com.ralmetro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.R;
import com.ixrarel.android.uiframwork.JUIBaseActivity;

public class AtteTodayShiftRemarkActivity extends JUIBaseActivity implements View.OnClickListener
{

    private TextView backButton;

    /**
     * Package-private, unlike the other views, so classes in this package such as the listeners
     * built in onCreate can reach it.
     */
    TextView counterView;

    private TextView saveButton;

    private TextView titleView;

    private EditText remarkInput;

    public AtteTodayShiftRemarkActivity()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.LayoutIds.activity_today_shift_remark);

        backButton = (TextView) findViewById(R.ViewIds.back_button);
        saveButton = (TextView) findViewById(R.ViewIds.save_button);
        saveButton.setText(R.StringIds.save_text);
        titleView = (TextView) findViewById(R.ViewIds.title_text);
        titleView.setText(R.StringIds.shift_remark_title);
        remarkInput = (EditText) findViewById(R.ViewIds.remark_input);
        counterView = (TextView) findViewById(R.ViewIds.counter_text);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Both listeners receive the activity itself rather than a single view.
        remarkInput.addTextChangedListener(new RemarkTextWatcher(this));

        remarkInput.setOnEditorActionListener(new RemarkEditorActionListener(this));
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are told apart by view id; back simply closes the screen.
        if (v.getId() == R.ViewIds.back_button)
        {
            this.finish();

        }
        else if (v.getId() == R.ViewIds.save_button)
        {

        }
    }

    @Override
    public String getUIID()
    {
        return null;
    }

    @Override
    public JUIBaseActivity getActivity()
    {
        return this;
    }

    @Override
    public void offlineupdate()
    {
    }

    @Override
    public void notifyUImessage(Object o)
    {
    }

}
