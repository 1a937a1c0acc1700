/*
 * Feeds a RecyclerView with a mixed list of company invitations (InvitationCompanyInfo) and chat
 * entries (ChatSession), all drawn with one row layout. onBindViewHolder picks the icon, title,
 * text and accept button from the item's class. For invitations it also uses the status and
 * whether the invitation comes from the current login's company. Callers replace chat entries with
 * refreshItems, merge items with updateItems, and swap one invitation by company id with
 * replaceItem. Registered listeners receive the bound item and its position.
 */
package com.ixrarel.mobile.android.ui.personaccount.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.apiframework.model.invitation.InvitationCompanyInfo;
import com.ixrarel.mobile.android.ixrarel.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PersonAccountAdapter extends RecyclerView.Adapter<PersonAccountAdapter.AccountViewHolder> {
    /**
     * Holds both item kinds side by side; getItems hands out this same list, so edits made through
     * it do not show until a notify call.
     */
    private ArrayList<Object> items;
    ItemClickListener clickListener;
    AcceptClickListener acceptListener;
    Context context;
    ItemLongClickListener longClickListener;

    Drawable caseIcon = null;
    Drawable helpIcon = null;
    Drawable inviteIcon = null;
    Drawable applicantIcon = null;

    /**
     * Login captured at construction and not refreshed, used to hide the accept button on an
     * invitation from the current company.
     */
    private LoginInfo session;


    /**
     * Removes every item equal to one in msgs before appending msgs, so equal items move to the
     * end instead of appearing twice. Example: items [A, B, C] with msgs [B, D] become [A, C, B,
     * D].
     */
    public void updateItems(ArrayList<Object> msgs) {
        items.removeAll(msgs);
        items.addAll(msgs);
        notifyDataSetChanged();
    }

    /**
     * Drops every ChatSession while keeping invitations in their order, then appends msgs; [I1,
     * S1, I2] refreshed with [S2] becomes [I1, I2, S2].
     */
    public void refreshItems(ArrayList<Object> msgs) {
        Iterator<Object> i = items.iterator();
        while (i.hasNext()){
            if(i.next() instanceof ChatSession)
                i.remove();
        }
        items.addAll(msgs);
        notifyDataSetChanged();
    }


    public ArrayList<Object> getItems() {
        return items;
    }

    public interface ItemClickListener {
        void onClick(Object object, int position);
    }

    public interface AcceptClickListener {
        void onClick(Object object, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void setAcceptClickListener(AcceptClickListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    public interface ItemLongClickListener {
        void onItemLongClick(Object object, int position);
    }


    /**
     * Puts the new invitation where the one with the same company id was and redraws only that
     * row; an id not in the list changes nothing.
     */
    public void replaceItem(InvitationCompanyInfo info) {

        int i = indexOfItem(info);
        if(i>= 0){
            items.set(i,info);
            notifyItemChanged(i);
        }
    }

    /**
     * Linear scan that skips ChatSession entries and returns the first invitation whose cid equals
     * info's cid, or -1.
     */
    private int indexOfItem(InvitationCompanyInfo info){
        for (int i = 0;i<items.size();i++){
            if(items.get(i) instanceof InvitationCompanyInfo){
                if(((InvitationCompanyInfo)items.get(i)).getCid().equals(info.getCid())){
                    return i;
                }
            }
        }
        return -1;
    }

    static class AccountViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon;
        TextView nameText;
        TextView contentText;
        Button acceptButton;
        ProgressBar progressBar;
        RelativeLayout progressLayout;
        View fullFillView;
        View partFillView;
        TextView outdateText;

        /**
         * Child views are looked up once per holder, so binding only sets their contents.
         */
        public AccountViewHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.psaccount_imageView_icon);
            nameText = itemView.findViewById(R.id.psaccount_textview_name);
            contentText = itemView.findViewById(R.id.psaccount_textview_content);
            acceptButton = itemView.findViewById(R.id.psaccount_btn_accept);
            progressBar = itemView.findViewById(R.id.psaccount_pb_loading);
            progressLayout = itemView.findViewById(R.id.rl_psaccount_progressbar);
            fullFillView = itemView.findViewById(R.id.full_fill_view);
            partFillView = itemView.findViewById(R.id.part_fill_view);
            outdateText = itemView.findViewById(R.id.psaccount_tv_outdate);
        }
    }

    /**
     * Context comes from AppHelper rather than from a view. The four row icons are loaded once
     * here and reused for every row.
     */
    public PersonAccountAdapter() {
        items = new ArrayList<>();
        context = AppHelper.getContext();
        session = UserSession.getInstance().getLoginInfo();
        caseIcon = context.getResources().getDrawable(R.drawable.ic_message_listview_case);
        helpIcon = context.getResources().getDrawable(R.drawable.ic_message_listview_help);
        inviteIcon = context.getResources().getDrawable(R.drawable.company_invite);
        applicantIcon = context.getResources().getDrawable(R.drawable.ic_message_listview_applicant);
    }

    public int size() {
        return items.size();
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.personaccount_item, parent, false);
        return new AccountViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AccountViewHolder holder, final int position) {
        final Object item = items.get(position);
        // Only the last row shows the full-width divider and the rest use the partial one. After
        // items are added or removed, the old last row needs a rebind, which the
        // notifyDataSetChanged calls provide.
        if(position == items.size() - 1){
            holder.fullFillView.setVisibility(View.VISIBLE);
            holder.partFillView.setVisibility(View.GONE);
        }else{
            holder.fullFillView.setVisibility(View.GONE);
            holder.partFillView.setVisibility(View.VISIBLE);
        }

        if (item instanceof InvitationCompanyInfo) {
            InvitationCompanyInfo tempItem = (InvitationCompanyInfo) item;
            // A null or empty inviter becomes "", so the text builders below can test it with
            // equals.
            String inviter = TextUtils.isEmpty(tempItem.getInviter()) ? "":tempItem.getInviter();

            // No accept button for an invitation from the company the current login belongs to
            boolean canOperation = true;
            // The ids[1] read needs at least two parts from splitLoginId. The length check
            // skips ids with fewer parts.
            if (session.loginType != 2) {
                String[] ids = StringUtils.splitLoginId(session.loginId);
                if (ids.length > 1) {
                    String companyID = ids[1];
                    canOperation = !tempItem.getCid().equals(companyID);
                }
            }
            holder.acceptButton.setVisibility(canOperation?View.VISIBLE:View.GONE);
            holder.nameText.setText(tempItem.getName());
            holder.imageIcon.setBackgroundDrawable(inviteIcon);
            holder.outdateText.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            // Company id of the current session, read fresh on every bind, unlike the session
            // field.
            String userID = UserSession.getInstance().getCompanyId();
            String tmpCid = tempItem.getCid();

            // An unanswered invitation from the company the user already belongs to is set to
            // status 1 on the item itself. The change stays in the list, and this bind and later
            // ones take the status 1 branch.
            if(tempItem.getStatus()==0 && !TextUtils.isEmpty(userID) && userID.equals(tmpCid)){
                tempItem.setStatus(1);
            }


            // Status 0 and 1 keep the accept button visibility chosen from canOperation and only
            // change its label. Status 2 hides the button and shows the outdated label. Any other
            // value hides it and shows the progress bar instead.
            if (tempItem.getStatus() == 0) {
                holder.acceptButton.setText(R.string.IDS_UNION_0007);
                StringBuffer buffer = new StringBuffer();
                // Builds the inviter and a comma followed by the message, or only the message when
                // the inviter is empty; inviter "X" gives "X," and then the string.
                if (!"".equals(inviter)) {
                    buffer.append(inviter).append(",");
                } else {
                    buffer.append(inviter);
                }
                buffer.append(context.getResources().getString(R.string.IDS_MESSAGE_00001_51));
                holder.contentText.setText(buffer.toString());
                holder.progressLayout.setVisibility(View.GONE);
            } else if (tempItem.getStatus() == 1) {
                holder.acceptButton.setText(R.string.IDS_PERSON_ACCOUNT_TITLE_COMPANY_INVITE_IN);
                holder.contentText.setText(R.string.IDS_MESSAGE_00001_52);
                holder.progressLayout.setVisibility(View.GONE);
            } else if (tempItem.getStatus() == 2) {
                holder.acceptButton.setVisibility(View.GONE);
                holder.outdateText.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                if (!"".equals(inviter)) {
                    buffer.append(inviter).append(",");
                } else {
                    buffer.append(inviter);
                }
                buffer.append(context.getResources().getString(R.string.IDS_MESSAGE_00001_51));
                holder.contentText.setText(buffer.toString());
            } else {
                holder.acceptButton.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
            }
        } else if (item instanceof ChatSession) {
            // Chat entries never show the accept button, progress bar or outdated label; the icon
            // and texts are chosen by the chat type string.
            ChatSession tempItem = (ChatSession) item;
            holder.acceptButton.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.outdateText.setVisibility(View.GONE);
            if ("help_site".equals(tempItem.getChatType())) {
                holder.imageIcon.setBackground(helpIcon);

                holder.nameText.setText(context.getResources().getString(R.string.IDS_ME_000005));
                String temp = context.getResources().getString(com.prilaria.R.string.JS_APP_NAME);

                holder.contentText.setText(context.getResources().getString(R.string.IDS_MESSAGE_00001_11, temp));
            } else if ("industry_case".equals(tempItem.getChatType())) {
                holder.imageIcon.setBackground(caseIcon);
                holder.nameText.setText(context.getResources().getString(R.string.IDS_MESSAGE_00001_4));
                String temp = context.getResources().getString(com.prilaria.R.string.JS_APP_NAME);

                holder.contentText.setText(context.getResources().getString(R.string.IDS_MESSAGE_00001_41, temp));
            } else if ("request_companies_list".equals(tempItem.getChatType())) {
                holder.imageIcon.setBackground(applicantIcon);
                holder.nameText.setText(context.getResources().getString(R.string.IDS_MESSAGE_00001_7));
                holder.contentText.setText(context.getResources().getString(R.string.IDS_MESSAGE_00001_71));
            } else if ("apply_org".equals(tempItem.getChatType())) {
                holder.imageIcon.setBackground(caseIcon);
                // The title reuses the string that request_companies_list rows show as content,
                // and the content line shows the last sender.
                holder.nameText.setText(context.getResources().getString(R.string.IDS_MESSAGE_00001_71));
                holder.contentText.setText(tempItem.getLastSender());
            }
        }

        // Listeners are set on every bind, so a recycled holder reports the item and position it
        // now shows, not the ones it had before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(item, position);
                }
            }
        });
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acceptListener != null) {
                    acceptListener.onClick(item, position);
                }
            }
        });


        // Returns true even with no long-click listener, so the long press is always consumed and
        // no ordinary click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener!=null){
                    longClickListener.onItemLongClick(item,position);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
