/*
 * Builds one member row for GroupPositionAdapter's ListView. The adapter first packs a member and
 * its row flags into MemberRowData through buildRowData. createMemberView then reuses or inflates
 * the row and resets the parts a recycled row may carry over. From that data it fills in the
 * delete button, avatar, role badge, contact-type flag, a name width budget and click handlers.
 * Whether the delete button shows depends on the current user's role in the group, looked up
 * through UserSession.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.config.session.UserSession;

/**
 * 群成员列表显示item
 * {@link GroupPositionAdapter}
 */
public class MemberViewFactory {

    public MemberViewFactory() {
    }

    /**
     * Returns convertView, inflating it with a MemberRowHolder tag when null. A non-null
     * convertView must be tagged with a MemberRowHolder; GroupPositionAdapter only passes rows of
     * its member view type, which are built here.
     */
    public static View createMemberView(final Context context, final LayoutInflater inflater, View convertView, MemberRowData rowData, int width, final GroupPositionAdapter.OnMemberActionListener listener, boolean shouldShowConfirmation) {
        //群成员信息
        final ImMember member = rowData.member;
        //adapter里当前行所在的position
        final int position = rowData.position;
        //状态：编辑模式，只读模式
        final boolean readOnly = rowData.readOnly;
        //是否需要展示下方分隔线
        final boolean showDivider = rowData.showDivider;
        //搜索结果展示样式，隐藏箭头和角色
        final boolean hideActions = rowData.hideActions;
        boolean isLast = rowData.isLast;
        //群信息，用于获取当前群成员角色
        final ContactGroup group = rowData.group;
        final MemberRowHolder rowHolder;
        if (convertView == null) {
            rowHolder = new MemberRowHolder();
            convertView = inflater.inflate(R.layout.group_position_menber_item, null);
            rowHolder.avatarView = (ImageView) convertView.findViewById(R.id.menber_image_icon);
            rowHolder.stateView = (ImageView) convertView.findViewById(R.id.member_image_state);
            rowHolder.nameView = (JVIEWTextView) convertView.findViewById(R.id.menber_text_name);
            rowHolder.companyView = (JVIEWTextView) convertView.findViewById(R.id.menber_text_company_name);
            rowHolder.roleView = (JVIEWTextView) convertView.findViewById(R.id.menber_text_role);
            rowHolder.arrowView = (ImageView) convertView.findViewById(R.id.menber_arrow);
            rowHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.member_delete_ll);
            rowHolder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.member_bg_rl);
            rowHolder.bottomLine = convertView.findViewById(R.id.member_bottom_line_view);
            rowHolder.flagView = (ImageView) convertView.findViewById(R.id.menber_imageview_flag_icon);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (MemberRowHolder) convertView.getTag();
        }
        convertView.setBackgroundColor(Color.RED);
        // Clears the text and restores the default visibilities before the member-specific
        // branches, so a recycled row does not keep a flag, company name or hidden arrow from the
        // member it showed before.
        rowHolder.nameView.setText("");
        rowHolder.roleView.setText("");
        rowHolder.flagView.setVisibility(View.GONE);
        rowHolder.companyView.setVisibility(View.GONE);
        rowHolder.arrowView.setVisibility(View.VISIBLE);
        convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.contact_selector));
        // When readOnly is set (GroupPositionAdapter passes its editMode here), the delete button
        // follows the current user's role. A role-1 user can delete anyone but another role-1
        // member, a role-2 user can delete only members with other roles, and anyone else can
        // delete no one. Otherwise the button stays hidden.
        if (readOnly) {
            ImMember myMember = (ImMember) group.members.get(UserSession.getInstance().getUserName());
            if (myMember.role == 1) {
                if (member.role == 1) {
                    rowHolder.deleteLayout.setVisibility(View.GONE);
                } else {
                    rowHolder.deleteLayout.setVisibility(View.VISIBLE);
                }
            } else if (myMember.role == 2) {
                if (member.role == 1 || member.role == 2) {
                    rowHolder.deleteLayout.setVisibility(View.GONE);
                } else {
                    rowHolder.deleteLayout.setVisibility(View.VISIBLE);
                }
            } else {
                rowHolder.deleteLayout.setVisibility(View.GONE);
            }
        } else {
            rowHolder.deleteLayout.setVisibility(View.GONE);
        }
        // load avatar
        ImageLoader.getInstance().displayAvatarWithState(context, rowHolder.avatarView, rowHolder.stateView, member.contact);

        //显示群成员角色
        switch (member.role) {
            // Roles 1 and 2 get a badge with their own text and background, and role 3 hides the
            // badge. Each handled role shows the bottom line when showDivider is set and keeps its
            // space invisible otherwise.
            case 1:
                rowHolder.roleView.setText(R.string.IDS_JGGROUP_0014);
                rowHolder.roleView.setVisibility(View.VISIBLE);
                rowHolder.roleView.setBackgroundResource(R.drawable.group_member_admin_title_bg);

                if (showDivider) {
                    rowHolder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    rowHolder.bottomLine.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                rowHolder.roleView.setText(R.string.IDS_JGGROUP_0015);
                rowHolder.roleView.setVisibility(View.VISIBLE);
                rowHolder.roleView.setBackgroundResource(R.drawable.group_member_master_title_bg);

                if (showDivider) {
                    rowHolder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    rowHolder.bottomLine.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                rowHolder.roleView.setText("");
                rowHolder.roleView.setVisibility(View.GONE);
                if (showDivider) {
                    rowHolder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    rowHolder.bottomLine.setVisibility(View.INVISIBLE);
                }
                break;
        }
        //根据联系人类型设置标签样式
        final short type = member.contact != null ? (short) member.contact.type : (short) 10;
        // A member without a contact is treated as type 10, which hides the arrow and shows that
        // type's flag.
        switch (type) {
            case 9:
                rowHolder.flagView.setVisibility(View.VISIBLE);
                rowHolder.flagView.setImageResource(R.drawable.ic_contact_q);
                //可以显示单位
                if (member.contact != null && member.contact.company != null && member.contact.company.companyName != null) {
                    rowHolder.companyView.setText("(" + member.contact.company.companyName + ")");
                    // Names of 30 characters or more are cut to their first 30, with an ellipsis
                    // inside the brackets; a 35-character name shows as the opening bracket, 30
                    // characters, then "...)".
                    if (member.contact.company.companyName.length() >= 30) {
                        String companyName = "(" + member.contact.company.companyName.substring(0, 30) + "...)";
                        rowHolder.companyView.setText(companyName);
                    }
                }
                rowHolder.companyView.setVisibility(View.VISIBLE);
                break;
            case 10:
                // The arrow is only ever hidden here or by hideActions; the reset above sets it
                // back to visible for recycled rows.
                rowHolder.arrowView.setVisibility(View.INVISIBLE);
                rowHolder.flagView.setVisibility(View.VISIBLE);
                rowHolder.flagView.setImageResource(R.drawable.ic_contact_m);
                break;
            case 11:
                rowHolder.flagView.setVisibility(View.VISIBLE);
                rowHolder.flagView.setImageResource(R.drawable.ic_contact_y);
                break;
            default:
                break;
        }
        //计算群成员名字最大显示宽度
        boolean shouldShowDeleteButton = rowHolder.deleteLayout.getVisibility() == View.VISIBLE;
        // This runs after the delete, role and flag visibilities are decided, because it reads
        // them. The name's maximum width starts from the given width and subtracts 12, 36 and 20
        // dp. It then subtracts 32 dp more with the delete button, 60 with the role badge and 20
        // with the flag. At 3 px per dp, 1080 px with all three shown leaves 1080 - 36 - 108 - 60
        // - 96 - 180 - 60 = 540 px.
        width = width - DisplayUtil.dpToPx(context, 12.0F);
        width = width - DisplayUtil.dpToPx(context, 36.0F);
        width = width - DisplayUtil.dpToPx(context, 20.0F);
        if (shouldShowDeleteButton) {
            width = width - DisplayUtil.dpToPx(context, 32.0F);
        }
        if (rowHolder.roleView.getVisibility() == View.VISIBLE) {
            width = width - DisplayUtil.dpToPx(context, 60.0F);
        }
        if (rowHolder.flagView.getVisibility() == View.VISIBLE) {
            width = width - DisplayUtil.dpToPx(context, 20.0F);
        }
        rowHolder.nameView.setMaxWidth(width);
        rowHolder.nameView.setText(member.mobile);
        // 设置群成员名字的颜色
        rowHolder.nameView.setTextColor(context.getResources().getColor(com.teldalin.ecircle.R.color.black));

        // In readOnly mode the row loses its tap handler and gets a plain white background.
        // Otherwise taps go to onItemClicked with the position and contact, but only when
        // shouldShowConfirmation is set and a listener exists.
        if (readOnly) {
            convertView.setOnClickListener(null);
            rowHolder.backgroundLayout.setBackgroundResource(com.prilaria.R.drawable.white_bg);
        } else {
            rowHolder.backgroundLayout.setBackgroundResource(R.drawable.contact_selector);
            if (shouldShowConfirmation) {
                if (listener != null) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClicked(position, member.contact);
                        }
                    });
                }
            }
        }
        // The delete button's handler is attached whenever a listener is given, regardless of
        // readOnly, though the button is visible only in the cases decided above.
        if (listener != null) {
            rowHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onMemberAction(member, position);
                }
            });
        }

        // Search results drop the arrow and role badge last, overriding every earlier visibility
        // setting for them.
        if (hideActions) {
            rowHolder.arrowView.setVisibility(View.GONE);
            rowHolder.roleView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's subviews in the convertView tag so recycled rows skip findViewById.
     */
    private static class MemberRowHolder {
        ImageView avatarView;
        ImageView flagView;
        ImageView stateView;
        ImageView arrowView;
        JVIEWTextView nameView;
        JVIEWTextView companyView;
        JVIEWTextView roleView;
        RelativeLayout backgroundLayout;
        LinearLayout deleteLayout;
        View bottomLine;
    }

    /**
     * GroupPositionAdapter passes editMode as readOnly, hasMultipleMembers as showDivider,
     * isSearchMode as hideActions and hasMultipleAdmins as isLast. The arguments go straight
     * through to the constructor in the same order.
     */
    public static MemberRowData buildRowData(ImMember member, int position, boolean readOnly,
                                             boolean hasMultipleMember, boolean hideActions,
                                             boolean isLast, ContactGroup group) {
        return new MemberRowData(member, position, readOnly, hasMultipleMember, hideActions, isLast, group);
    }

    /**
     * Plain value holder that createMemberView reads field by field; GroupPositionAdapter builds a
     * new instance on every getView call for a member row.
     */
    public static class MemberRowData {
        ImMember member;
        int position;
        boolean readOnly;
        boolean showDivider;
        boolean hideActions;
        boolean isLast;
        ContactGroup group;

        public MemberRowData(ImMember member, int position, boolean readOnly, boolean showDivider, boolean hideActions, boolean isLast, ContactGroup group) {
            this.member = member;
            this.position = position;
            this.readOnly = readOnly;
            this.showDivider = showDivider;
            this.hideActions = hideActions;
            this.isLast = isLast;
            this.group = group;
        }
    }
}
