/*
 * Adapts a private copy of saved login accounts to a list view, showing each account's login name
 * and avatar. Each row has a cancel button whose clicks go to an OnAccountClickListener with the
 * row position and account. The constructor fixes the list height when there are more than five
 * accounts. removeAccount drops an entry and refreshes the list, and clear releases both the list
 * and the listener.
 */
package com.ixrarel.mobile.android.ui.login.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 登录界面的账号列表适配器
 */

public class AccountListAdapter extends BaseInflaterAdapter
{

    private ArrayList<LoginInfo> accounts;

    private OnAccountClickListener itemClickListener = null;

    ListView listView = null;

    public interface OnAccountClickListener
    {
        void onAccountClick(int position, Object tag);
    }

    public AccountListAdapter(Context context, ArrayList<LoginInfo> dataList, ListView listView)
    {
        this.context = context;
        this.inflater = obtainInflater(context);
        this.listView = listView;
        accounts = new ArrayList<LoginInfo>();
        // The caller's list is copied, so later changes to it do not reach the adapter; a null
        // list gives an empty adapter.
        if (dataList != null)
        {
            accounts.addAll(dataList);
        }

        // Only the constructor sets this height: six or more accounts get 220dp, and removing
        // accounts later does not undo it.
        if (accounts.size() > 5 && this.listView != null)
        { // more than 5 records: give the list a fixed height
            ViewGroup.LayoutParams layoutParams = this.listView.getLayoutParams();
            layoutParams.height = DisplayUtil.dpToPx(context, 220);
            this.listView.setLayoutParams(layoutParams);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    public void setOnAccountClickListener(OnAccountClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void clear()
    {
        if (accounts != null)
        {
            accounts.clear();
            accounts = null;
        }

        itemClickListener = null;
    }

    @Override
    public int getCount()
    {
        return accounts.size();
    }

    @Override
    public Object getItem(int position)
    {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they shift when an earlier account is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // A new row inflates the layout once and keeps its child views in a ViewHolder tag.
        // Recycled rows reuse that holder, so every bind must reset the name, avatar and click
        // listener.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.accountlistitem, null);
            viewHolder.cancelView = (ImageView) convertView.findViewById(R.id.accountitem_img_cancle);
            viewHolder.headView = (ImageView) convertView.findViewById(R.id.accountitem_img_head);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.accountitem_tv_name);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LoginInfo account = accounts.get(position);
        viewHolder.nameView.setText(account.loginName);

        ImLocContact fmccontact = new ImLocContact();
        fmccontact.name = account.name;
        // The contact code is the part of the jid before '@', used with the name when loading the
        // avatar.
        fmccontact.code = extractName(account.jid);

        Drawable drawable = (Drawable) BitmapCache.loadBitmap(account.photoFilePath, context, fmccontact, 1, 0);
        viewHolder.headView.setImageDrawable(drawable);
        // The listener is replaced on every bind, so a recycled row reports its current position
        // and account rather than those of its previous item.
        viewHolder.cancelView.setOnClickListener(new View.OnClickListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v)
            {
                if (itemClickListener != null)
                {
                    itemClickListener.onAccountClick(position, account);
                }
            }
        });

        return convertView;
    }

    class ViewHolder
    {
        ImageView cancelView;

        TextView nameView;

        ImageView headView;

        ViewHolder()
        {
            if (Boolean.FALSE)
            {
                System.out.println(Hack.class);
            }
        }
    }

    public void removeAccount(LoginInfo account)
    {
        // indexOf and remove match by equals, and only the first equal account is removed; the
        // list is refreshed even when nothing matched.
        int pos = accounts.indexOf(account);
        if (pos >= 0)
        {
            accounts.remove(account);
        }
        notifyDataSetChanged();
    }

    private String extractName(String jid)
    {
        String code = "";
        if (TextUtils.isEmpty(jid))
        {
            return code;
        }

        // For "user@host" this gives "user"; a jid with no '@', or one that starts with '@', gives
        // an empty code.
        int pos = jid.indexOf("@");
        if (pos > 0)
        {
            code = jid.substring(0, pos);
        }

        return code;
    }

}
