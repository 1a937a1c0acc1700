/*
 * Base view holder for chat-list rows that keeps the view's context and the owning ChatItemBase,
 * and turns clicks on a row into calls to callbacks held by that adapter. ClickAndLongClickHandler
 * is created with every holder and forwards taps to adapter2.listAdapter and long presses to
 * adapter2.longClickCallback. ClickHandler exists only after initClickHandler() and forwards taps
 * to adapter2.clickCallback. Both handlers report the position and item last given to their
 * setItem.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.recyclerview.BaseRecyclerAdapter;

/**
 * ViewHolder基类，管理点击和长按事件的handler
 */
public abstract class BaseItemHolder extends BaseRecyclerAdapter.BaseViewHolder {

    protected Context context;        // 上下文
    public ClickAndLongClickHandler itemHandler;     // 项目点击事件和长按事件
    public ClickHandler clickHandler;                // 点击事件

    /**
     * 所属的Adapter
     */
    protected ChatItemBase adapter2;


    public BaseItemHolder(View view, ChatItemBase adapter) {
        super(view);
        this.context = view.getContext();
        adapter2 = adapter;
        itemHandler = new ClickAndLongClickHandler();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    //初始化点击事件
    public void initClickHandler() {
        // clickHandler stays null until this runs, so it must be called before the handler is
        // attached to a view.
        clickHandler = new ClickHandler();
    }


    /**
     * 绑定数据
     */
    public abstract void bind(int position, Object item);
    /**
     * 回收资源
     */
    public void recycle() {
        // Recycling any one holder calls onRecycle on the whole shared adapter, not on this holder
        // alone.
        adapter2.onRecycle();
    }

    public class ClickAndLongClickHandler implements View.OnClickListener, View.OnLongClickListener {
        int position;
        Object item;

        public ClickAndLongClickHandler() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Until this is called, a click reports position 0 and a null item, the field defaults.
         */
        public void setItem(int position, Object item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {//点击事件
            // Requires adapter2.listAdapter to be set when the click arrives.
            adapter2.listAdapter.onItemEvent(position, item);
        }

        @Override
        public boolean onLongClick(View v) {//长按事件
            adapter2.longClickCallback.onItemLongClick(position, item, v);
            // Returning true consumes the long press, so no click follows it. Requires
            // longClickCallback on the adapter.
            return true;
        }
    }
    class ClickHandler implements View.OnClickListener {
        int position;
        Object item;

        ClickHandler() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setItem(int position, Object item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {//点击事件
            // Requires adapter2.clickCallback to be set.
            adapter2.clickCallback.onClick(position, item);
        }
    }
}
