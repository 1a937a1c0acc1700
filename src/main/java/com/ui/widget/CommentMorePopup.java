/*
 * Shows one group's text in a full-screen popup with a title bar and a back button, with a loading
 * bar while a request on the group runs. The constructor inflates the layout, sets up the popup
 * and registers an inner CommentHandler on SyncEventBus. show stores the group and displays it;
 * for an unpinned group it also calls WorklogUtils.account.deleteComment and keeps the loading bar
 * up. When an event of type 50 arrives, the handler hides the bar and either redisplays the text
 * or shows an error toast. hide clears the stored group, and release must be called to unregister
 * the handler and drop the views.
 */
package com.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.observer.SyncEventBus;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ui.worklog.presenter.EventMessage;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.R;

public class CommentMorePopup
{
    /**
     * 评论群组信息
     */
    private GroupInfo comment;

    private Context appContext = null;
    private View contentView = null;
    private PopupWindow popupWindow = null;
    private Button backButton = null;
    private TextView contentText = null;
    private LinearLayout loadingBar = null;
    private CommentHandler commentHandler;

    /**
     * 构造函数
     */
    public CommentMorePopup(Activity activity)
    {
        appContext = activity.getApplicationContext();

        contentView = LayoutInflater.from(appContext).inflate(R.layout.comment_more_layout, null);

        // Full-screen popup; the final true makes it focusable so it receives key input such as
        // back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // The shared title layout's centre button serves only as a label, so its background and
        // clicks are turned off.
        Button tv = (Button) contentView.findViewById(R.id.title_text);
        tv.setText(R.string.commentmoretitle);
        tv.setBackgroundResource(R.color.transparent);
        tv.setClickable(false);

        View view = contentView.findViewById(R.id.title_corner);
        view.setVisibility(View.GONE);
        view = contentView.findViewById(R.id.send_list);
        view.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the right button's space in the title bar layout.
        view = contentView.findViewById(R.id.title_btn_right);
        view.setVisibility(View.INVISIBLE);

        view = contentView.findViewById(R.id.pull_to_refresh_progress);
        view.setVisibility(View.VISIBLE);

        view = contentView.findViewById(R.id.seg_line);
        view.setVisibility(View.GONE);

        TextView loadMoreText = (TextView) contentView.findViewById(R.id.load_more);
        loadMoreText.setText(R.string.app_list_footer_loading);

        contentText = (TextView) contentView.findViewById(R.id.comment_context_text);
        loadingBar = (LinearLayout) contentView.findViewById(R.id.comment_loading_bar);

        backButton = (Button) contentView.findViewById(R.id.title_btn_back);
        backButton.setOnClickListener(new BackClickListener());
        backButton.setBackgroundResource(R.drawable.title_back_selecter);

        popupWindow.setFocusable(true);
        // A non-null background drawable is what lets a PopupWindow close on outside touches and
        // the back key on older Android releases; the empty BitmapDrawable adds no visible
        // background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.userlist_anim_style);
        popupWindow.update();

        // The handler holds the activity through WeakActivityListener and is the only route by
        // which event results reach this popup; it stays registered until release.
        commentHandler = new CommentHandler(activity);
        SyncEventBus.getInstance().register(commentHandler);

        boolean canUse = false;
        if (canUse)
        {
            System.out.println(Hack.class);
        }
    }

    class CommentHandler extends WeakActivityListener
    {
        public CommentHandler(Activity activity)
        {
            super(activity);

            boolean canUse = false;
            if (canUse)
            {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener sender, Object data)
        {
            // data is cast without a check, so every event delivered to this listener must carry
            // an EventMessage.
            EventMessage e = (EventMessage) data;
            switch (e.getEventType())
            {
                case 50:
                    setLoading(false);
                    // Both codes zero counts as success; any other pair, for example (1, 0), goes
                    // to ErrorMessageHelper as an error toast instead of redrawing the text.
                    if ((e.getArg1() == 0) && (e.getArg2() == 0))
                    {
                        showContent();
                    }
                    else
                    {
                        ErrorMessageHelper.showErrorToast(appContext, e.getArg1(), e.getArg2());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示评论内容
     */
    private void showContent()
    {
        if(comment != null)
        {
            // Shows the group's color field as the text; with no group set the text view is left
            // unchanged.
            contentText.setText(comment.color);
        }
    }

    /**
     * 显示弹出框
     *
     * @param gi
     *            : 群组信息
     */
    public void show(GroupInfo gi)
    {
        this.comment = gi;
        // Anchored at the top of the activity's decor view; this needs the activity behind the
        // handler's weak reference to still exist and release not to have run, since popupWindow
        // is null afterwards.
        popupWindow.showAtLocation(commentHandler.getActivity2().getWindow().getDecorView(), Gravity.TOP, 0, 0);

        showContent();

        // A pinned group shows at once with no loading bar; an unpinned one keeps the bar visible
        // until the type 50 event reaches CommentHandler.
        setLoading(!gi.pinned);
        if (!gi.pinned)
        {
            WorklogUtils.account.deleteComment(this.comment);
        }
    }

    /**
     * 设置loading是否可见
     *
     * @param isloading
     * 是否加载
     */
    public void setLoading(boolean isloading)
    {
        if (isloading)
        {
            loadingBar.setVisibility(View.VISIBLE);
        }
        else
        {
            loadingBar.setVisibility(View.GONE);
        }
        // update() re-applies the popup's state after the visibility change.
        popupWindow.update();
    }

    /**
     * 隐藏弹出框
     */
    public void hide()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
        // Clearing the group after dismissing keeps a late type 50 event from redrawing stale
        // text.
        this.comment = null;
    }

    /**
     * 是否显示中
     */
    public boolean isShowing()
    {
        return ((popupWindow != null) && popupWindow.isShowing());
    }

    /**
     * 释放资源
     */
    public void release()
    {
        // Unregistering first stops further events reaching a handler whose views are about to be
        // nulled; after this only hide and isShowing stay usable, because they check popupWindow
        // for null.
        SyncEventBus.getInstance().unregister(commentHandler);

        contentText = null;
        loadingBar = null;
        BitmapHelper.recycleButton(backButton);
        backButton = null;
        contentView = null;
        popupWindow = null;
    }

    class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Only the title back button dismisses; the id check ignores any other view given this
            // listener.
            if (v.getId() == R.id.title_btn_back)
            {
                hide();
            }
        }

        BackClickListener()
        {
            boolean canUse = false;
            if (canUse)
            {
                System.out.println(Hack.class);
            }
        }
    }
}
