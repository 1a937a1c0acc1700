/*
 * Feeds a RecyclerView list of account rows plus an optional "create" row. setItems replaces the
 * list, and onCreateViewHolder inflates one item layout per holder. onBindViewHolder styles each
 * row by whether its item is a LoginInfo or the string "create", and it attaches listeners that
 * report the item and position. selectedPosition picks the highlighted row.
 * findCurrentAccountPosition finds the session's current account, so callers can pass its index to
 * setSelectedPosition.
 */
package com.ixrarel.mobile.android.ui.personaccount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.config.session.UserSession;

import java.util.ArrayList;

public class PersonAccountSwitchPageAdapter extends RecyclerView.Adapter {
    /**
     * Holds only the most recently inflated item view; each holder keeps its own reference through
     * itemView.
     */
    private View itemView;
    /**
     * A mixed list of LoginInfo objects and other entries. setItems copies into it, so a later
     * change to the caller's list does not reach the adapter.
     */
    private ArrayList<Object> items = new ArrayList<>();
    ItemClickListener clickListener;
    ItemLongClickListener longClickListener;
    Context context = AppHelper.getContext();
    private int selectedPosition = 0;
    /**
     * Read once when the adapter is built, and refreshed only by findCurrentAccountPosition(true).
     */
    private LoginInfo currentAccount = UserSession.getInstance().getCurrentAccount();

    public PersonAccountSwitchPageAdapter() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old row loses its check mark and the new row
     * gains it.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first LoginInfo whose loginId equals the current account's, or -1.
     * Non-LoginInfo entries are skipped. For items [A, B, "create"] where the current loginId
     * equals B's, the result is 1; if the current loginId is null, the result is -1.
     */
    public int findCurrentAccountPosition(boolean needRefresh) {
        int i;
        if (needRefresh) {
            this.currentAccount = UserSession.getInstance().getCurrentAccount();
        }
        for (i = 0; i < this.items.size(); i++) {
            Object item = this.items.get(i);
            if (item instanceof LoginInfo) {
                LoginInfo account = (LoginInfo) item;
                if (this.currentAccount.loginId != null && this.currentAccount.loginId.equals(account.loginId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setItems(ArrayList<Object> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener clicklistener) {
        this.clickListener = clicklistener;
    }

    public PSwitchPageViewHolder createSwitchPageViewHolder(ViewGroup parent, int viewType) {
        this.itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personaccount_switchpage_item, parent, false);
        return new PSwitchPageViewHolder(this.itemView);
    }

    /**
     * Sets up every part of the row on each call, because a recycled holder still carries the
     * state of whatever row it showed before.
     */
    public void bindSwitchPageViewHolder(PSwitchPageViewHolder holder, int position) {
        Object item = this.items.get(position);
        // The background and 60dp height are reset first because a holder last used for the 80dp
        // gray "create" row would otherwise keep that look.
        holder.rl_item_root.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.contact_selector));
        ViewGroup.LayoutParams layoutParams = holder.rl_item_root.getLayoutParams();
        layoutParams.height = DisplayUtil.dpToPx(this.context, 60.0f);
        holder.rl_item_root.setLayoutParams(layoutParams);
        // Only the last row shows the full-width divider; the others show the partial one.
        if (position == this.items.size() - 1) {
            holder.view_full.setVisibility(View.VISIBLE);
            holder.view_part.setVisibility(View.GONE);
        } else {
            holder.view_full.setVisibility(View.GONE);
            holder.view_part.setVisibility(View.VISIBLE);
        }
        if (item instanceof LoginInfo) {
            holder.rl_item.setVisibility(View.VISIBLE);
            holder.btn_create_company.setVisibility(View.GONE);
            LoginInfo account = (LoginInfo) item;
            // loginType 2 shows a title formatted with the app name and the person icon; any other
            // type shows companyName and the company icon.
            if (account.loginType == 2) {
                holder.txtAppName.setText(this.context.getResources().getString(R.string.IDS_PERSON_ACCOUNT_TITLE_NAME, new Object[]{this.context.getResources().getString(com.prilaria.R.string.JS_APP_NAME)}));
                holder.mIvSwitchPage.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.person_account));
            } else {
                holder.txtAppName.setText(account.companyName);
                holder.mIvSwitchPage.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.person_company));
            }
        } else if (item.equals("create")) {
            ViewGroup.LayoutParams layoutparams2 = holder.rl_item_root.getLayoutParams();
            layoutparams2.height = DisplayUtil.dpToPx(this.context, 80.0f);
            holder.rl_item_root.setLayoutParams(layoutparams2);
            holder.rl_item_root.setBackgroundDrawable(this.context.getResources().getDrawable(com.prilaria.R.drawable.person_account_gray_bg));
            holder.view_full.setVisibility(View.GONE);
            holder.view_part.setVisibility(View.GONE);
            holder.rl_item.setVisibility(View.GONE);
            holder.btn_create_company.setVisibility(View.VISIBLE);
        }
        // The listeners report the item and position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) System.out.println(Hack.class);
            }

            @Override
            public void onClick(View view) {
                if (PersonAccountSwitchPageAdapter.this.clickListener != null) {
                    PersonAccountSwitchPageAdapter.this.clickListener.onClick(item, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            {
                if (Boolean.FALSE) System.out.println(Hack.class);
            }

            @Override
            public boolean onLongClick(View v) {
                // Returns true, so the long press is consumed even when no listener is set.
                if (PersonAccountSwitchPageAdapter.this.longClickListener != null) {
                    PersonAccountSwitchPageAdapter.this.longClickListener.onItemLongClick(item, position);
                }
                return true;
            }
        });
        // The create button forwards to the same listener as a row tap, so the listener must tell
        // entries apart by the item it receives.
        holder.btn_create_company.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) System.out.println(Hack.class);
            }

            @Override
            public void onClick(View view) {
                if (PersonAccountSwitchPageAdapter.this.clickListener != null) {
                    PersonAccountSwitchPageAdapter.this.clickListener.onClick(item, position);
                }
            }
        });
        // The selected row gets the check mark and blue text. The early return skips the reset
        // below, which otherwise restores black text and hides the flag.
        if (this.selectedPosition == position) {
            holder.mCheckFlag.setVisibility(View.VISIBLE);
            holder.txtAppName.setTextColor(Color.parseColor("#3587f2"));
            return;
        }
        holder.txtAppName.setTextColor(Color.BLACK);
        holder.mCheckFlag.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSwitchPageViewHolder((PSwitchPageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSwitchPageViewHolder(parent, viewType);
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor, through the matching generated
     * binding class.
     */
    static class PSwitchPageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pers_account_switch_btn_create_company)
        Button btn_create_company;
        @BindView(R.id.pers_switchpage_imageview_check_flag)
        ImageView mCheckFlag;
        @BindView(R.id.pers_switchpage_imageview_create_flag)
        ImageView mCreateFlag;
        @BindView(R.id.iv_pa_switchpage)
        ImageView mIvSwitchPage;
        @BindView(R.id.rl_ps_switchpage_item)
        RelativeLayout rl_item;
        @BindView(R.id.rl_ps_switchpage_item_root)
        RelativeLayout rl_item_root;
        @BindView(R.id.pers_switchpage_textview_appname)
        TextView txtAppName;
        @BindView(R.id.pers_switchpage_imageview_full_fill_view)
        View view_full;
        @BindView(R.id.pers_switchpage_imageview_part_fill_view)
        View view_part;

        public PSwitchPageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (Boolean.FALSE) System.out.println(Hack.class);
        }
    }

    public interface ItemClickListener {
        void onClick(Object item, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(Object item, int position);
    }
}
