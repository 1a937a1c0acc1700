/*
 * Binds mixed search results to a RecyclerView, choosing the layout and binding logic from each
 * item's integer type. Types 200 and 201 are top and bottom title text rows. Types 100 to 102 use
 * the fts_item layout, and 103, 104 and 202 use the simple layout. setItems supplies the results
 * and the highlight terms used for app, group and contact titles. setKeywords supplies the terms
 * used for file titles, record text, text items and contact secondary text. Every row click goes
 * to the one OnItemClickListener set by setListener. The bind methods look up users, org nodes and
 * groups through shared singletons, and they write derived titles, subjects and counts back into
 * the result objects.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.EllipsizedTextView;
import com.ixrarel.android.uiframwork.util.TimeFormatter;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.db.model.ConfigItem;
import com.ixrarel.mobile.android.db.model.ContactInfo;
import com.ixrarel.mobile.android.db.model.MessageRecord;
import com.ixrarel.mobile.android.db.model.SessionInfo;
import com.ixrarel.mobile.android.db.model.SyncRecord;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.FolderEntry;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.pub.common.SearchRecordUtil;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupTypeLabel;
import com.ixrarel.mobile.android.ui.message.convert.SearchResultItem;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ui.worklog.presenter.WorklogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter2 extends RecyclerView.Adapter {
  private Context context;
  private List<SearchResultItem> items;
  /**
   * Filled by setKeywords. It is cleared and refilled in place, so the list instance never
   * changes.
   */
  private List<String> keywords;
  /**
   * Held by reference from setItems, not copied.
   */
  private List<String> highlights;
  private OnItemClickListener listener;
  private LayoutInflater inflater;
  /**
   * Resolved once in the constructor and used for every highlight.
   */
  private int highlightColor;
  /**
   * Scratch buffer shared by the bind methods. Each use resets its length first, so no text
   * carries over between binds.
   */
  private StringBuilder builder;
  /**
   * When true, record rows show their formatted timestamp in the auxiliary text, replacing the
   * label set earlier in that bind.
   */
  private boolean showExtra;

  public MessageListAdapter2(Context context, boolean flag) {
    this.context = context;
    items = new ArrayList<>();
    keywords = new ArrayList<>(6);
    inflater = LayoutInflater.from(context);
    highlightColor = ContextCompat.getColor(context, R.color.ixrarel_blue);
    this.builder = new StringBuilder();
    showExtra = flag;
  }

  /**
   * Copies the results into the adapter's own list, where null clears the list, and then redraws
   * every row.
   */
  public void setItems(List<SearchResultItem> mItems, List<String> mHighlights) {
    items.clear();
    if (mItems != null) {
      items.addAll(mItems);
    }
    highlights = mHighlights;
    notifyDataSetChanged();
  }

  /**
   * Replaces the keyword terms without redrawing; the new terms apply from the next bind onward.
   */
  public void setKeywords(List<String> mKeywords, String key) {
    keywords.clear();
    keywords.addAll(mKeywords);
  }

  public SearchResultItem getItem(int position) {
    return items.get(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType is the item's type, returned by getItemViewType, so these cases match the casts in
    // onBindViewHolder.
    switch (viewType) {
      case 104://应用
      case 103://文件
      case 202:
        // File, app and plain-text results share the simple layout and click handling.
        SimpleItemViewHolder holder2 = new SimpleItemViewHolder(inflater.inflate(R.layout.fts_item_simple, parent, false));
        holder2.clickListener = new OnViewClickListener() {
          @Override
          public void onClick(View view, int position) {
            // The position is read at click time. Clicks that arrive while it is NO_POSITION, for
            // example during a removal, are dropped, as are clicks made before a listener is set.
            if (position != RecyclerView.NO_POSITION && listener != null) {
              listener.onItemClick(parent, MessageListAdapter2.this, view, position);
            }
          }
        };
        return holder2;
      case 100://联系人
      case 101://消息记录
      case 102://群组
        ItemViewHolder holder = new ItemViewHolder(inflater.inflate(R.layout.fts_item, parent, false));
        holder.clickListener = new OnViewClickListener() {
          @Override
          public void onClick(View view, int position) {
            if (position != RecyclerView.NO_POSITION && listener != null) {
              listener.onItemClick(parent, MessageListAdapter2.this, view, position);
            }
          }
        };
        // Only record and group rows make the auxiliary text visible; contact rows keep the
        // layout's default.
        if (viewType == 102 || viewType == 101) {
          holder.auxiliaryText.setVisibility(View.VISIBLE);
        }
        return holder;
      case 200://顶部标题
      case 201://底部标题
        // Title rows are built in code. A top title gets 11dp of vertical padding and a bottom
        // title 14dp, and both get 16dp horizontally.
        boolean top = viewType == 200;
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(ContextCompat.getColor(context, R.color.normal_text_color));
        title.setGravity(Gravity.CENTER_VERTICAL);
        int padding = top ? DisplayUtil.dpToPx(context, 11F) : DisplayUtil.dpToPx(context, 14F);
        int padding_h = DisplayUtil.dpToPx(context, 16F);
        title.setPadding(padding_h, padding, padding_h, padding);
        title.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // Only the bottom title is centered, clickable and given the theme's selectable ripple
        // background.
        if (!top) {//底部标题样式
          title.setGravity(Gravity.CENTER);
          //设置ripple的效果
          TypedArray background = context.obtainStyledAttributes(new int[] { com.prilaria.R.attr.selectableItemBackground });
          title.setBackground(background.getDrawable(0));
          title.setClickable(true);
          // Recycling returns the TypedArray after its drawable has been read.
          background.recycle();
        }
        title.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The instanceof check guards the cast, because parent is typed only as ViewGroup. The
            // row position is found from the view at click time.
            if (MessageListAdapter2.this.listener != null && parent instanceof RecyclerView) {
              //标题的点击事件
              MessageListAdapter2.this.listener.onItemClick(parent, MessageListAdapter2.this, v, ((RecyclerView) parent).getChildAdapterPosition(v));
            }
          }
        });
        // ViewHolder is abstract, so a bare anonymous subclass wraps the title view.
        return new RecyclerView.ViewHolder(title) {
        };
      default:
        return null;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SearchResultItem item = items.get(position);
    // The casts depend on onCreateViewHolder having built the matching holder type. An unlisted
    // type binds nothing.
    switch (item.getType()) {
      case 200:
      case 201://标题
        ((TextView) holder.itemView).setText(item.getTitle());
        break;
      case 100://联系人
        bindContactItem(((ItemViewHolder) holder), item);
        break;
      case 101://消息记录
        bindRecordItem(((ItemViewHolder) holder), item);
        break;
      case 102://群组（读取的是SessionInfo）
        bindGroupItem(((ItemViewHolder) holder), item);
        break;
      case 103://文件
        bindFileItem(((SimpleItemViewHolder) holder), item);
        break;
      case 104://应用
        bindAppItem(((SimpleItemViewHolder) holder), item);
        break;
      case 202:
        bindTextItem(((SimpleItemViewHolder) holder), item);
        break;
    }
  }

  private void bindAppItem(SimpleItemViewHolder holder, SearchResultItem item) {
    // Items of type 104 carry a ConfigItem.
    ConfigItem data = (ConfigItem) item.getData();
    SearchRecordUtil.setHighlightText(holder.title, highlightColor, item.getTitle(), highlights);

    holder.message.setVisibility(View.GONE);
    // Looks up the item's source string as a drawable name in this package. getIdentifier returns
    // 0 when there is no match, so an unknown name shows choose_default.
    int res = context.getResources().getIdentifier(data.getSource(), "drawable", context.getPackageName());
    if (res == 0) {
      res = R.drawable.choose_default;
    }
    holder.icon.setImageResource(res);

  }

  private void bindGroupItem(ItemViewHolder holder, SearchResultItem item) {
    SessionInfo chat = (SessionInfo) item.getData();
    // Session type 0 is read as a group from ChatDataManager. Any other type is a discussion group
    // resolved as an org node.
    if (chat.getType() == 0) {//群组
      ContactGroup group = ChatDataManager.getInstance().getNotifyItem(chat.getSessionId());
      GroupTypeLabel.setGroupTypeStyle(group.groupName, group.ownerName, holder.status);
      holder.icon.setImageResource(R.drawable.ic_message_listview_group);
      SearchRecordUtil.setHighlightText(holder.title, highlightColor, item.getTitle(), highlights);
      holder.secondaryText.setText("");
      holder.auxiliaryText.setText("");
    } else {//讨论组
      OrgTreeNode node = IxrarelService.getInstance().getOrgNode(chat.getSessionId());
      //加载图标
      ImageLoader.getInstance().loadOrgIcon(context, node, holder.icon);

      //处理标题
      if (TextUtils.isEmpty(chat.getTitle())) {
        // A discussion with no title takes the node's display name, cut to 32 characters. For
        // example, a 40-character name keeps characters 0 to 31. The result is saved on the
        // SessionInfo, so later binds reuse it.
        String name = node.getDisplayName();
        if (name != null && name.length() > 32) {
          chat.setTitle(name.substring(0, 32));
        } else {
          chat.setTitle(name);
        }
      }
      SearchRecordUtil.setHighlightText(holder.title, highlightColor, chat.getTitle(), highlights);
      //人数未知时取节点数
      if (item.getCount() <= 0) {
        // A count of zero or less is replaced by the number of visible nodes and saved on the
        // item. With 5 visible nodes, for example, the row shows "(5)".
        int size = node.listVisibleNodes().size();
        item.setCount(size);
      }
      //显示讨论组人数
      builder.setLength(0);
      builder.append('(').append(item.getCount()).append(')');
      holder.secondaryText.setText(builder.toString());
      holder.status.setVisibility(View.GONE);

      // Node types 4 and 100 share one label, and types 5 and 6 share another. Any other type
      // clears the text so a recycled row loses its old label.
      switch (node.type) {
        case 4:
        case 100:
          holder.auxiliaryText.setText(R.string.IDS_CHAT_00056);
          break;
        case 5:
        case 6:
          holder.auxiliaryText.setText(R.string.IDS_CHAT_00057);
          break;
        default:
          holder.auxiliaryText.setText("");
          break;
      }
    }
    //添加显示聊天讯息
    if (TextUtils.isEmpty(chat.getLastMessage())) {
      holder.message.setVisibility(View.GONE);
    } else {
      holder.message.setVisibility(View.VISIBLE);
      // The last message is placed into the fts_contain_member format string before it is
      // highlighted.
      String message = context.getString(R.string.fts_contain_member, chat.getLastMessage());
      SearchRecordUtil.setHighlightText(holder.message, highlightColor, message, highlights);
    }
  }

  private void bindTextItem(SimpleItemViewHolder holder, SearchResultItem item) {
    // The title is "title:data" highlighted against the keywords, and the message line repeats the
    // data text alone.
    SearchRecordUtil.setHighlightTextWithOption(holder.title, highlightColor, item.getTitle() + ":" + item.getData().toString(), keywords, true);
    holder.icon.setImageResource(R.drawable.pic_nomorl);
    holder.message.setText(item.getData().toString());
  }

  private void bindContactItem(ItemViewHolder holder, SearchResultItem item) {
    ContactInfo contact = (ContactInfo) item.getData();
    // Loads the user by jid and remark. The user object supplies the job name, the sender name and
    // the icon.
    MessageBase user = ChatDataManager.getInstance().loadUser(contact.getJid(), contact.getRemark(), null, false);

    contact.getGender();
    // The job name comes from the user's owner and is null when there is no owner.
    String position = user.owner == null ? null : user.owner.name;
    // An empty name, "undefined" in any case, or "null" exactly is replaced with the
    // vcard_no_title text. A null name stays null and hides the message line below.
    if (position != null && (position.length() == 0 || "undefined".equalsIgnoreCase(position) || "null".equals(position))) {
      position = context.getString(R.string.vcard_no_title);
    }

    // For FolderEntry users the line shows the name alone when the sender name is empty, otherwise
    // "name/sender", such as "Manager/Sales". A null name hides the line even when a sender name
    // exists.
    if (user instanceof FolderEntry) {
      holder.message.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty((user.sender).name) && position != null) {
        holder.message.setText(position);
      } else if (position != null) {
        builder.setLength(0);
        builder.append(position).append('/').append(user.sender.name);
        holder.message.setText(builder.toString());
      } else {
        holder.message.setVisibility(View.GONE);
      }
      holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contact_q, 0);
    } else if (user instanceof ExtendedEntry) {
      if (position != null) {
        holder.message.setText(position);
        holder.message.setVisibility(View.VISIBLE);
      } else {
        holder.message.setVisibility(View.GONE);
      }
      holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contact_y, 0);
    } else {
      if (position != null) {
        holder.message.setText(position);
        holder.message.setVisibility(View.VISIBLE);
      } else {
        holder.message.setVisibility(View.GONE);
      }
      holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    String secondary = "";
    //判断secondary文字
    switch (contact.getStatus()) {
      case 0:
        String subject = contact.getDepartment();
        String relation = contact.getPosition();
        if (!TextUtils.isEmpty(subject) || !TextUtils.isEmpty(relation)) {
          String lowerRelation = null;
          if (relation != null) {
            lowerRelation = relation.toLowerCase();
          }
          for (String key : keywords) {
            if (subject != null && subject.contains(key)) {
              secondary = subject;
              break;
            } else if (lowerRelation != null && lowerRelation.contains(key.toLowerCase())) {
              secondary = relation;
            }
          }
        }
        break;
      case 3:
        secondary = contact.getDepartment();
        break;
      case 4:
        secondary = contact.getNickname();
        break;
      case 5:
        secondary = contact.getPosition();
        break;
    }
    ImageLoader.getInstance().loadUserIcon(context, holder.icon, user);
    //显示标题
    holder.title.setText(SearchRecordUtil.buildHighlightText(contact.getAvatar(), highlightColor, highlights));
    //显示人员
    if (TextUtils.isEmpty(secondary)) {
      holder.secondaryText.setText("");
    } else {
      // The secondary text is highlighted first and then wrapped, giving for example "(Sales)".
      SpannableStringBuilder secondaryStr = SearchRecordUtil.buildHighlightText(secondary, highlightColor, keywords);
      secondaryStr.insert(0, "(").append(')');
      holder.secondaryText.setText(secondaryStr);
    }
  }

  private void bindRecordItem(ItemViewHolder holder, SearchResultItem item) {
    MessageRecord record = (MessageRecord) item.getData();
    long count = record.getCount();

    // A record that stands for more than one message shows only a count string. A single message
    // shows its highlighted text with a type prefix.
    if (count > 1L) {
      holder.message.setText(context.getString(R.string.fts_records_count, count));
    } else {
      //设置message的文字
      SearchRecordUtil.setHighlightTextWithOption(holder.message, highlightColor, record.getMessage(), keywords, true);
      //设置message的头部
      int type = record.getMessageType();
      String nativeHead;
      // Types 11 and 12 get fixed prefixes and 13 gets none. Types above 100 use their
      // AnalyticsHelper label in brackets, so a label X becomes "[X]". All other types get no
      // prefix.
      switch (type) {
        case 11:
          nativeHead = context.getString(R.string.IDS_MESSAGE_00076);
          break;
        case 12:
          nativeHead = context.getString(R.string.IDS_MESSAGE_00071);
          break;
        case 13:
          nativeHead = null;
          break;
        default: //类型大于100时显示方括号中的类型名
          if (type > 100) {
            String title = AnalyticsHelper.getTypeLabel(type);
            if (!TextUtils.isEmpty(title)) {
              this.builder.setLength(0);
              this.builder.append('[').append(title).append("]");
              nativeHead = this.builder.toString();
              // Cleared again after use, so the bracketed label does not stay in the shared
              // buffer.
              this.builder.setLength(0);
            } else {
              nativeHead = null;
            }
          } else {
            nativeHead = null;
          }
          break;
      }
      //设置message的头部文字
      holder.message.setPrefix(nativeHead);
    }
    //设置第一行文字信息和图像
    if (record.getType() == 0) {//点对点 用户信息
      String[] splits = new String[2];
      if (CommonUtils.splitAccountParts(record.getSubjectId(), splits)) {
        MessageBase user = ChatDataManager.getInstance().loadUser(splits[0], splits[1], null, false);
        //加载显示图标
        ImageLoader.getInstance().loadUserIcon(context, holder.icon, user);
        record.setSubject(user.name);
      } else {
        holder.icon.setImageResource(R.drawable.pic_nomorl);
      }
      holder.status.setVisibility(View.GONE);
      holder.auxiliaryText.setText("");
    } else if (record.getType() == 1) {//讨论组
      // For a discussion record, the org node's display name becomes the subject, and its type
      // chooses the same labels as in the group bind.
      OrgTreeNode discussion = IxrarelService.getInstance().getOrgNode(record.getSubjectId());
      //加载显示图标
      ImageLoader.getInstance().loadOrgIcon(context, discussion, holder.icon);
      //获取讨论组的名称
      record.setSubject(discussion.getDisplayName());
      holder.status.setVisibility(View.GONE);
      switch (discussion.type) {
        case 4:
        case 100:
          holder.auxiliaryText.setText(R.string.IDS_CHAT_00056);
          break;
        case 5:
        case 6:
          holder.auxiliaryText.setText(R.string.IDS_CHAT_00057);
          break;
        default:
          holder.auxiliaryText.setText("");
          break;
      }
    } else {//群组
      holder.icon.setImageResource(R.drawable.ic_message_listview_group);
      //获取群组信息
      ContactGroup chatGroup = IxrarelService.getInstance().findSessionById(record.getSubjectId());
      // If no group is found for the id, the record's stored subject is shown unchanged.
      if (chatGroup != null) {
        //设置标题的名称
        record.setSubject(chatGroup.dept);
        //设置群组的图标
        GroupTypeLabel.setGroupTypeStyle(chatGroup.groupName, chatGroup.ownerName, holder.status);
      }
      holder.auxiliaryText.setText("");
    }
    //在记录查询的页面显示时间
    if (this.showExtra) {
      String formatTime = TimeFormatter.formatTime(context, record.getStamp());
      holder.auxiliaryText.setText(formatTime);
    }
    //设置message的第一行标题文字
    holder.title.setText(record.getSubject());
  }

  private void bindFileItem(SimpleItemViewHolder holder, SearchResultItem item) {
    SyncRecord file = (SyncRecord) item.getData();
    SearchRecordUtil.setHighlightText(holder.title, highlightColor, item.getTitle(), keywords);
    // A version of 1 or less shows getCreateTime formatted by FileSizeFormatter, a space, and the
    // update date. A higher version shows the fts_files_count text with that number.
    if (file.getVersion() <= 1) {
      builder.setLength(0);
      builder.append(FileSizeFormatter.format(context, file.getCreateTime()))
              .append(" ")
              .append(TimeFormatter.formatDate(context, file.getUpdateTime()));
      holder.message.setText(builder.toString());
    } else {
      holder.message.setText(context.getString(R.string.fts_files_count, file.getVersion()));
    }
    holder.message.setVisibility(View.VISIBLE);
    // The icon is chosen from the file's key.
    holder.icon.setImageResource(WorklogUtils.getFileIconResId(file.getKey()));
  }

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    // The item's own type doubles as the view type, so the same numbers drive both
    // onCreateViewHolder and onBindViewHolder.
    return items.get(position).getType();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, MessageListAdapter2 adapter, View v, int position);
  }

  interface OnViewClickListener {
    void onClick(View view, int position);
  }

  /**
   * Holds the views for types 100 to 102.
   */
  private static class ItemViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView title;
    EllipsizedTextView message;
    TextView status;
    TextView secondaryText;
    TextView auxiliaryText;
    OnViewClickListener clickListener;

    ItemViewHolder(View view) {
      super(view);
      icon = (ImageView) view.findViewById(R.id.imageView2);
      title = (TextView) view.findViewById(com.prilaria.R.id.title);
      message = (EllipsizedTextView) view.findViewById(com.prilaria.R.id.message);
      status = (TextView) view.findViewById(R.id.status);
      secondaryText = (TextView) view.findViewById(R.id.fts_contact_secondary);
      auxiliaryText = (TextView) view.findViewById(R.id.fts_info_auxiliary);

      // Registered once in the constructor. clickListener is assigned later in onCreateViewHolder,
      // so it is read at click time.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (clickListener != null) {
            clickListener.onClick(v, getAdapterPosition());
          }
        }
      });
    }
  }

  /**
   * Holds the views for types 103, 104 and 202, with the same deferred click forwarding as
   * ItemViewHolder.
   */
  private static class SimpleItemViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView title;
    TextView message;
    OnViewClickListener clickListener;

    public SimpleItemViewHolder(View view) {
      super(view);
      this.icon = (ImageView) view.findViewById(R.id.fts_simple_icon);
      this.title = (TextView) view.findViewById(com.prilaria.R.id.title);
      this.message = (TextView) view.findViewById(com.prilaria.R.id.message);

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (clickListener != null) {
            clickListener.onClick(v, getAdapterPosition());
          }
        }
      });
    }
  }
}
