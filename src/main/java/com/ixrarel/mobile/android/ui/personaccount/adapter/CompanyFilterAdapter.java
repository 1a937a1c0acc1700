/*
 * Supplies rows to an AdapterView from a mixed list holding the marker string "create" and
 * LoginInfo objects. getView draws the marker as a create-company row, and each LoginInfo by its
 * company name or, when loginType is 2, by a title built from the app name. findCurrentPosition
 * finds the entry for the login read from UserSession. The index it returns is meant for
 * setSelectedPosition, which highlights that row and redraws the list.
 */
package com.ixrarel.mobile.android.ui.personaccount.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyFilterAdapter extends BaseAdapter {
    /**
     * 可用数据类型,目前 String,LoginInfo对象
     */
    List<Object> items;
    /**
     * -1 means no row is highlighted; getView compares it with each position directly, so an index
     * past the end highlights nothing.
     */
    private int selectedPosition = -1;

    public CompanyFilterAdapter() {
        items = new ArrayList<>();
        // Snapshot of the current login; findCurrentPosition compares against it and re-reads it
        // only when asked.
        session = UserSession.getInstance().getLoginInfo();
    }

    public CompanyFilterAdapter(List<Object> data) {
        this();
        // The entries are copied into the adapter's own list, so later changes to data do not show
        // until setItems is called.
        items.clear();
        items.addAll(data);
    }


    /**
     * Returns the index of the first LoginInfo whose loginId equals the session's, skipping the
     * create marker and other entries; -1 when nothing matches or the session loginId is null.
     * With fetchCurrent true the session is re-read first. Example: items ["create", A, B] with B
     * matching gives 2.
     */
    public int findCurrentPosition(boolean fetchCurrent) {
        if (fetchCurrent) {
            session = UserSession.getInstance().getLoginInfo();
        }

        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (o instanceof LoginInfo) {
                LoginInfo info = (LoginInfo) o;
                if (session.loginId != null && session.loginId.equals(info.loginId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setItems(List<Object> list) {
        this.items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private LoginInfo session;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder viewHolder;
        // Child views are cached in a holder on the tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.person_account_company_filter_list_item, parent, false);
            viewHolder = new FilterViewHolder();
            viewHolder.checkFlag = convertView.findViewById(R.id.pers_account_imageview_check_flag);
            viewHolder.fullFillTop = convertView.findViewById(R.id.pers_account_imageview_full_fill_view_top);
            viewHolder.createFlag = convertView.findViewById(R.id.pers_account_imageview_create_flag);
            viewHolder.nameText = convertView.findViewById(R.id.pers_account_textview_appname);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterViewHolder) convertView.getTag();
        }
        // Reset first because a recycled row may still show the spacer from a create row.
        viewHolder.fullFillTop.setVisibility(View.GONE);
        Object o = items.get(position);
        if (o.equals("create")) {
            viewHolder.fullFillTop.setVisibility(View.VISIBLE);
            viewHolder.createFlag.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(convertView.getResources().getString(R.string.IDS_PERSON_ACCOUNT_CREAT_COMPANY));
        } else if (o instanceof LoginInfo) {
            viewHolder.fullFillTop.setVisibility(View.GONE);
            LoginInfo info = (LoginInfo) o;
            viewHolder.createFlag.setVisibility(View.GONE);
            if (info.loginType == 2) {
                viewHolder.nameText.setText(convertView.getResources().getString(R.string.IDS_PERSON_ACCOUNT_TITLE_NAME, convertView.getResources().getString(com.prilaria.R.string.JS_APP_NAME)));
            } else {
                viewHolder.nameText.setText(info.companyName);
            }
        } else {
            viewHolder.fullFillTop.setVisibility(View.GONE);
        }

        // Runs for every row so a recycled, previously highlighted row goes back to black with no
        // check mark.
        if (selectedPosition == position) {
            viewHolder.checkFlag.setVisibility(View.VISIBLE);
            viewHolder.nameText.setTextColor(Color.parseColor("#3587f2"));
        } else {
            viewHolder.checkFlag.setVisibility(View.GONE);
            viewHolder.nameText.setTextColor(Color.parseColor("#000000"));
        }

        return convertView;
    }

    static class FilterViewHolder {
        ImageView checkFlag;
        ImageView createFlag;
        TextView  nameText;
        View      fullFillTop;
    }
}
