/*
 * Shows up to six member avatars in a RecyclerView grid. setMembers replaces the adapter's copy of
 * the member list, and onCreateViewHolder inflates a cell into an AddMemberViewHolder. bindMember
 * then loads the avatar for the member at that position. getMemberCount still reports the full
 * number of members held.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.pub.common.ImageLoader;

import java.util.ArrayList;

/**
 * 创建群成员宫格view
 */

public class MemberGridAdapter extends RecyclerView.Adapter {
    /**
     * The Context.
     */
    public Context context = null;
    /**
     * Created once and never replaced; setMembers only clears and refills it.
     */
    private ArrayList<Object> members = new ArrayList<Object>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMember(((AddMemberViewHolder) holder), position);
    }

    /***
     * MemberGridAdapter 构造方法
     *
     * @param context context
     */
    public MemberGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置成员数据，用来展示群成员
     *
     * @param members 成员模型
     */
    public void setMembers(ArrayList<Object> members) {
        // Expects a non-null list, since addAll throws on null. The entries are copied, so the
        // caller's list can change afterwards without affecting the grid.
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    /**
     * 群成员adapter 创建ViewHolder
     *
     * @param parent   父容器
     * @param viewType viewtype
     * @return AddMemberViewHolder
     */
    public AddMemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_layout, parent, false);
        return new AddMemberViewHolder(view);
    }

    /***
     * 群成员adapter 绑定holder视图
     *
     * @param holder   {@link AddMemberViewHolder}
     * @param position 当前view位置
     */
    public void bindMember(AddMemberViewHolder holder, int position) {
        final Object object = members.get(position);
        // Only ImMember entries get an avatar loaded, and the avatar comes from the member's
        // contact.
        if (object instanceof ImMember) {
            ImMember model = (ImMember) object;
            ImageLoader.getInstance().displayAvatar(context, holder.memberImage, model.contact);
        }
    }

    /**
     * 获取adapter展示item个数
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        // 只展示6个成员头像
        return members.size() <= 6 ? members.size() : 6;
    }

    /**
     * 获取模型真实成员总数
     *
     * @return int
     */
    public int getMemberCount() {
        // members is assigned at construction, so this returns the full size, which may exceed the
        // six cells getItemCount allows; with 9 members it returns 9 while the grid shows 6.
        if (members == null)
            return 0;
        return members.size();
    }
}
