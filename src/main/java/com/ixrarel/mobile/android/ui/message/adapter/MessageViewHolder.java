package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.adapter.BaseItemHolder;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.message.convert.MessageItem;

/**
 * Base holder for one row of the message list; subclasses bind their own fields, and these helpers
 * reset every shared view on each bind because rows are recycled.
 */
public abstract class MessageViewHolder extends BaseItemHolder {
  public View topDivider;
  public View bottomDivider;
  public ViewGroup rootLayout;
  public JVIEWTextView nameText;
  public JVIEWTextView titleText;
  public JVIEWTextView atText;
  public JVIEWTextView contentText;
  public ImageView avatarIcon;
  public ImageView statusIcon;
  public JVIEWTextView timeText;
  public TextView unreadCount;
  public ImageView stateIcon;
  public ImageView muteIcon;

  public MessageViewHolder(View itemView, ChatItemBase adapter) {
    super(itemView, adapter);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * 设置ui位置
   */
  protected void bindPosition(int position, MessageItem item) {
    // Every setVisibility/setCompoundDrawables below is written on both branches so a recycled row
    // never keeps state from the item it showed before.
    itemView.setMinimumHeight(adapter2.minHeightPx);
    // adapter2.itemWidth is compared against position + 1, so it acts as a row count here: every
    // row but the last shows the top divider, and the last shows the bottom one instead.
    if (position + 1 < adapter2.itemWidth) {
      topDivider.setVisibility(View.VISIBLE);
      bottomDivider.setVisibility(View.GONE);//last divider close
    } else {
      topDivider.setVisibility(View.GONE);
      bottomDivider.setVisibility(View.VISIBLE);
    }
    // Hidden by default; bindUnreadCount shows it again only when the count is positive.
    unreadCount.setVisibility(View.GONE);
    contentText.setFocusable(false);
    contentText.setCompoundDrawables(null, null, null, null);
    if (item.isMuted()) {
      stateIcon.setVisibility(View.VISIBLE);
    } else {
      stateIcon.setVisibility(View.GONE);
    }
    rootLayout.setBackgroundResource(R.drawable.j_search_selector_00);
  }

  /**
   * Only atType 1 and 0 are handled; for any other value atText keeps whatever visibility and text
   * the recycled row last had.
   */
  protected void bindAtTag(MessageItem item) {
    if (item.atType == 1) {
      atText.setVisibility(View.VISIBLE);
      atText.setText(R.string.IDS_JGGROUP_GROUP_ATS);
    } else if (item.atType == 0) {
      if (item.hasAtMe()) {
        atText.setVisibility(View.VISIBLE);
        atText.setText(R.string.IDS_JGGROUP_0075);
      } else {
        atText.setVisibility(View.GONE);
      }
    }
  }

  protected void bindContent(MessageItem item) {
    // The @-me text takes priority, so a sending or failed icon is never shown while the item
    // mentions the reader.
    if (item.hasAtMe()) {
      contentText.setText(item.getAtContent());
      contentText.setCompoundDrawables(null, null, null, null);
    } else {
      contentText.setText(item.getContent());
      switch (item.getState()) {
        // State 4 shows the sending icon and state 5 the failed icon; every other state clears the
        // left drawable.
        case 4:
          contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sending_ico, 0, 0, 0);
          break;
        case 5:
          contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.failsend, 0, 0, 0);
          break;
        default:
          contentText.setCompoundDrawables(null, null, null, null);
          break;
      }
    }
  }

  /**
   * The SharedPreferences flag keyed by item.getKey() records that a badge was already shown, so
   * the scale animation plays only the first time a positive count appears, not on every rebind.
   */
  protected void bindUnreadCount(MessageItem item, SharedPreferences sp) {
    int count = item.getUnreadCount();
    // Clearing the flag here means the next time the count turns positive the badge animates
    // again.
    if (count <= 0) {//未读数小于0的,不动画
      if (!TextUtils.isEmpty(item.getKey())) {
        sp.edit().putBoolean(item.getKey(), false).apply();
      }
      unreadCount.clearAnimation();
      unreadCount.setVisibility(View.GONE);
    }
    // lp is changed in place without setLayoutParams; the new width takes effect on the next
    // layout pass.
    ViewGroup.LayoutParams lp = unreadCount.getLayoutParams();
    // Badge width and background follow the digit count: 1-9 one-digit, 10-99 two-digit, 100 and
    // above shown as "99+" with the three-digit badge and a smaller text size.
    if (count > 0 && count <= 99) {
      if (!sp.getBoolean(item.getKey(), false)) {//1.没有后台存储记录,进行动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_msgcount_scale);
        unreadCount.startAnimation(animation);
      }//2.有后台存储: 证明已经缓存过,不做动画,直接显示即可.
      // Written on every bind with a positive count, so later binds find true and skip the
      // animation.
      sp.edit().putBoolean(item.getKey(), true).apply();
      unreadCount.setVisibility(View.VISIBLE);
      unreadCount.setText(String.valueOf(count));
      if (count > 9) {
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.message_unread_two_width);
        unreadCount.setBackgroundDrawable(adapter2.unreadBadge2);
      } else {
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.message_unread_one_width);
        unreadCount.setBackgroundDrawable(adapter2.unreadBadge1);
      }
      unreadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
          .getDimensionPixelOffset(R.dimen.msg_unread_textSize));
    } else if (count > 99) {
      lp.width = context.getResources().getDimensionPixelOffset(R.dimen.message_unread_three_width);
      unreadCount.setBackgroundDrawable(adapter2.unreadBadge3);
      unreadCount.setVisibility(View.VISIBLE);
      unreadCount.setText("99+");
      unreadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
          .getDimensionPixelOffset(R.dimen.msg_unread_textSize9));
    }
  }
}
