/*
 * Shows a contact list as one flat sequence in a RecyclerView. setContacts turns the contacts into
 * a search row, a four-item row, then letter header strings each followed by their contacts, with
 * the "#" group last, and hands the result to the base adapter. getItemViewType picks a row type
 * per element, and newViewHolder builds holders that all share one ChatItemBase carrying the
 * click, action, select and event callbacks set through this class. Grouping also refills the side
 * bar's letter list and reports its size to a LetterIndexListener. getPinnedState and
 * configurePinnedHeader both read the same list, and applyHeader stores the shown text as the
 * header view's tag for the next getPinnedState call.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.recyclerview.BaseRecyclerAdapter;
import com.ixrarel.android.uiframwork.recyclerview.HeaderRecyclerView;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.ui.im.newui7.LetterConverter;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class ContactListAdapter extends BaseRecyclerAdapter<Object, BaseRecyclerAdapter.BaseViewHolder> implements HeaderRecyclerView.PinnedHeaderAdapter {
   
	/**
	 * Passed to every view holder; the callback setters below only forward to it.
	 */
	private ChatItemBase innerAdapter;
	
	/**
	 * View type ids returned by getItemViewType and matched in newViewHolder; they must not clash with
	 * 0, 2, 6 or 8.
	 */
	private final int letterViewType = 7;
    private final int topContactsViewType = 9;
    
    /**
     * Mirrors the adapter's data; getItemViewType, getPinnedState and scrollToContact all index into
     * it directly.
     */
    public ArrayList<Object> items3 = new ArrayList<Object>();
    /**
     * Told about the side bar letters each time grouping finds any.
     */
    private LetterIndexListener headerListener;
    /**
     * Must be set before setContacts gets a non-empty list, since groupContacts clears and refills
     * its availableLetters.
     */
    private SideBarView sideBar;
    /** The list this adapter is shown in, kept for scrollToContact. */
    private RecyclerView recyclerView;
    
    public ContactListAdapter(Context context) {
    	super(context);
    	
    	innerAdapter = new ChatItemBase(context);
    	
    	// Starts with the screen width in pixels; callers can pass the real view width later
    	// through clampPosition.
    	int width = context.getResources().getDisplayMetrics().widthPixels;
    	clampPosition(width);
	}
    
    public void clampPosition(int viewWidth) {
    	innerAdapter.setDisplayMode(viewWidth);
    }
    
    public void setClickCallback(ChatItemBase.ClickCallback clickCallback) {
    	innerAdapter.setItemClickCallback(clickCallback);
    }
    
    public void setActionCallback(ChatItemBase.ItemActionCallback actionCallback) {
    	innerAdapter.setActionCallback(actionCallback);
    }
    
    public void setSelectCallback(ChatItemBase.ItemSelectCallback selectCallback) {
    	innerAdapter.setSelectCallback(selectCallback);
    }
    
    public void setSideBar(SideBarView mSideBar){
    	this.sideBar=mSideBar;
    }
    
    public void setEventCallback(ChatItemBase.ItemEventCallback listener) {
    	innerAdapter.setListAdapter(listener);
    }

    /**
	 * 跳到某个联系人那行
	 * 
	 * @param letter
	 */
	public void scrollToContact(String letter) {
		// A null or empty letter does nothing. The scan stops at the first null element without
		// scrolling; otherwise it scrolls to the first MessageBase whose title equals the letter.
		// With no match the list stays where it is.
		if (!TextUtils.isEmpty(letter)) {
			int size=items3.size();
			for (int i = 0; i < size; i++) {
				Object object = items3.get(i);
				if (object == null) {
					return;
				}
				if (object instanceof MessageBase
						&& letter.equals(((MessageBase) items3.get(i)).title)) {
					scrollToItem(i);
					return;
				}
			}
		}
	}
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Kept so scrollToItem can reach the layout manager.
		this.recyclerView = recyclerView;
	}

	/**
	 * Puts the row at position at the top of the list the adapter is attached to.
	 */
	private void scrollToItem(int position) {
		// Offset 0 puts the row's top at the list's top. With no attached list, or a layout
		// manager that is not linear, nothing happens.
		if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
		}
	}

	/**
	 * @Prop : 添加最新的联系人(按名称顺序分组)
	 * 
	 * @param contacts
	 */
	public void setContacts(final ArrayList<Object> contacts){
		// Cleared before the null check, so a null or empty list empties the shown list.
		items3.clear();
		
		int size = contacts == null ? 0 : contacts.size();
		// Example: if LetterConverter maps the first chars of two tokens to 'a' and 'b' and a
		// third to a non-letter, items3 becomes SEARCH, FOURITEM, A, contact, B, contact, #,
		// contact.
		if (size > 0) {
			items3.add("SEARCH");
			items3.add("FOURITEM");

			LinkedHashMap<String, ArrayList<MessageBase>> listContactsGroup;
			// Times the sort and grouping and logs the cost in milliseconds.
			long startTime = System.currentTimeMillis();
			// Sorts the caller's list in place and rebuilds sideBar.availableLetters as a side effect.
			listContactsGroup = groupContacts(contacts);
			long parseConvert = System.currentTimeMillis();
			Logger.debug("CommListAdapter", "addContactsGroup:" + (parseConvert - startTime) + "ms", new Object[0]);

			size = listContactsGroup.size();
			for (String contactKey : listContactsGroup.keySet()) {
				// A group with no members adds no header.
				if (listContactsGroup.get(contactKey).isEmpty()) {
					continue;
				}
				// "#" is held back here and appended after every letter group.
				if (!contactKey.equals("#")) {
					items3.add(contactKey);
					items3.addAll(listContactsGroup.get(contactKey));
				}
			}
			if (listContactsGroup.get("#") != null && !listContactsGroup.get("#").isEmpty()) {
				items3.add("#");
				items3.addAll(listContactsGroup.get("#"));
			}
		}
		replaceItems(items3);
	}
	
	/**
	 * 创建索引列表比较器
	 */
    private Comparator contactComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            int  nCompare = 0;
            if (null == lhs && null == rhs) {
                nCompare = 0;
            } else if (null != lhs && null == rhs) {
                nCompare = 1;
            } else if (null == lhs && null != rhs) {
                nCompare = -1;
            } else if (lhs instanceof MessageBase || rhs instanceof MessageBase) {
                if (lhs instanceof MessageBase && !(rhs instanceof MessageBase)) {
                    nCompare = 1;
                } else if (!(lhs instanceof MessageBase) && rhs instanceof MessageBase) {
                    nCompare = -1;
                } else {
                    String lToken = ((MessageBase) lhs).token;
                    String rToken = ((MessageBase) rhs).token;
                    if (TextUtils.isEmpty(lToken) && !TextUtils.isEmpty(rToken)) {
                        nCompare = -1;
                    } else if (TextUtils.isEmpty(rToken) && !TextUtils.isEmpty(lToken)) {
                        nCompare = 1;
                    } else if (!TextUtils.isEmpty(rToken) || !TextUtils.isEmpty(lToken)) {
                        nCompare = ((MessageBase) lhs).token.compareTo(((MessageBase)rhs).token);
                        nCompare = nCompare > 0 ? 1 : (nCompare < 0 ? -1 : 0);
                    }
                }
            }
            return nCompare;
        }
    };
	
	/**
	 * @Prop : 联系人排序
	 * @param contacts
	 * @return
	 */
	private synchronized LinkedHashMap<String, ArrayList<MessageBase>> groupContacts(final ArrayList<Object> contacts) {
	    // Sorts the caller's list in place, then groups each non-null item whose kind is not 2
	    // under the upper-case letter LetterConverter gives for its token's first char. Every
	    // element must be a MessageBase or null because of the cast below. Being synchronized, two
	    // calls never interleave their work on availableLetters. The property set here is
	    // process-wide and is set again on every call.
	    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(contacts, contactComparator);

		char firstKey;
		CharSequence tempKey;
		MessageBase item;
		ArrayList<MessageBase> myGroup;
		LinkedHashMap<String, ArrayList<MessageBase>> groupMap = new LinkedHashMap<String, ArrayList<MessageBase>>();
		
		// Cleared even when no item can be grouped, in which case the side bar ends up with no
		// letters.
		sideBar.availableLetters.clear();
		
		int size = contacts.size();
		for (int index = 0; index < size; ++index) {
			item = (MessageBase)contacts.get(index);
			if (item != null && item.kind != 2) {
				tempKey = "#";
				if (!TextUtils.isEmpty(item.token)) {
					firstKey = LetterConverter.toLetter(item.token.charAt(0));
					// Example: a toLetter result of 'm' gives the key "M", while '3', like an
					// empty token, keeps the key "#".
					if ((firstKey >= 'a' && firstKey <= 'z') || (firstKey >= 'A' && firstKey <= 'Z')) {
						tempKey = String.valueOf(Character.isLowerCase(firstKey) ? Character.toUpperCase(firstKey) : firstKey);
					}
				}
				// The first member of a key creates its group and adds that key to the side bar,
				// so side bar letters follow group order with no duplicates. Groups keep the order
				// in which their first member appears in the sorted list.
				if (!groupMap.containsKey(tempKey)) {
					groupMap.put(tempKey.toString(), new ArrayList<MessageBase>());
					sideBar.availableLetters.add(tempKey.toString());
				}
				myGroup = groupMap.get(tempKey);
				myGroup.add(item);
			}
		}
		
		if (!sideBar.availableLetters.isEmpty()) {
			// "0" goes in front only when at least one group exists, and the listener's size
			// counts it: letters A and C give size 3.
			sideBar.availableLetters.add(0, "0");
			
			if(headerListener != null){
				headerListener.onLetterIndexReady(sideBar.availableLetters.size(),sideBar.padding);
			}
			
		}
		return groupMap;
	}
	
	public void setLetterIndexListener(LetterIndexListener headerListener){
		this.headerListener = headerListener;
	}

	/** Redraws the rows of the contact with the user id (its avatar came in). */
	public void refreshItem(String userId) {
		// Every matching row is redrawn, so a contact listed twice is refreshed twice; a null
		// userId matches nothing.
		for (int i = 0; i < items3.size(); i++) {
			Object item = items3.get(i);
			if (item instanceof MessageBase && userId != null && userId.equals(((MessageBase) item).id)) {
				notifyItemChanged(i);
			}
		}
	}

	/**
	 * Clears items3 and redraws directly, without passing through replaceItems as setContacts
	 * does.
	 */
	public void reset() {
		if (items3 != null) {
			items3.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void bindItem(BaseRecyclerAdapter.BaseViewHolder holder, int position, Object item) {
		// The cast holds for any holder newViewHolder returned, since each case builds a
		// BaseAdapterHolder subtype.
		BaseAdapterHolder commHolder = (BaseAdapterHolder) holder;
		commHolder.bind(position, item);
		// The item handler takes the current position and item and serves as both click and
		// long-click listener of the whole row.
		commHolder.itemHandler.setItem(position, item);
		commHolder.itemView.setOnClickListener(commHolder.itemHandler);
		commHolder.itemView.setOnLongClickListener(commHolder.itemHandler);
	}

	@Override
	public BaseRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
		View itemView;
		BaseAdapterHolder holder = null;
		// Types match getItemViewType: 0 is the search row, 2 a contact, 8 the four-item row, and
		// 7 and 9 are headers. A type with no case returns null.
		switch (viewType) {
			case 0:
				itemView = inflater.inflate(R.layout.search_user, parent, false);
				holder = new SearchItemViewHolder(itemView, innerAdapter);
				break;
			case 2:
				itemView = inflater.inflate(R.layout.contacts_list_item_pf, parent, false);
				holder = new ContactViewHolder(itemView, innerAdapter);
				break;
			case 8:
				// 显示4个布局
				itemView = inflater.inflate(R.layout.comm_horizontal_othertype, parent, false);
				holder = new GridHolder(itemView, innerAdapter, 0);
				break;
			case 6:
				itemView = inflater.inflate(R.layout.comm_othertype, parent, false);
				holder = new OtherTypeViewHolder(itemView, innerAdapter);
				break;
            // Letter headers and the "TopContacts" row share one layout and holder type.
            case letterViewType:
			case topContactsViewType:
                itemView = inflater.inflate(R.layout.j_list_letter_item, parent, false);
                holder = new OrgHeaderHolder(itemView, innerAdapter);
                break;
		}
		return holder;
	}

	@Override
	public void onViewRecycled(android.support.v7.widget.RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		// Only holders of this adapter's own type get recycle(); others get just the base
		// handling.
		if (holder instanceof BaseAdapterHolder) {
			((BaseAdapterHolder) holder).recycle();
		}
	}

	@Override
    public int getItemViewType(int position) {
	    // A position equal to the size is read as the last element; for example, position 10 in a
	    // list of 10 uses element 9.
	    if(items3.size() == position){
	    	position -= 1;
	    }
        Object item = items3.get(position);
        // Checks run in order, so a string the side bar counts as a letter becomes a header before
        // any name match is tried. Null, and strings matching no case, fall through to 0.
        if(item != null){
            if(item instanceof String && SideBarView.isLetter((String) item)){
                return letterViewType;
            }else if(item instanceof MessageBase){
                return 2;
            }else if(item.equals("TopContacts")){
                return topContactsViewType;
            }else if(item.equals("CO_SEARCH")){
            	Log.e("CommActivity", "CO_SEARCH");
                return 0;
            }else if(item.equals("FOURITEM")){
                return 8;
            }
        }
        return 0;
    }

	@Override
	public int getPinnedState(int pos, View view) {
		// Positions 0 and 1 hold the search and four-item rows that setContacts puts first.
		if (pos < 2) {
			return 0;
		}
		
    	// Holds the text applyHeader last set, or null before any header was configured.
    	Object lastHeader = view.getTag();
    	Object nextItem = null;
    	if(items3 != null && items3.size() > 0){
    		// With no header yet, the last position looks at itself instead of a following
    		// element. Otherwise only positions before the last look ahead, and the last one
    		// yields -1.
    		if(lastHeader == null && items3.size() > pos){
    			if (pos < items3.size() - 1) {
					nextItem = items3.get(pos + 1);
				} else {
					nextItem = items3.get(pos);
				}
    		}else if(pos < items3.size() - 1){
    			nextItem = items3.get(pos + 1);
    		}
    	}
    	// A letter string next gives 2, an ImLocContact or any other string gives 1, and anything
    	// else gives -1.
    	if(nextItem instanceof String && SideBarView.isLetter((String)nextItem)){
    		return 2;
    	}else if (nextItem != null && nextItem instanceof ImLocContact || nextItem instanceof String) {
			return 1;
		}
    	return -1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position) {
		if(items3 == null || items3.size() <= 0){
			return;
		}
		Object item = items3.get(position);
		if(item instanceof String && SideBarView.isLetter((String)item)){
             applyHeader((String)item, headerView);
         }else if(item instanceof String && item.equals("TopContacts")){
		     applyHeader(headerView.getResources().getString(R.string.j_contacts_03), headerView);
         }else if(item instanceof ImLocContact){
		     // Finds the first side bar letter present in items3 after index 0; contacts before it
		     // fall under the top contacts title. Example: with the first letter header at index
		     // 5, a contact at index 3 shows the j_contacts_03 string. If no letter is found,
		     // index stays -1 and every contact shows its own section letter.
		     int index = -1;
		     for(String la : SideBarView.letters){
		    	 if(items3.indexOf(la) > 0){
		    		 index = items3.indexOf(la);
		    		 break;
		    	 }
		     }
             String tag = SideBarView.toSectionLetter(LetterConverter.toLetter(((ImLocContact) item).initial));
             applyHeader(position<index?headerView.getResources().getString(R.string.j_contacts_03):tag, headerView);
		}
	}

    private void applyHeader(String tag, View view) {
        if(view != null){
	        // The view must contain both ids and use RelativeLayout.LayoutParams, as the casts
	        // here and below require.
	        ImageView iconView = (ImageView) view.findViewById(com.ui.worklog.R.id.header_imageview_icon1);
	        TextView nameView = (TextView) view.findViewById(com.ralmetro.R.id.header_textview_name);
	        
	        iconView.setVisibility(View.GONE);
	        
	        view.setBackgroundColor(view.getResources().getColor(R.color.j_contacts_list_header_tab));
	        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)view.getLayoutParams());
	        layoutParams.height = DisplayUtil.dpToPx(view.getContext(), 27);
	        view.setLayoutParams(layoutParams);
	        
	        // Three spaces indent the title the same way LetterItemAdapter indents its header
	        // rows.
	        nameView.setText("   " + tag);
	        nameView.setVisibility(View.VISIBLE);
	        ((RelativeLayout.LayoutParams)nameView.getLayoutParams()).setMargins(0, 0, 0, 0);
	        // Read back by getPinnedState as the last header shown.
	        view.setTag(tag);
        }
	}
    
    /**
     * Receives the side bar letter count, including the leading "0", and the side bar's padding
     * after each grouping that found letters.
     */
    public interface LetterIndexListener {
    	public void onLetterIndexReady(int size, int padding);
    }

}
