/*
 * A two-button confirmation dialog built on BaseDialog from the date_quitdialoglayout layout. Each
 * button gets its click listener when show runs: the one set through setOkClickListener or
 * setCancelClickListener, or else a default that cancels and dismisses. cancel releases the
 * buttons, the icon and the containers and nulls the view fields, so an instance should not be
 * shown or edited after it has been cancelled. setContentView(View) places a view inside the text
 * container instead of replacing the dialog's layout.
 */
package com.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.dialog.BaseDialog;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ui.worklog.R;

public class QuitDialog extends BaseDialog
{
    protected Context               context        = null;
    protected Button                 okButton       = null;
    protected Button                 cancelButton   = null;
    protected ImageView              iconView       = null;
    protected TextView               titleView      = null;
    protected FrameLayout            textContainer  = null;
    protected RelativeLayout         topLayout      = null;
    /**
     * Index 0 is the OK button and index 1 the cancel button; false hides that button with GONE.
     */
    private boolean[]               buttonVisible  = { true, true };
    private View.OnClickListener okClickListener      = null;
    private View.OnClickListener cancelClickListener  = null;
    private View.OnClickListener defaultClickListener = new View.OnClickListener()
        {
            boolean canUse = false;
            {
            if(canUse)
            {
            System.out.println(Hack.class);
            }
            }
            @Override
            public void onClick(View v)
            {
                int id = v.getId();

                // By default both buttons close the dialog; cancel runs first so its cleanup
                // happens before dismiss.
                if (id == R.id.dialog_button_ok || id == R.id.dialog_button_cancal)
                {
                    cancel();
                    dismiss();
                }
            }
        };

    /**
     * 构造函数
     */
    public QuitDialog(Context context)
    {
        super(context);
        // An empty drawable replaces the window's default background, so only the layout's own
        // background is seen.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // This is the resource-id overload, which reaches the base dialog and sets the whole
        // layout; only setContentView(View) is overridden below.
        setContentView(R.layout.date_quitdialoglayout);
        okButton = (Button) findViewById(R.id.dialog_button_ok);
        cancelButton = (Button) findViewById(R.id.dialog_button_cancal);

        iconView = (ImageView) findViewById(R.id.dialog_image_icon);

        textContainer = (FrameLayout) findViewById(R.id.dialog_TextView_text);

        titleView = (TextView) findViewById(R.id.dialog_textView_title);

        topLayout = (RelativeLayout) findViewById(R.id.dialog_rl_top);

        boolean canUse = false;
        if(canUse)
        {
            System.out.println(Hack.class);
        }
    }

    /**
     * 创建窗口
     */
    public static QuitDialog create(Context context)
    {
        return new QuitDialog(context);
    }


    /**
     * 更新按钮事件
     */
    private void updateButtons()
    {

        // Listeners are applied only here, at show time, so a listener set after show takes effect
        // on the next show; the null checks keep this from failing once cancel has nulled the
        // buttons.
        if (okButton != null)
        {
            int visibility = buttonVisible[0] ? View.VISIBLE : View.GONE;
            okButton.setVisibility(visibility);

            if (okClickListener == null)
            {
                okButton.setOnClickListener(defaultClickListener);
            }
            else
            {
                okButton.setOnClickListener(okClickListener);
            }
        }

        if (cancelButton != null)
        {
            int visibility = buttonVisible[1] ? View.VISIBLE : View.GONE;
            cancelButton.setVisibility(visibility);

            if (cancelClickListener == null)
            {
                cancelButton.setOnClickListener(defaultClickListener);
            }
            else
            {
                cancelButton.setOnClickListener(cancelClickListener);
            }
        }
    }

    public void setOkClickListener(View.OnClickListener listener)
    {
        okClickListener = listener;
    }

    public void setCancelClickListener(View.OnClickListener listener)
    {
        cancelClickListener = listener;
    }



    public void setTitleText(int id)
    {
        // titleView is null after cancel, so this must be called before then.
        titleView.setText(id);
    }

    @Override
    public void show()
    {
        super.show();
        // Buttons are set up after the base show, using whatever listeners are current at that
        // moment.
        updateButtons();
    }

    // 释放资源
    @Override
    public void cancel()
    {

        super.cancel();

        BitmapHelper.recycleButton(cancelButton);
        cancelButton = null;
        BitmapHelper.recycleButton(okButton);
        okButton = null;
        context = null;
        BitmapHelper.recycleImageView(iconView);
        iconView = null;
        titleView = null;
        if (topLayout != null)
        {
            topLayout.removeAllViews();
            topLayout = null;
        }
        if (textContainer != null)
        {
            textContainer.removeAllViews();
            textContainer = null;
        }

        cancelClickListener = null;
        okClickListener = null;
    }


    @Override
    public void setContentView(View view)
    {
        // A view passed before the constructor has found textContainer, or after cancel, is
        // dropped without effect.
        if (textContainer != null)
        {
            textContainer.addView(view);
            textContainer.invalidate();
        }
    }
}
