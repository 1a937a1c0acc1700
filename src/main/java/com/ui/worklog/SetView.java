/*
 * Settings screen showing a SetAdapter list, with confirm dialogs for clearing either downloaded
 * files or user data. showClearConfirm builds a dialog through the framework's dialog factory; its
 * OK action runs the clear, redraws the list and shows a success or failure toast. Both the back
 * button and the back key go through onFurtherInit, which returns a result to the caller saying
 * whether a user-data clear succeeded at least once.
 */
package com.ui.worklog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ui.adapter.SetAdapter;
import com.ui.worklog.presenter.WorklogUtils;

/** 设置界面  **/
public class SetView extends BaseActivity {
    ListView listView = null;
    SetAdapter adapter = null;

    /**
     * Holds the latest confirm dialog; its OK listener reads this field to dismiss it.
     */
    ConfirmDialog dialog;
    /**
     * Becomes true once any user-data clear succeeds while this screen is open, and is returned as
     * the RESULT extra.
     */
    boolean dataCleared = false;

    private Button titleCornerButton = null;
    private Button sendListButton = null;

    private ImageButton rightImageButton = null;

    private Button titleTextButton = null;
    private Button backButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worksetlayout);

        // Title controls this screen doesn't use are hidden, and the title area is made
        // unclickable.
        titleCornerButton = (Button)findViewById(R.id.title_corner);
        titleCornerButton.setVisibility(View.GONE);

        sendListButton = (Button)findViewById(R.id.send_list);
        sendListButton.setVisibility(View.GONE);

        titleTextButton = (Button)findViewById(R.id.title_text);
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.title_text_rl);
        layout.setClickable(false);
        titleTextButton.setText(R.string.set_title_text);

        rightImageButton = (ImageButton)findViewById(R.id.title_btn_right);
        rightImageButton.setVisibility(View.INVISIBLE);

        backButton = (Button)findViewById(R.id.title_btn_back);
        backButton.setBackgroundResource(R.drawable.title_back_selecter);

        listView = (ListView)findViewById(R.id.set_list);
        adapter = new SetAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * 按钮监听器
     * @param view
     */
    public void button_onclick(View view) {
        if (view.getId() == R.id.title_btn_back) {
            // Back goes through onFurtherInit so the result is set before the activity finishes.
            onFurtherInit();
        }
    }

    /**
     * 按键监听器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key sets the result and finishes, then still passes the key on to the
                // superclass.
                onFurtherInit();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFurtherInit() {
        // The intent only carries data: setResult with code 1 hands RESULT back to the activity
        // that started this one for a result.
        Intent intent = new Intent(SetView.this, MainActivity.class);
        intent.putExtra("RESULT", dataCleared);
        setResult(1, intent);
        finish();
    }

    /**
     * Type 0 asks about deleting downloaded files, and any other value asks about clearing user
     * data; for example, type 1 picks the clear-data title and message.
     */
    public void showClearConfirm(final int type) {
        dialog =
                UiConfig.dialogFactory
                        .createMessageDialog(this, (type == 0) ? R.string.dialog_title_notify_clear_file : R.string.dialog_title_notify_clear_data,
                                (type == 0) ? R.string.dialog_msg_del_download_file : R.string.dialog_msg_del_datas);

        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the clear runs, so it is gone whether or not the clear
                // succeeds.
                dialog.dismiss();
                boolean b = false;
                // For type 1 only a successful clear sets dataCleared, so a later failure keeps an
                // earlier success.
                switch (type) {
                    case 0:
                        b = WorklogUtils.account.clearCache();
                        break;
                    case 1:
                        b = WorklogUtils.account.clearUserData();
                        dataCleared = dataCleared || b;
                        break;
                    // A type other than 0 or 1 clears nothing, leaves b false and so shows the
                    // clean-failure toast.
                    default:
                        break;
                }

                // update ui
                adapter.notifyDataSetChanged();

                // show result
                if (b) {
                    ToastUtil.show(SetView.this, (type == 0) ? R.string.del_success : R.string.clean_success);
                } else {
                    ToastUtil.show(SetView.this, (type == 0) ? R.string.del_fail : R.string.clean_fail);
                }
            }
        });

        // The dialog is shown through the same factory that created it.
        UiConfig.dialogFactory.show(dialog);
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each title control's bitmap is recycled before its reference is dropped.
        BitmapHelper.recycle(titleCornerButton);
        titleCornerButton = null;

        BitmapHelper.recycle(sendListButton);
        sendListButton = null;

        BitmapHelper.recycle(backButton);
        backButton = null;

        BitmapHelper.recycle(rightImageButton);
        rightImageButton = null;

        BitmapHelper.recycle(titleTextButton);
        titleTextButton = null;

        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }

        listView = null;
    }
}
