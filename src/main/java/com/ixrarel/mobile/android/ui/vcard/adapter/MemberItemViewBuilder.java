/*
 * Turns one list member into a row view for ContactListAdapter. createItem bundles the group, the
 * member and the invite flag, and buildView binds them onto an inflated or recycled row whose
 * child views are cached in a ViewHolder tag. Binding sets the divider, display name, owner badge,
 * click listeners, avatar, invite state and rank flag. It then sizes the name and company texts
 * from the widths of the badges that ended up visible. resolveDisplayName falls back to the
 * group's comma-separated member ids and labels when a member has no name.
 */
package com.ixrarel.mobile.android.ui.vcard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class MemberItemViewBuilder {

    /**
     * maxWidth is the pixel budget for the name and company texts, and count is the adapter's
     * total row count. The group inside memberItem must be non-null, because its label is read
     * before any check.
     */
    public static View buildView (Context context,LayoutInflater inflater, View view, MemberItem  memberItem, final int position, int count, int maxWidth, final ContactListAdapter.OnMemberClickListener memberClickListener, final ContactListAdapter.OnMemberActionListener memberActionListener){
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.chat_muc_adapter_layout, null);

            holder.photo = (ImageView) view.findViewById(R.id.photoimage);

            holder.statusIcon = (ImageView) view.findViewById(R.id.statusimage);
            holder.nameText = (TextView) view.findViewById(R.id.name_textview);
            holder.ownerButton = (TextView) view.findViewById(R.id.useritem_owner_button);
            holder.inviteButton = (Button) view.findViewById(R.id.invite_fail_button);
            holder.addCompleteText = (TextView) view.findViewById(R.id.add_complet_textview);
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
            holder.partFillView = view.findViewById(R.id.part_fill_view);
            holder.fullFillView = view.findViewById(R.id.full_fill_view);
            holder.flagIcon = (ImageView) view.findViewById(R.id.chat_muc_imageview_flag_icon);
            holder.progress = (ProgressBar) view.findViewById(R.id.inviteing_progress);
            holder.companyText = (TextView) view.findViewById(R.id.chat_muc_text_company_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OrgTreeNode contactGroup = memberItem.group;
        ImMessageState memberInfo = memberItem.member;
        boolean showInvite = memberItem.showInvite;

        String gLabel = contactGroup.label;

        // Only the last row gets the full-width divider: with count 5, positions 0 to 3 show the
        // partial one and position 4 shows the full one.
        if (position + 1 < count) {
            holder.fullFillView.setVisibility(View.GONE);
            holder.partFillView.setVisibility(View.VISIBLE);
        } else {
            holder.fullFillView.setVisibility(View.VISIBLE);
            holder.partFillView.setVisibility(View.GONE);
        }
        // Flag and company text start hidden on every bind so a recycled row does not keep a
        // previous member's rank badge; only rank 9 shows the company text again.
        holder.flagIcon.setVisibility(View.GONE);
        holder.companyText.setVisibility(View.GONE);
        if (holder != null) {
            if (memberInfo != null) {
                String newName = resolveDisplayName (contactGroup, memberInfo);
                holder.nameText.setText(newName);

                // The owner badge shows when the group label equals the member's target code.
                if (gLabel != null && memberInfo.target != null && memberInfo.target.code != null && gLabel.equals(memberInfo.target.code)) {
                    holder.ownerButton.setVisibility(View.VISIBLE);
                } else {
                    holder.ownerButton.setVisibility(View.GONE);
                }

                if (memberClickListener!= null) {
                    // Both the photo and the whole row report the member and position captured at
                    // this bind.
                    holder.photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            memberClickListener.onMemberClick(memberInfo, position);
                        }
                    });
                    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            memberClickListener.onMemberClick(memberInfo, position);
                        }
                    });
                }

                // The avatar and status icon are loaded even when target is null.
                loadAvatar(context, holder, memberInfo.target);

                // Invite states apply only to type 2 groups. Count 0 or 1 means added, 2 or 101
                // shows a retry button, and 100 shows progress. Other counts hide all three.
                if (contactGroup.type == 2 && showInvite) {
                    switch (memberInfo.count) {
                        case 0:
                        case 1:
                            holder.inviteButton.setVisibility(android.view.View.GONE);
                            holder.progress.setVisibility(View.GONE);
                            holder.addCompleteText.setVisibility(android.view.View.VISIBLE);
                            break;
                        case 2:
                        case 101:
                            holder.inviteButton.setVisibility(android.view.View.VISIBLE);
                            holder.addCompleteText.setVisibility(android.view.View.GONE);
                            holder.progress.setVisibility(View.GONE);
                            if (memberActionListener != null) {
                                holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        memberActionListener.onAction(position, memberInfo);
                                    }
                                });
                            }
                            break;
                        case 100:
                            holder.inviteButton.setVisibility(android.view.View.GONE);
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.addCompleteText.setVisibility(android.view.View.GONE);
                            break;
                        default:
                            holder.inviteButton.setVisibility(android.view.View.GONE);
                            holder.progress.setVisibility(View.GONE);
                            holder.addCompleteText.setVisibility(android.view.View.GONE);
                            break;
                    }
                } else {
                    holder.addCompleteText.setVisibility(android.view.View.GONE);
                    holder.inviteButton.setVisibility(android.view.View.GONE);
                    holder.progress.setVisibility(View.GONE);
                }

            }
            // Rank flags apply only when the member and its target are present.
            if (memberInfo != null && memberInfo.target != null)
            switch (memberInfo.target.rank) {
                case 9:
                    holder.flagIcon.setVisibility(android.view.View.VISIBLE);
                    holder.flagIcon.setImageResource(R.drawable.ic_contact_q);
                    if (memberInfo.target != null && memberInfo.target.user != null && memberInfo.target.user.subject != null) {
                        // A subject of 30 characters or more keeps only its first 30 plus an
                        // ellipsis inside the brackets. So a 35-character subject becomes "(" + 30
                        // chars + "...)", and one of exactly 30 also gets the ellipsis.
                        holder.companyText.setText("(" + memberInfo.target.user.subject + ")");

                        if (memberInfo.target.user.subject.length() >= 30) {
                            String _company = "(" + memberInfo.target.user.subject.substring(0,30) + "...)";
                            holder.companyText.setText(_company);
                        }
                    }
                    holder.companyText.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    holder.flagIcon.setVisibility(android.view.View.VISIBLE);
                    holder.flagIcon.setImageResource(R.drawable.ic_contact_m);
                    break;
                case 11:
                    holder.flagIcon.setVisibility(android.view.View.VISIBLE);
                    holder.flagIcon.setImageResource(R.drawable.ic_contact_y);
                    break;
                default:
                    break;
            }
            // Starts from maxWidth less 88 dp of fixed space, then subtracts each visible badge:
            // 54 dp for the owner badge, 60 for the invite button, 20 for the flag, 45 for
            // progress and 60 for the added text. With the owner badge and a flag visible, the
            // name gets maxWidth minus 162 dp.
            int titleWidth = maxWidth - DisplayUtil.dpToPx(context,24.0F) - DisplayUtil.dpToPx(context,44.0F) - DisplayUtil.dpToPx(context, 20.0F);
            if (holder.ownerButton.getVisibility()==View.VISIBLE)
                titleWidth -= DisplayUtil.dpToPx(context,54.0F);
            if (holder.inviteButton.getVisibility()==View.VISIBLE)
                titleWidth -= DisplayUtil.dpToPx(context,60.0F);
            if (holder.flagIcon.getVisibility()==View.VISIBLE)
                titleWidth -= DisplayUtil.dpToPx(context,20.0F);
            if (holder.progress.getVisibility()==View.VISIBLE)
                titleWidth -= DisplayUtil.dpToPx(context,45.0F);
            if (holder.addCompleteText.getVisibility()==View.VISIBLE)
                titleWidth -= DisplayUtil.dpToPx(context,60.0F);

            holder.nameText.setMaxWidth(titleWidth);

            // The company text gets whatever the measured name leaves, so a long name can take
            // this width to zero or below.
            int nameWidth = (int) holder.nameText.getPaint().measureText(holder.nameText.getText().toString());
            titleWidth -= nameWidth;
            holder.companyText .setMaxWidth(titleWidth);
        }
        return view;
    }


    /**
     * The photo is loaded through ImageLoader. The status icon is set from the result of
     * CommonUtils.getUserAvatar, cast to Bitmap.
     */
    private static void loadAvatar (Context context, ViewHolder holder, MessageBase target) {
        ImageLoader.getInstance().displayAvatar(holder.photo, target, false, 4);
        Bitmap statusBmp = (Bitmap) CommonUtils.getUserAvatar(context, target);
        holder.statusIcon.setImageBitmap(statusBmp);
    }

    /**
     * Returns the target's name when present and an empty string when there is no target.
     * Otherwise it finds the target title's index in the group's comma-separated memberIds and
     * takes the label at that index from getLabel(), or the last label if the index is past the
     * end. For example, ids "a,b,c" with labels "Ann,Bob" and title "c" give index 2 and so "Bob",
     * as does an unknown title at index 3. A label of only commas splits to an empty array, and
     * the result stays null.
     */
    private static String resolveDisplayName (OrgTreeNode contactGroup, ImMessageState memberInfo) {
        String newName = null;
        if (memberInfo.target == null) {
            newName = "";

        } else {
            newName = memberInfo.target.name;
            if (newName == null) {
                String[] titles = contactGroup.memberIds
                        .split(",");
                int group;
                for (group = 0; group < titles.length; group++) {
                    if (titles[group].equals(memberInfo.target.title)) {
                        break;
                    }
                }
                String[] labelArr = contactGroup.getLabel().split(",");
                if (labelArr.length > 0) {
                    if (labelArr.length > group)
                        newName = labelArr[group];
                    else
                        newName = labelArr[labelArr.length - 1];
                }
            }
        }
        return newName;
    }

    public static MemberItem createItem(OrgTreeNode group, ImMessageState member, boolean showInvite) {
        return new MemberItem(group, member, showInvite);
    }

    /**
     * Per-row input to buildView; showInvite enables the invite states, and only for groups of
     * type 2.
     */
    public static class MemberItem{
        ImMessageState member;
        OrgTreeNode group;
        boolean showInvite;
        public MemberItem(OrgTreeNode group, ImMessageState member, boolean showInvite) {
            this.group = group;
            this.member = member;
            this.showInvite = showInvite;
        }
    }

    /**
     * Child views found once per inflated row and kept in its tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        private ImageView photo;
        private ImageView statusIcon;
        private TextView nameText;
        private TextView ownerButton;
        private Button inviteButton;
        private TextView addCompleteText;
        private LinearLayout rootLayout;
        private View partFillView;
        private View fullFillView;
        private ImageView flagIcon;
        private ProgressBar progress;
        private TextView companyText;
    }

}
