/*
 * Fills in missing search tokens for MessageBase items on TaskExecutor and saves the results.
 * submitTask copies the list into a new SearchTask. The task posts event 0xaa, resolves tokens
 * through TextResolver, posts 0xab, then saves by mode. Mode 2 writes OtherContact entries to
 * ConfigStore; modes 1 and 0 write a code-to-token map to ConversationStore, with group set to
 * true or false. On an exception the task logs and posts 0xab with 1 as the fourth argument.
 */
package com.ixrarel.mobile.android.app2;

import android.content.Context;

import com.ixrarel.mobile.android.task.TaskExecutor;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.text.TextResolver;
import com.ixrarel.mobile.android.data.ConfigStore;
import com.ixrarel.mobile.android.data.ConversationStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.OtherContact;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.model.MessageBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDataControl
{
	private TaskExecutor accountManager = null;
	private ConversationStore contactsWriter;

	/**
	 * Both resolvers delegate to TextResolver.resolve: this one passes the given default and true,
	 * while resolveText passes null and false.
	 */
	public String resolveTextWithDefault(String token, String defaultValue)
	{
		return TextResolver.resolve(token, defaultValue, true);
	}

	public String resolveText(String token)
	{
		return TextResolver.resolve(token, null, false);
	}

	// 线程类
	class SearchTask implements Runnable
	{

		private ArrayList<Object> items = null;
		private int mode = 0;

		public SearchTask()
		{
			items = new ArrayList<Object>();
		}

		/**
		 * Copies the caller's list rather than keeping it, so the caller may change its list after
		 * submitTask.
		 */
		public void setItems(ArrayList<Object> items_)
		{
			items.clear();
			items.addAll(items_);
		}

		public void setMode(int mode)
		{
			this.mode = mode;
		}


		boolean enabled = true;

		public void run()
		{
			boolean valid = false;

			try
			{
				EventBus.getInstance().post((short) 0xaa, null, 0, 0, null);

				if (items != null)
				{
					int size = items.size();
					for (int i = 0; i < size; i++)
					{
						MessageBase item = (MessageBase) items.get(i);
						// Only items with an empty token and a name are resolved; an existing
						// token is kept.
						valid = (item.token == null || item.token.equals("")) && item.name != null;
						
						if (valid)
						{
							item.token = resolveTextWithDefault(item.name, null);
						}
						
					}
				}

				EventBus.getInstance().post((short) 0xab, null, 0, 0, null);

				if (items != null)
				{
					switch (mode)
					{
						// item.title must split into at least two parts; the second becomes the
						// company id, while code and the resolved token become the user id and
						// keywords.
						case 2:
							{
								ConfigStore writer = ServiceLocator.getConfigStore();
								List<OtherContact> contacts = new ArrayList<OtherContact>(items.size());
								for (int i = 0; i < items.size(); i++)
								{
									MessageBase item = (MessageBase) items.get(i);

									String[] uid_cid_domain = StringUtils.split(item.title);

									OtherContact contact = new OtherContact();
									contact.setUserId(item.code);
									contact.setKeywords(item.token);
									contact.setCompanyId(uid_cid_domain[1]);

									contacts.add(contact);
								}
								writer.saveEntries(contacts);
							}
							break;

						case 1:
							saveContacts(items, true);
							break;

						case 0:
							saveContacts(items, false);
							break;
					}

					// Any other mode saves nothing but still clears the copy.
					items.clear();
					items = null;
				}


			}
			catch (Exception ex)
			{
				// A failed cast to MessageBase or a too-short split also ends up here, skipping
				// the save.
				Logger.log("SeachDataControl", "[Exception: SeachDataControl] " + ex.toString());
				EventBus.getInstance().post((short) 0xab, null, 0, 1, null);
			}
		}

	}

	/**
	 * volatile so the double-checked lock in getInstance publishes a fully built instance.
	 */
	public static volatile SearchDataControl instance = null;

	/**
	 * The null check is repeated inside the lock, so only one instance is created.
	 */
	public static SearchDataControl getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (SearchDataControl.class)
			{
				if (instance == null)
				{
					instance = new SearchDataControl(context);
				}
			}
		}

		return instance;
	}

	private SearchDataControl(Context context)
	{
		accountManager = TaskExecutor.getInstance();
		contactsWriter = ServiceLocator.getConversationStore();

	}

	/**
	 * Null or empty lists start no task; each call runs its own task with its own copy.
	 */
	public void submitTask(ArrayList<Object> items, int mode)
	{
		if (items != null && items.size() != 0)
		{
			SearchTask task = new SearchTask();
			task.setItems(items);
			task.setMode(mode);
			accountManager.execute(task);
		}
	}

	private void saveContacts(ArrayList<Object> items, boolean group)
	{
		// When codes repeat, the last item's token wins.
		Map<String, String> sessions = new HashMap<String, String>(items.size());
		for (int i = 0; i < items.size(); i++)
		{
			MessageBase item = (MessageBase) items.get(i);

			sessions.put(item.code, item.token);
		}

		contactsWriter.saveMap(sessions, group);
	}

}
