package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.VisibilityListener;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.message.convert.MessageItem;

import java.util.ArrayList;

/**
 * Adapter for the rows of a list dialog; each load call replaces the rows and records dialogType,
 * which callers read back to tell which menu the chosen row belongs to.
 */
public class DialogListAdapter extends BaseInflaterAdapter implements VisibilityListener {
  private Context context20 = null;
  private String[] sucDialogItems = null;
  private String[] mucDialogItems = null;
  private String[] broadDialogItems = null;
  private String[] broadcastDialogItems = null;
  private String[] userHelpItems = null;
  private String[] broadcastMenuItems = null;
  private String[] broadandDialogItems = null;
  private String[] mucandDialogItems = null;
  private String[] orgDialogItems = null;
  private String[] commonDialogItems = null;
  private String[] messGroupDialogItems = null;
  private String[] groupDialogItems = null;
  private String[] imageReviewItems = null;
  private String[] imageReviewQrItems = null;
  private String[] qrOperItems = null;
  private String[] listDialogActions = null;
  private String[] appMessageReadItems = null;
  private String[] groupRecvMsgItems = null;
  private boolean selectable;
  private String[] broadcastGroupItems = null;
  private String[] broadcastEditItems = null;

  private String[] broadcastShareItems = null;
  /**
   * list item ,name/index
   */
  ArrayList<ListItem> items = new ArrayList<ListItem>();

  private int dialogType = 0;

  private boolean commandGroupEnabled = false;

  DialogItemHolder holder = null;
  //record select option.
  private boolean highlightEnabled;
  private ColorStateList highlightColor;
  private ColorStateList normalColor;

