/*
 * Shows a group chat as a flat list of rows. setItems, appendItems, addHistory and appendCard
 * expand each message into its child items when it has any and its mode is not 13, and otherwise
 * add the message itself. getItemViewType sorts each row into one of 14 types from its class,
 * mode, state and handler, and getView hands the row and the one before it to the sub-adapter for
 * that type. The setters pass callbacks and display mode on to the sub-adapters.
 * notifyDataSetChanged cancels the image adapter's tasks and reports the count, and release clears
 * message handlers and recycles sub-adapters.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.ui.im.adapter.AudioChatItemView;
import com.ixrarel.mobile.android.ui.im.adapter.ChatActionAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatFileItem;
import com.ixrarel.mobile.android.ui.im.adapter.ChatImageAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatShareItemAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatTextAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatlistRevoke;
import com.ixrarel.mobile.android.ui.im.adapter.FileUploadInfoAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.LocationChatAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupMessageAdapter
    extends BaseInflaterAdapter
    implements JVIEW_ListView.ScrollPositionListener
{
    /**
     * Holds rows, not messages: a message with children is present only through those children. It
     * is null after release.
     */
    private ArrayList<ListItem> items = new ArrayList();
    /**
     * Matches getViewTypeCount; every type getItemViewType returns, raw mode values included, must
     * stay within 0 to 13.
     */
    private final int viewTypeCount = 14;
    ChatTextAdapter textAdapter = null;
    FileUploadInfoAdapter cardAdapter = null;
    ChatImageAdapter fileAdapter = null;
    AudioChatItemView shareAdapter = null;
    LocationChatAdapter linkAdapter = null;
    ChatShareItemAdapter imageAdapter = null;
    ChatActionAdapter recordAdapter = null;
    ChatlistRevoke revokeAdapter = null;
    ChatFileItem taskAdapter = null;
    
    /**
     * Told the row count on each notifyDataSetChanged; it may stay null.
     */
    ChatListAdapter.CountListener countListener;
    
    public GroupMessageAdapter(Context context)
    {
        this.context = context;
        this.inflater = obtainInflater(context);
        this.textAdapter = new ChatTextAdapter(context);
        this.cardAdapter = new FileUploadInfoAdapter(context);
        // This is the only sub-adapter built with the application context instead of the one
        // passed in.
        this.fileAdapter = new ChatImageAdapter(AppHelper.getAppContext());
        this.linkAdapter = new LocationChatAdapter(context);
        this.shareAdapter = new AudioChatItemView(context);
        this.imageAdapter = new ChatShareItemAdapter(context);
        this.recordAdapter = new ChatActionAdapter(context);
        this.revokeAdapter = new ChatlistRevoke(context);
        this.taskAdapter = new ChatFileItem(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * A mode-2 message with three children adds three rows, a mode-13 message with children adds
     * one row for itself, and a message without children adds itself. Every message's items list
     * must be non-null.
     */
    public void setItems(ArrayList<ImGroupChat> paramArrayList)
    {
        this.items.clear();
        Iterator localIterator = paramArrayList.iterator();
        while (localIterator.hasNext())
        {
            ImGroupChat localChatMessageBase = (ImGroupChat)localIterator.next();
            if ((localChatMessageBase.items.size() > 0) && (localChatMessageBase.mode != 13))
            {
                this.items.addAll(localChatMessageBase.items);
                continue;
            }
            this.items.add(localChatMessageBase);
        }
        notifyDataSetChanged();
    }
    
    /**
     * A linear search by version returns {index, state} of the first match. With no match it
     * returns {0, 0}, which looks the same as a match at row 0 with state 0.
     */
    public int[] findItemPosition(long paramLong)
    {
        int[] arrayOfInt = new int[2];
        for (int i = 0;; i++)
        {
            if (i >= this.items.size()) {
                return arrayOfInt;
            }
            ListItem localListItem = this.items.get(i);
            if (localListItem.version != paramLong) {
                continue;
            }
            arrayOfInt[0] = i;
            arrayOfInt[1] = localListItem.state;
            return arrayOfInt;
        }
    }
    
    public ArrayList<ListItem> getItems()
    {
        return this.items;
    }
    
    @Override
    public void onPositionChanged(int index, int length)
    {
    }
    
    /**
     * Uses the same expansion as setItems but neither clears nor notifies, so callers must call
     * notifyDataSetChanged themselves.
     */
    public void appendItems(ArrayList<ImGroupChat> paramArrayList)
    {
        Iterator localIterator = paramArrayList.iterator();
        while (localIterator.hasNext())
        {
            ImGroupChat localChatMessageBase = (ImGroupChat)localIterator.next();
            if ((localChatMessageBase.items.size() > 0) && (localChatMessageBase.mode != 13))
            {
                this.items.addAll(localChatMessageBase.items);
                continue;
            }
            this.items.add(localChatMessageBase);
        }
    }
    
    /** A page of older messages goes before those shown. */
    public void addHistory(ArrayList<ImGroupChat> history)
    {
        // The shown rows are copied aside so the history can fill the empty list first and they
        // can follow it. Shown [c, d] and history [a with children a1 and a2, b] give [a1, a2, b,
        // c, d].
        ArrayList<ListItem> shown = new ArrayList<ListItem>(this.items);
        this.items.clear();
        appendItems(history);
        this.items.addAll(shown);
        notifyDataSetChanged();
    }

    /** The message changed (revoked, sent): its row shows it again. */
    public void updateMessage(ChatMessageBase message)
    {
        // indexOf matches by equals, so an equal object replaces the stored row; the list is
        // notified even when nothing matched.
        int index = this.items.indexOf(message);
        if (index >= 0) {
            this.items.set(index, message);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }
    
    @Override
    public Object getItem(int paramInt)
    {
        return this.items.get(paramInt);
    }
    
    @Override
    public long getItemId(int paramInt)
    {
        return paramInt;
    }
    
    /**
     * recordAdapter is the only sub-adapter not given the mode.
     */
    public void setMode(int paramInt)
    {
        this.textAdapter.setDisplayMode(paramInt);
        this.cardAdapter.setDisplayMode(paramInt);
        this.fileAdapter.setDisplayMode(paramInt);
        this.linkAdapter.setDisplayMode(paramInt);
        this.shareAdapter.setDisplayMode(paramInt);
        this.imageAdapter.setDisplayMode(paramInt);
        this.revokeAdapter.setDisplayMode(paramInt);
        this.taskAdapter.setDisplayMode(paramInt);
    }
    
    /**
     * cardAdapter, recordAdapter and revokeAdapter get no action callback.
     */
    public void setAvatarClickListener(ChatItemBase.ItemActionCallback callback)
    {
        this.textAdapter.setActionCallback(callback);
        
        this.fileAdapter.setActionCallback(callback);
        this.linkAdapter.setActionCallback(callback);
        this.shareAdapter.setActionCallback(callback);
        this.imageAdapter.setActionCallback(callback);
        this.taskAdapter.setActionCallback(callback);
        
        notifyDataSetChanged();
    }
    
    public void setContentClickListener(ChatItemBase.ClickCallback callback)
    {
        this.textAdapter.setClickCallback(callback);
        
        this.fileAdapter.setClickCallback(callback);
        this.linkAdapter.setClickCallback(callback);
        this.shareAdapter.setClickCallback(callback);
        this.imageAdapter.setClickCallback(callback);
        this.taskAdapter.setClickCallback(callback);
        
        notifyDataSetChanged();
    }
    
    /**
     * textAdapter and cardAdapter get no text callback.
     */
    public void setDownloadListener(ChatItemBase.ItemTextCallback callback)
    {
        this.fileAdapter.setTextCallback(callback);
        this.linkAdapter.setTextCallback(callback);
        this.shareAdapter.setTextCallback(callback);
        this.imageAdapter.setTextCallback(callback);
        this.recordAdapter.setTextCallback(callback);
        this.revokeAdapter.setTextCallback(callback);
        this.taskAdapter.setTextCallback(callback);
        
        notifyDataSetChanged();
    }
    
    /**
     * cardAdapter, recordAdapter and revokeAdapter get no long-click callback.
     */
    public void setRetryListener(ChatItemBase.ItemLongClickCallback callback)
    {
        this.textAdapter.setLongClickCallback(callback);
        this.fileAdapter.setLongClickCallback(callback);
        this.linkAdapter.setLongClickCallback(callback);
        this.shareAdapter.setLongClickCallback(callback);
        this.imageAdapter.setLongClickCallback(callback);
        this.taskAdapter.setLongClickCallback(callback);
        
        notifyDataSetChanged();
    }
    
    public void setSelectionListener(ChatItemBase.ClickCallback callback)
    {
        // Only the adapter that builds type 7 rows gets it.
        this.taskAdapter.setItemClickCallback(callback);
        notifyDataSetChanged();
    }
    
    public void setUrlClickListener(ChatTextAdapter.OnUrlClickListener listener)
    {
        this.textAdapter.setClickCallback(listener);
        notifyDataSetChanged();
    }
    
    public void setSearchKey(String paramString)
    {
        // The search key is kept in shareAdapter as its message id and read back from there by
        // getSearchKey.
        this.shareAdapter.setMessageId(paramString);
        notifyDataSetChanged();
    }
    
    public String getSearchKey()
    {
        return this.shareAdapter.getMessageId();
    }
    
    public void removeItem(Object paramObject)
    {
        if (paramObject != null)
        {
            // Anything that is a ChatMessageBase must also be an ImGroupChat for the cast below;
            // other objects only trigger a refresh.
            if ((paramObject instanceof ChatMessageBase))
            {
                ImGroupChat localImGroupChat = (ImGroupChat)paramObject;
                // Children are removed when present, matching how they were added in place of the
                // message.
                if (localImGroupChat.items.size() > 0) {
                    this.items.removeAll(localImGroupChat.items);
                } else {
                    this.items.remove(localImGroupChat);
                }
            }
            notifyDataSetChanged();
        }
    }
    
    /**
     * Removes a message's children that are not themselves ChatMessageBase; nested messages stay
     * in the list. A null message or a null children list returns without notifying.
     */
    public void removeChildren(ChatMessageBase paramChatMessageBase)
    {
        if ((paramChatMessageBase == null) || (paramChatMessageBase.items == null)) {
            return;
        }
        Iterator localIterator = paramChatMessageBase.items.iterator();
        while (true)
        {
            if (!localIterator.hasNext())
            {
                notifyDataSetChanged();
                break;
            }
            ListItem localListItem = (ListItem)localIterator.next();
            if ((localListItem instanceof ChatMessageBase)) {
                continue;
            }
            this.items.remove(localListItem);
        }
    }
    
    public void appendCard(ChatMessageBase chatMessageBase)
    {
        // Applies the setItems expansion rule to a single message.
        if((chatMessageBase.items.size() > 0) && (chatMessageBase.mode != 13))
        {
            items.addAll(chatMessageBase.items);
        }
        else
        {
            items.add(chatMessageBase);
        }
        notifyDataSetChanged();
    }
    
    public void addItem(ListItem paramListItem)
    {
        if (paramListItem != null)
        {
            // Items already present by equals are not added again, but the list is still notified.
            if (this.items.indexOf(paramListItem) < 0) {
                this.items.add(paramListItem);
            }
            notifyDataSetChanged();
        }
    }
    
    /**
     * GroupMessage is tested first and gives 10. A ChatMessageBase of mode 7 gives 9 when its
     * state is 3 or its handler is null; any other ChatMessageBase gives its mode. ItemExtra gives
     * 1 when pinned and 0 otherwise, and anything else gives 0. A mode-7 message with state 3
     * therefore goes to cardAdapter in getView.
     */
    public int getItemViewType(int paramInt)
    {
        ListItem objItem= this.items.get(paramInt);
        // Mode values are kept in a short and widened to int on return.
        short conversationType;
        if ((objItem instanceof GroupMessage)) {
            conversationType = 10;
        }
        else if ((objItem instanceof ChatMessageBase))
        {
            ChatMessageBase localChatMessageBase2 = (ChatMessageBase)objItem;
            if ((localChatMessageBase2.mode == 7) && (localChatMessageBase2.state == 3)) {
                conversationType = 9;
            }
            else if ((localChatMessageBase2.mode == 7) && (localChatMessageBase2.handler == null)) {
                conversationType = 9;
            }
            else {
                conversationType = localChatMessageBase2.mode;
            }
        }
        else if ((objItem instanceof ItemExtra))
        {
            ItemExtra localChatMessageExtra = (ItemExtra)objItem;
            if (localChatMessageExtra.pinned) {
                conversationType = 1;
            } else {
                conversationType = 0;
            }
        }
        else
        {
            conversationType = 0;
        }
        return conversationType;
    }
    
    public int getViewTypeCount()
    {
        return 14;
    }
    
    public View getView(int index, View convertView, ViewGroup parent)
    {
        ListItem localListItem1 = this.items.get(index);
        ListItem localListItem2 = null;
        // The previous row is null for the first row; it goes to every sub-adapter along with the
        // current row.
        if (index != 0) {
            localListItem2 = this.items.get(index - 1);
        }
        // Types 5, 11 and 12 match no case here, so they are built by the text adapter.
        int i = getItemViewType(index);
        switch (i)
        {
            case 0:
            case 1:
                convertView = this.textAdapter.buildView(index, convertView, parent, localListItem1, localListItem2);
                break;
            case 2:
            case 3:
                convertView = this.fileAdapter.buildView(index, convertView, parent, localListItem1, localListItem2);
                break;
            case 4:
                convertView = this.shareAdapter.buildView(index, convertView, parent, localListItem1, localListItem2);
                break;
            case 6:
                convertView = this.linkAdapter.buildView(index, convertView, parent, localListItem1, localListItem2);
                break;
            case 7:
                convertView = this.taskAdapter.buildView(index, convertView, parent, localListItem1, localListItem2);
                break;
            case 8:
                convertView = this.imageAdapter.buildView(index, convertView, parent, localListItem1, localListItem2);
                break;
            case 9:
                convertView = this.cardAdapter.buildView(index, convertView, parent, localListItem1, localListItem2);
                break;
            case 10:
                convertView = this.recordAdapter.buildView(index, convertView, parent, localListItem1, localListItem2);
                break;
            case 13:
                convertView = this.revokeAdapter.buildView(index, convertView, parent, localListItem1, localListItem2);
                break;
            default:
                convertView = this.textAdapter.buildView(index, convertView, parent, localListItem1, localListItem2);
                break;
        }
        return convertView;
    }
    
    @Override
    public void notifyDataSetChanged()
    {
		// fileAdapter is null after release, and this guard lets notification still run then.
		if (fileAdapter != null) {
		    fileAdapter.cancelTasks();	
		}
		if (countListener != null){
			// The count is reported before the list view rebinds; after release it is 0.
			countListener.onCountChanged(getCount());
		}
		super.notifyDataSetChanged();
    }

    public void setCountListener(ChatListAdapter.CountListener listener)
    {
    	 countListener=listener;
    }
    /**
     * Detaches listeners from every message handler still listed, then drops the rows. Of the nine
     * sub-adapters, file, share, text, card, link and task are recycled and set to null here.
     */
    public void release()
    {
        if (this.items != null)
        {
            int i = this.items.size();
            for (int j = 0; j < i; j++)
            {
                Object localObject = this.items.get(j);
                if (!(localObject instanceof ChatMessageBase)) {
                    continue;
                }
                ChatMessageBase localChatMessageBase = (ChatMessageBase)localObject;
                if (localChatMessageBase.handler == null) {
                    continue;
                }
                localChatMessageBase.handler.clearListeners();
            }
            this.items.clear();
            // getCount returns 0 from now on, while setItems and the other add methods need the
            // list.
            this.items = null;
        }
        if (this.fileAdapter != null)
        {
            this.fileAdapter.onRecycle();
            this.fileAdapter = null;
        }
        if (this.shareAdapter != null)
        {
            this.shareAdapter.onRecycle();
            this.shareAdapter = null;
        }
        if (this.textAdapter != null)
        {
            this.textAdapter.onRecycle();
            this.textAdapter = null;
        }
        if (this.cardAdapter != null)
        {
            this.cardAdapter.onRecycle();
            this.cardAdapter = null;
        }
        if (this.linkAdapter != null)
        {
            this.linkAdapter.onRecycle();
            this.linkAdapter = null;
        }
        if (this.taskAdapter != null)
        {
            this.taskAdapter.onRecycle();
            this.taskAdapter = null;
        }
    }
    
}
