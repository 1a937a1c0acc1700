/*
 * Keeps an in-memory list of searchable items and returns those whose text contains a query.
 * loadItems filters the input into sourceItems and resolves missing tokens through dataControl, so
 * setDataControl must come first when MessageBase or ImMessageState items lack tokens. search
 * lowercases each item's token or keywords, but not the key, and fills the shared matchedItems
 * list. ContactDetail fields are compared without lowercasing. release drops both lists, after
 * which search returns null.
 */
package com.ixrarel.mobile.android.app2;

import android.text.TextUtils;

import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgInfo;

import java.util.ArrayList;

/**
 * 执行本地搜索
 * 
 */
public class SearchManager
{


	private SearchDataControl dataControl = null;

	private static SearchManager instance = null;

	/**
	 * matchedItems is reused by every search, so a returned list changes on the next search or
	 * load.
	 */
	private ArrayList<Object> sourceItems = new ArrayList<Object>(50);
	private ArrayList<Object> matchedItems = new ArrayList<Object>();

	private SearchManager()
	{
	}

	public void setDataControl(SearchDataControl dataControl)
	{
		this.dataControl = dataControl;
	}

	public static SearchManager getInstance()
	{
		if (instance == null)
			instance = new SearchManager();

		return instance;
	}

	StringBuffer queryBuffer = new StringBuffer();

	char delimiter = 127;

	/**
	 * Both lists are cleared first. Items of other types are dropped. So are MessageBase and
	 * ImMessageState items without a name, OrgInfo items named "undefined" or with an empty name,
	 * and ContactDetail items without a mobile.
	 */
	public void loadItems(ArrayList<Object> items)
	{

		matchedItems.clear();
		sourceItems.clear();


		for (Object object : items)
		{
			if (object instanceof MessageBase)
			{
				MessageBase item = (MessageBase) object;
				if (!(TextUtils.isEmpty(item.name)))
				{
					// Resolved tokens are stored on the item, so later loads reuse them.
					if (TextUtils.isEmpty(item.token))
					{
						item.token = dataControl.resolveTextWithDefault(item.name, null);
					}
					sourceItems.add(item);
				}
				continue;
			}

		     if (object instanceof OrgInfo)
			{
				OrgInfo item = (OrgInfo) object;
				if (!(TextUtils.isEmpty(item.name)) && !("undefined".equals(item.name)))
				{
					sourceItems.add(item);
				}
				continue;
			}

		    if (object instanceof OrgInfo)
			{
				OrgInfo item = (OrgInfo) object;
				if (!(TextUtils.isEmpty(item.name)) && !("undefined".equals(item.name)))
				{
					sourceItems.add(item);
				}
				continue;
			}

		    if (object instanceof ContactDetail)
			{
				ContactDetail item = (ContactDetail) object;
				if (!(TextUtils.isEmpty(item.mobile)))
				{
					sourceItems.add(item);
				}
				continue;
			}
			
			if (object instanceof ImMessageState)
			{
				ImMessageState item = (ImMessageState) object;
				if (item.target != null && !TextUtils.isEmpty(item.target.name))
				{
					if (TextUtils.isEmpty(item.target.token))
					{
						item.target.token = dataControl.resolveTextWithDefault(item.target.name, null);
					}	
					sourceItems.add(item);
				}
				continue;
			}
		}

	}

	public ArrayList<Object> search(String key)
	{
		// Returns null when nothing is loaded; otherwise returns matchedItems, which may be empty.
		if ((sourceItems == null ? 0 : sourceItems.size()) == 0)
			return null;

		matchedItems.clear();
		queryBuffer.delete(0, queryBuffer.length());
		queryBuffer.append(key);

		String seq = queryBuffer.toString();

		for (Object object : sourceItems)
		{
			if (object instanceof MessageBase)
			{
				MessageBase item = (MessageBase) object;
				if (item.token != null && item.token.toLowerCase().indexOf(seq) >= 0)
				{
					// The indexOf check keeps each item once, at the cost of a linear scan per
					// match.
					if (matchedItems.indexOf(item) < 0)
						matchedItems.add(item);
				}
				continue;
			}

		    if (object instanceof OrgInfo)
			{
				OrgInfo item1 = (OrgInfo) object;

				// keywords is read without a null check, so OrgInfo items need it set.
				if (item1.keywords.toLowerCase().indexOf(seq) >= 0)
				{
					if (matchedItems.indexOf(item1) < 0)
						matchedItems.add(item1);
				}
				continue;
			}

		    if (object instanceof OrgInfo)
			{
				OrgInfo item1 = (OrgInfo) object;

				if (item1.keywords.toLowerCase().indexOf(seq) >= 0)
				{
					if (matchedItems.indexOf(item1) < 0)
						matchedItems.add(item1);
				}
				
				continue;
			}
			
		    if (object instanceof ContactDetail)
			{
				ContactDetail item1 = (ContactDetail) object;

				// A sender-name match adds the item, and the indexOf check on the session-key
				// match keeps it from being added twice.
				if (item1.senderName.contains(seq))
				{
					matchedItems.add(item1);
				}

				if (item1.sessionKey.indexOf(seq) >= 0)
				{
					if (matchedItems.indexOf(item1) < 0)
						matchedItems.add(item1);
				}
				continue;
			}

			if (object instanceof ImMessageState)
			{
				ImMessageState item = (ImMessageState) object;
				
				if (item.target != null && item.target.token != null && item.target.token.toLowerCase().indexOf(seq) >= 0)
				{
					if (matchedItems.indexOf(item) < 0)
						matchedItems.add(item);
				}
				
				continue;
			}			
		}

		return matchedItems;
	}

	public void release()
	{
		clearLists();
		sourceItems = null;
		matchedItems = null;
	}

	public void clearLists()
	{
		// Exceptions are swallowed here, for example the NullPointerException when release has
		// already nulled the lists.
		try
		{
			sourceItems.clear();
			matchedItems.clear();
		}
		catch (Exception ex)
		{

		}
	}

}