  public DialogListAdapter(Context context) {
    context20 = context;
    // Both colors are read once here; getView switches between them only for dialog type 25.
    highlightColor = context20.getResources().getColorStateList(com.prilaria.R.color.gray_appmessage_bg);
    normalColor = context20.getResources().getColorStateList(com.teldalin.ecircle.R.color.black);
    inflater = obtainInflater(context);
    sucDialogItems = context.getResources().getStringArray(R.array.suc_dialog);
    mucDialogItems = context.getResources().getStringArray(R.array.muc_dialog);
    broadDialogItems = context.getResources().getStringArray(R.array.broad_dialog);
    // Several menus load the same broad_dialog array; they stay separate fields so one can be
    // swapped without touching the others.
    broadcastDialogItems = context.getResources().getStringArray(R.array.broad_dialog);
    broadcastGroupItems = context.getResources().getStringArray(R.array.broad_dialog);
    broadcastMenuItems = context.getResources().getStringArray(R.array.broad_dialog);
    orgDialogItems = context.getResources().getStringArray(R.array.org_dialog);
    broadandDialogItems = context.getResources().getStringArray(R.array.broadand_dilaog);
    mucandDialogItems = context.getResources().getStringArray(R.array.mucand_dilaog);
    commonDialogItems = context.getResources().getStringArray(R.array.common_dialog);
    groupDialogItems = context.getResources().getStringArray(R.array.group_dialog);
    messGroupDialogItems = context.getResources().getStringArray(R.array.mess_group_dialog);
    imageReviewItems = context.getResources().getStringArray(R.array.imagereview_items);
    imageReviewQrItems = context.getResources().getStringArray(R.array.imagereview_qr_items);
    qrOperItems = context.getResources().getStringArray(R.array.qr_oper);
    userHelpItems = context.getResources().getStringArray(R.array.message_list_user_help);
    listDialogActions = context.getResources().getStringArray(R.array.app_message_listdialog_actions);
    appMessageReadItems = context.getResources().getStringArray(R.array.app_message_read);
    groupRecvMsgItems = context.getResources().getStringArray(R.array.group_recv_msg_list);
    broadcastEditItems = context.getResources().getStringArray(R.array.broad_dialog);
    broadcastShareItems = context.getResources().getStringArray(R.array.broad_dialog);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public boolean isSelectable() {
    return selectable;
  }

  @Override
  public void onVisibilityChanged(boolean b) {
    selectable = b;
  }

  /**
   * Clears the rows and rebuilds them for the given menu type; object is cast to a type-specific
   * class in cases 4, 5 and 20, so it must match the type passed.
   */
  public void loadDialogItems(int type, Object object) {
    dialogType = type;
    items.clear();
    switch (type) {
      // Unlisted types leave the list empty and still record dialogType.
      case 0:
        dialogType = type;
        addDialogItems(sucDialogItems, object);
        break;
      case 1:
        dialogType = type;
        addDialogItems(mucDialogItems, object);
        break;
      case 4:
        dialogType = type;
        // When type2 is 1 only a single fixed entry is added and the loop stops; otherwise every
        // broadandDialogItems entry is added with its array index.
        TreeItem brodTreeItem = (TreeItem) object;
        for (int i = 0; i < broadandDialogItems.length; i++) {
          if (brodTreeItem.type2 != 1) {
            ListItem lItem = new ListItem();
            lItem.index = i;
            lItem.label = broadandDialogItems[i];
            items.add(lItem);
          } else {
            ListItem lItem = new ListItem();
            lItem.index = 0;
            lItem.label = context20.getResources().getString(R.string.IDS_MESSAGE_00021);
            items.add(lItem);
            break;
          }
        }
        notifyDataSetChanged();
        break;
      case 5:
        dialogType = type;
        OrgTreeNode node = (OrgTreeNode) object;
        for (int i = 0; i < mucandDialogItems.length; i++) {
          switch (node.type) {
            // No break here on purpose: for index 1 the loop continues, every other index falls
            // through to default and is added, so for type-2 nodes the indices go 0, 2, 3...
            case 2:
              // the second entry is skipped for this node type
              if (i == 1) {
                continue;
              }
            default:
              ListItem lItem = new ListItem();
              lItem.index = i;
              lItem.label = mucandDialogItems[i];
              items.add(lItem);
          }
        }
        notifyDataSetChanged();
        break;
      case 6:
        dialogType = type;
        if (commandGroupEnabled) {
          // This replaces the field for good, so once the command-group array is loaded, later
          // type-6 loads keep it even after setCommandGroup(false).
          orgDialogItems = context20.getResources().getStringArray(R.array.org_commandgroup_dialog);
        }
        addDialogItems(orgDialogItems, object);
        break;
      case 7:
        dialogType = type;
        addDialogItems(commonDialogItems, object);
        break;
      case 8:
        dialogType = type;
        addDialogItems(groupDialogItems, object);
        break;
      case 9:
        dialogType = type;
        addDialogItems(messGroupDialogItems, object);
        break;
      case 12:
        dialogType = type;
        addDialogItems(imageReviewItems, object);
        break;
      case 13:
        dialogType = type;
        addDialogItems(qrOperItems, object);
        break;
      case 14:
        dialogType = type;
        addDialogItems(imageReviewQrItems, object);
        break;
      // Cases 15, 16, 21, 23, 24 and 25 do not call notifyDataSetChanged, so the caller must
      // refresh the list after loading them.
      case 15:
        // Types 15 and 16 also leave dialogType at the value set above, the same type number.
        ListItem itemEdit = new ListItem();
        itemEdit.index = 0;
        itemEdit.label = context20.getResources().getString(R.string.IDS_VCARD_00037);//从手机相册中获取 从照相机拍照获取
        items.add(itemEdit);

        ListItem itemPhoto = new ListItem();
        itemPhoto.index = 1;
        itemPhoto.label = context20.getResources().getString(R.string.IDS_VCARD_00038);
        items.add(itemPhoto);
        break;
      case 16:
        ListItem saveEdit = new ListItem();
        saveEdit.index = 0;
        saveEdit.label = context20.getResources().getString(R.string.IDS_VCARD_00037);
        items.add(saveEdit);
        break;
      case 17:
        dialogType = type;
        addDialogItems(userHelpItems, object);
        break;
      case 20:
        dialogType = type;
        AvatarInfo info = (AvatarInfo) object;
        for (int i = 0; i < listDialogActions.length; i++) {
          // A pageCount of 0 hides entry 0 and a positive pageCount hides entry 1, so only one of
          // the two first actions ever shows; a negative pageCount keeps both. Example: pageCount
          // 3 gives indices 0, 2, 3...
          if (!(info.pageCount == 0 && i == 0) && !(info.pageCount > 0 && i == 1)) {
            ListItem item = new ListItem();
            item.index = i;
            item.label = listDialogActions[i];
            item.data = object;
            items.add(item);
          }
        }
        notifyDataSetChanged();
        break;
      case 21:
        dialogType = type;
        for (int i = 0; i < appMessageReadItems.length; i++) {
          ListItem item = new ListItem();
          item.index = i;
          item.label = appMessageReadItems[i];
          items.add(item);
        }
        break;
      case 22:
        dialogType = 22;
        for (int i = 0; i < userHelpItems.length; i++) {
          ListItem item = new ListItem();
          item.index = i;
          item.label = userHelpItems[i];
          items.add(item);
        }
        notifyDataSetChanged();
        break;
      case 23:
        dialogType = 23;
        for (int i = 0; i < appMessageReadItems.length; i++) {
          ListItem item = new ListItem();
          item.index = i;
          item.label = appMessageReadItems[i];
          items.add(item);
        }
        break;
      case 24:
        // Type 24 reports itself as 23, so callers handle its clicks with the same code as type
        // 23.
        dialogType = 23;
        for (int i = 0; i < groupRecvMsgItems.length; i++) {
          ListItem item = new ListItem();
          item.index = i;
          item.label = groupRecvMsgItems[i];
          items.add(item);
        }
        break;
      case 25:
        dialogType = 25;
        ListItem l1 = new ListItem();
        l1.index = 0;
        l1.label = context20.getResources().getString(R.string.IDS_APPMESSAGE_ON_OFF_MESSAGE_TEXT);
        items.add(l1);
        ListItem l2 = new ListItem();
        l2.index = 1;
        l2.label = context20.getResources().getString(R.string.IDS_APPMESSAGE_OPERATOR_MESSAGE_TEXT);
        items.add(l2);
        break;
      default:
        break;
    }
  }
  /**
   * Each row keeps its array index, so click handling can depend on position within the array
   * rather than the label.
   */
  private void addDialogItems(String[] items20, Object data) {
    for (int i = 0; i < items20.length; i++) {
      ListItem item = new ListItem();
      item.index = i;
      item.label = items20[i];
      items.add(item);
    }
    notifyDataSetChanged();
  }

  /**
   * Builds the long-press menu for a message row; every row carries the MessageItem as data.
   */
  public void loadMessageItems(int type, MessageItem item) {
    dialogType = type;
    items.clear();
    switch (type) {
      case 0:
        dialogType = type;
        addMessageItems(sucDialogItems, item);
        break;
      case 1:
        dialogType = type;
        addMessageItems(mucDialogItems, item);
        break;
      case 2:
        dialogType = type;
        addMessageItems(broadDialogItems, item);
        break;
      case 3:
        dialogType = type;
        addMessageItems(broadcastDialogItems, item);
        break;

      case 9:
        dialogType = type;
        addMessageItems(messGroupDialogItems, item);
        break;
      case 10:
        dialogType = type;
        addMessageItems(broadcastMenuItems, item);
        break;
      case 11:
        dialogType = type;
        addMessageItems(broadcastEditItems, item);
        break;
      case 17:
        dialogType = type;
        addMessageItems(userHelpItems, item);
        break;
      case 26:
        dialogType = type;
        addMessageItems(userHelpItems, item);
        break;
      case 27:
        dialogType = type;
        addMessageItems(userHelpItems, item);
        break;
      case 28:
        dialogType = type;
        addMessageItems(userHelpItems, item);
        break;
      case 29:
        dialogType = type;
        addMessageItems(broadcastGroupItems, item);
        break;
      case 30:
        dialogType = type;
        addMessageItems(broadcastShareItems, item);
        break;
      case 32:
        // Type 32 reports itself as 28 and uses the same item array.
        dialogType = 28;
        addMessageItems(userHelpItems, item);
        break;
      case 33:
        dialogType = type;
        addMessageItems(userHelpItems, item);
        break;
      default:
        break;
    }
  }

  /**
   * The first array entry is always replaced by a mute/unmute label chosen from item.isMuted();
   * entries from index 1 come from the array unchanged. An empty array produces no rows.
   */
  private void addMessageItems(String[] items20, MessageItem item) {
    String msg = null;
    if (!item.isMuted()) {
      msg = context20.getResources().getString(R.string.IDS_OTHER_00217);
    } else {
      msg = context20.getResources().getString(R.string.IDS_OTHER_00216);
    }

    for (int i = 0; i < items20.length; i++) {
      ListItem lItem = new ListItem();
      lItem.index = i;
      if (i == 0) {
        lItem.label = msg;
      } else {
        lItem.label = items20[i];
      }
      lItem.data = item;
      items.add(lItem);
    }
    notifyDataSetChanged();
  }

  public int getDialogType() {
    return dialogType;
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

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // Holders are cached in the view tag; the image view is hidden once at inflate time, so
    // recycled views never show it.
    if (view == null) {
      holder = new DialogItemHolder();
      view = inflater.inflate(R.layout.dialoglistitem, null);
      holder.rootView = (RelativeLayout) view;
      holder.text = (JVIEWTextView) view.findViewById(R.id.dialog_text);
      View imageView = view.findViewById(R.id.dialog_imageView);
      imageView.setVisibility(View.GONE);
      view.setTag(holder);
    } else {
      holder = (DialogItemHolder) view.getTag();
    }
    ListItem item = items.get(position);
    holder.text.setText(item.label);
    if (isSelectable()) {
      ListDialog.setItemBackground(view, getCount(), position);
    }
    // Only type 25 with highlighting enabled colors index 1 differently; all other rows are reset
    // to the normal color because the views are reused.
    if (dialogType == 25 && highlightEnabled) {
      if (item.index == 1) {
        holder.text.setTextColor(highlightColor);
      } else {
        holder.text.setTextColor(normalColor);
      }
    } else {
      holder.text.setTextColor(normalColor);
    }
    return view;
  }

  public void setHighlightEnabled(boolean enabled) {
    this.highlightEnabled = enabled;
  }

  /**
   * After release, items is null and getCount/getView throw, so the adapter must not be shown or
   * loaded again; only some arrays are cleared.
   */
  public void release() {
    sucDialogItems = null;
    mucDialogItems = null;
    broadandDialogItems = null;
    mucandDialogItems = null;
    messGroupDialogItems = null;
    groupDialogItems = null;
    broadcastMenuItems = null;
    if (items != null) {
      items.clear();
      items = null;
    }
  }

  public void setCommandGroup(boolean b) {
    commandGroupEnabled = b;
  }

  /**
   * Per-view cache of looked-up children, stored with setTag.
   */
  class DialogItemHolder {
    JVIEWTextView text;
    RelativeLayout rootView;

    DialogItemHolder() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
  }
}
