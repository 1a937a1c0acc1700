/*
 * Shows a horizontal breadcrumb of folders. addFolder builds a label-plus-arrow item, pushes it
 * onto a PathStack keyed by folder id and appends it to an inner row. Clicking an earlier item
 * pops the later entries off the stack and removes their views from the row, so stack positions
 * and on-screen order stay in step. updateItemStyle restyles the neighbouring items after each
 * change. The listener hears of the new current folder both when one is added and when one is
 * clicked back to.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.networkdisk.util.PathStack;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;

import java.util.Iterator;

public class FolderPathView extends LinearLayout {
    /**
     * Scrolls the path row sideways once it grows wider than the view; scrollToEnd drives it.
     */
    HorizontalScrollView scrollView;
    LinearLayout pathLayout;
    /**
     * Maps folder ids to their item views; addFolder and the click handler change it together with
     * the row so their orders match.
     */
    PathStack<String, LinearLayout> pathStack;
    /**
     * Kept for building item views after construction.
     */
    Context context;
    /**
     * Created with the constructing thread's looper, so the delayed scroll in addFolder runs on
     * that thread.
     */
    Handler handler = new Handler();
    OnCurrentFolderCheckListener checkListener;

    /**
     * 当前选中文件夹改变监听
     */
    public interface OnCurrentFolderCheckListener {
        // 回调文件夹的id、文件夹名称以及附带的对象
        public void onFolderChecked(String fileId, String folderName, Object obj);
    }

    public FolderPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FolderPathView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the widget layout with no parent, so its root's own layout params are dropped and
     * it is added with full width and content height instead; the layout must contain both ids
     * looked up here or later calls on scrollView and pathLayout throw.
     */
    private void initView(Context c) {
        LayoutInflater inflater = LayoutInflater.from(c);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.widget_netdrive_folder_layout, null);
        scrollView = (HorizontalScrollView) root.findViewById(R.id.folderpath_scrollview);
        pathLayout = (LinearLayout) root.findViewById(R.id.folderpath_path_rl);
        pathStack = new PathStack<String, LinearLayout>();
        this.context = c;
        this.addView(root, params);
    }

    /**
     * 添加一个文件夹
     */
    public void addFolder(final String fileId, String folderName,
                          final Object obj) {
        final LinearLayout itemLayout = createPathItem(fileId, folderName, obj);
        // The tag carries the caller's object so the click handler can hand it back to the
        // listener.
        itemLayout.setTag(obj);
        // Nothing is added, styled or reported unless the stack accepts the push.
        if (pathStack.push(fileId,itemLayout)) {
            if(pathStack.size()>0){
                // With three items after the push, index 0 gets the plain style, index 1 the
                // previous-folder style, and the new item at index 2 keeps the current look it was
                // created with; items in between were styled when they were the previous one.
                if(pathStack.size()>1){
                    updateItemStyle(pathStack.get(0),0);
                }
                if(pathStack.size()>=2){
                    updateItemStyle(pathStack.get(pathStack.size()-2), 1);
                }
            }
            pathLayout.addView(itemLayout);

            // 这里延迟一点时间用来先显示内容再滚动
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollToEnd();
                }
            }, 100);
            // Reported at once, before the delayed scroll runs.
            if (checkListener != null)
                checkListener.onFolderChecked(fileId, folderName, obj);
        }
    }

    /**
     * 创建一个item
     */
    private LinearLayout createPathItem(final String checkId, String checkName,
                                        Object obj) {
        // New items start with the current-folder look (blue text, arrow hidden, width fitting the
        // text), which matches style 2 of updateItemStyle.
        LinearLayout itemLayout = new LinearLayout(context);

        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(41)));
        textView.setGravity(Gravity.CENTER);
        textView.setText(checkName);
        textView.setTextColor(Color.parseColor("#1e90e3"));
        // Ellipsizing only takes effect once updateItemStyle fixes the width at 100dp; at
        // wrap-content width the full name shows.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(DensityUtil.dpToPx(20), 0, DensityUtil.dpToPx(10), 0);
        textView.setSingleLine();

        itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // v is the item row itself, so its position in the stack is its depth in the path.
                int clickIndex = pathStack.indexOf((LinearLayout) v);
                // Clicking the last (current) item does nothing; for an earlier one, everything
                // after it is dropped.
                if (clickIndex + 1 < pathStack.size()) {
                    pathStack.size();


                    LinearLayout ll;
                    // removeFrom drops the entries after the clicked one from the stack and
                    // returns their views, which are then taken out of the row so both stay in
                    // step.
                    for (Iterator<LinearLayout> iterator =
                         pathStack.removeFrom(clickIndex+1).iterator(); iterator.hasNext();) {
                        ll = iterator.next();
                        pathLayout.removeView(ll);
                    }
                    // The new last entry, normally the clicked item, regains the current look.
                    // Example: with four items, clicking index 1 removes indices 2 and 3 and
                    // restyles index 1.
                    updateItemStyle(pathStack.get(pathStack.size() - 1), 2);
                    scrollToEnd();
                    if (checkListener != null) {
                        LinearLayout viewgroup = (LinearLayout) v;
                        TextView tv = null;
                        // The name is read back from the label, so it is the text shown; the id
                        // comes from the checkId captured when the item was built.
                        for (int i = 0; i < viewgroup.getChildCount(); i++) {
                            if (viewgroup.getChildAt(i) instanceof TextView) {
                                tv = (TextView) viewgroup.getChildAt(i);
                            }
                        }
                        checkListener.onFolderChecked(checkId, tv.getText()
                                .toString(), v.getTag());
                    }
                }
            }
        });
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.nav_r);
        // Hidden until this item stops being the current folder.
        imageView.setVisibility(View.GONE);

        itemLayout.addView(textView);
        itemLayout.addView(imageView);
        return itemLayout;
    }

    /**
     * 更新item样式
     */
    private void updateItemStyle(LinearLayout v, int style) {

        // Takes the last TextView and last ImageView child; items lacking either are left
        // unchanged.
        TextView textView = null;
        ImageView imageView = null;
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof TextView) {
                textView = (TextView) v.getChildAt(i);
            } else {
                if (v.getChildAt(i) instanceof ImageView) {
                    imageView = (ImageView) v.getChildAt(i);
                }
            }
        }
        if (textView == null || imageView == null) {
            return;
        }
        LayoutParams params = null;
        // Styles 0 and 1 look the same: grey label clipped to 100dp with the arrow shown; style 2
        // is the blue, text-wide, arrowless current look. Other values change nothing.
        switch (style) {
            /**普通样式**/
            case 0:
                textView.setTextColor(Color.parseColor("#666666"));
                // The cast holds because createPathItem gave the label LinearLayout params.
                params = (LayoutParams) textView.getLayoutParams();
                params.width = DensityUtil.dpToPx(100);
                textView.setLayoutParams(params);
                imageView.setVisibility(View.VISIBLE);

                break;
            /**上一个**/
            case 1:
                textView.setTextColor(Color.parseColor("#666666"));
                params = (LayoutParams) textView.getLayoutParams();
                params.width = DensityUtil.dpToPx(100);
                textView.setLayoutParams(params);
                imageView.setVisibility(View.VISIBLE);
                break;
            /**当前**/
            case 2:
                textView.setTextColor(Color.parseColor("#1e90e3"));
                params = (LayoutParams) textView.getLayoutParams();
                params.width = LayoutParams.WRAP_CONTENT;
                textView.setLayoutParams(params);
                imageView.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 自动滚动到当前文件夹
     */
    public void scrollToEnd() {
        // Targets a point past the row's right edge so the smooth scroll ends at the far end,
        // showing the newest item.
        scrollView.smoothScrollTo(pathLayout.getRight()+80, 0);
    }

    /**
     * 设置改变文件夹监听
     */
    public void setOnCurrentFolderCheckListener(
            OnCurrentFolderCheckListener onCurrentFolderCheckListener) {
        // Only one listener is kept; a later call replaces it, and null turns reporting off.
        this.checkListener = onCurrentFolderCheckListener;
    }
}
