/*
 * Applies server pushes and status traffic to the in-memory contact, department and presence
 * model. It also persists the changes through the conversation store and announces them on the
 * event bus. onSyncPush is the main entry: it dispatches on the flags and sync type of a pushed
 * ChatMessage2, requests follow-up data through the MessageManager, and hands department and
 * contact edits to applyDeptChange and applyContactChange. The presence handlers turn each
 * resource into a priority, keep ClientState.presenceMap current, and let applyPresence write the
 * chosen presence onto the matching member. setLogics must be called before any push reaches the
 * transfer or department paths, because those fields start as null.
 */
package com.ixrarel.mobile.android.logic.message;

import android.text.TextUtils;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.db.message.Company;
import com.ixrarel.mobile.android.db.message.Dept;
import com.ixrarel.mobile.android.db.message.MucChannel;
import com.ixrarel.mobile.android.db.message.UnionTitle;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.envelope.LabeledEnvelope;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.support.ItemHelper;
import com.ixrarel.mobile.android.helper.ServeState;
import com.ixrarel.mobile.android.logic.sync2.ContactSyncManager;
import com.ixrarel.mobile.android.logic.sync.SyncManager;
import com.ixrarel.mobile.android.logic.transfer.TransferManager;
import com.ixrarel.mobile.android.message.BaseManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImImageMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgEntry;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.model.VersionInfo;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.model2.ChatMessage2;
import com.ixrarel.mobile.android.protocol.data.ContactNotice;
import com.ixrarel.mobile.android.model2.ItemList;
import com.ixrarel.mobile.android.protocol.data.NoteList;
import com.ixrarel.mobile.android.protocol.data.PresenceList;
import com.ixrarel.mobile.android.model2.StopServiceInfo;
import com.ixrarel.mobile.android.model2.SyncList;
import com.ixrarel.mobile.android.model2.VoteInfo;
import com.ixrarel.mobile.android.data.AccountStore;
import com.ixrarel.mobile.android.data.ConversationStore;
import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.i18n.StringProvider;
import com.ixrarel.mobile.android.ac.collection.HashMultiMap;
import com.ixrarel.mobile.android.ac.collection.MultiMap;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageSyncHandler extends BaseManager
{
	private ChatDataManager appContext = null;
	private MessageManager syncClient = null;
	/**
	 * Company records keyed by company id, read as CompanyRecord whenever a jid or push names a
	 * company other than the user's own.
	 */
	private OrderedMap groupMap = null;
	/**
	 * Entries read as ImDeptInfo, each with its own member map; applyContactChange walks every
	 * entry to find groups holding a removed user, and applyPresence passes the map to ItemHelper
	 * on online transitions.
	 */
	private OrderedMap departmentMap = null;
	private TransferManager notifyLogic = null;
	private SyncManager deptLogic = null;
	private ContactSyncManager chatLogic = null;
	/**
	 * Members whose note changed during refreshUserStatus, filled by queueUserUpdate and written
	 * in one batch, then cleared; release sets it to null and queueUserUpdate recreates it on
	 * demand.
	 */
	private ArrayList<Object> pendingUsers = null;
	/**
	 * Broadcast ids still to fetch, taken from appContext.getRecentIds; handleBroadcast appends to
	 * it and treats an empty list as broadcast sync finished.
	 */
	private ArrayList<String> syncedIds = null;
	private DbRepository sessionCache;
	private AccountStore idFilter;
	private ConversationStore dbWriter;

	/**
	 * Collects collaborators and shared maps once; notifyLogic and deptLogic stay null until
	 * setLogics is called.
	 */
	public MessageSyncHandler(ChatDataManager context, ContactSyncManager imContactSyncManager, MessageManager clientSync, StringProvider prefs)
	{
		appContext = context;
		chatLogic = imContactSyncManager;
		groupMap = appContext.getDomains();
		departmentMap = appContext.getContacts();
		syncClient = clientSync;
		pendingUsers = new ArrayList<Object>();
		syncedIds = appContext.getRecentIds();
		sessionCache = ServiceLocator.getSyncStore();
		idFilter = ServiceLocator.getAccountStore();
		dbWriter = ServiceLocator.getConversationStore();
	}

	public void setLogics(TransferManager notify, SyncManager deptLogic)
	{
		this.notifyLogic = notify;
		this.deptLogic = deptLogic;
	}

	/**
	 * Marks the service stopped, stores 1 under the login name and closes the client before
	 * posting event 102, whose VersionInfo carries the stop flag and new login from the response.
	 */
	public void onStopServe(Object resp)
	{
		ServeState.stopped = true;
		LoginInfo login = UserSession.getInstance().getLoginInfo();
		if (null != login)
		{
			sessionCache.setIntValue(login.loginName, 1);
			sessionCache.hasKey(login.loginId);
		}
		StopServiceInfo info = (StopServiceInfo) resp;
		VersionInfo verInfo = new VersionInfo();
		verInfo.type = info.stopFlag;
		verInfo.version = info.newLogin;

		syncClient.close(Logger.buildTrace("EIM", "stopServeResponse", true));
		// Stop flag 6 is the only handled case: it clears the login name key written just above,
		// so for this flag the stored marker does not remain.
		switch (info.stopFlag)
		{
			case 6:
				if (null != login)
				{
					sessionCache.clearKey(login.loginName);
				}
				break;
			default:
				break;
		}

		EventBus.getInstance().post((short) 102, null, 0, 0, verInfo);
	}

	/**
	 * One push can carry several independent flags; each block below runs when its flag is set, in
	 * this order, so a single push may start broadcast fetches, offline polling, transfer updates
	 * and a structure change together. Null or ignored pushes are dropped at once.
	 */
	public void onSyncPush(Object resp)
	{
		if (null == resp)
		{
			return;
		}

		ChatMessage2 syncPush = (ChatMessage2) resp;

		if (syncPush.ignored == true)
		{
			return;
		}

		if (syncPush.hasBroadcast)
		{
			//处理广播消息
			handleBroadcast(syncPush);
			// App messages are fetched only together with broadcasts, with the same id filtering
			// and batching.
			handleAppMessages(syncPush);
		}

		if (syncPush.hasPresence)
		{
		}

		if (syncPush.hasUnread)
		{
			syncClient.pollOffline(null);
		}

		if (syncPush.ignored)
		{
		}

		if (syncPush.replyPending)
		{
			// notifyLogic must already be set through setLogics; the three updateTransferState
			// calls in this method differ only in the first byte and the payload.
			this.notifyLogic.updateTransferState((byte) 3, "", (byte) 2);
		}

		if (syncPush.hasTransferNotice)
		{
			this.notifyLogic.updateTransferState((byte) 4, syncPush.transferNoticeData, (byte) 2);
		}

		if (syncPush.pollChannels)
		{
			EventBus.getInstance().post((short) 105, null, 0, 0, Integer.valueOf(3));
		}
		if (syncPush.companySubscribed)
		{
			// A subscribed company gets its error count reset, load status 2 and syncing cleared,
			// is posted with event 24 and is then handed to the contact sync manager; an unknown
			// company id is ignored.
			CompanyRecord record = (CompanyRecord) groupMap.get(syncPush.companyId);
			if (record != null)
			{
				record.errorCount = 0;
				record.loadStatus = 2;
				record.syncing = false;
				EventBus.getInstance().post((short) 24, null, 0, 0, record);
				chatLogic.processContact(record);
			}
		}

		if (syncPush.hasInvite)
		{
			this.notifyLogic.updateTransferState((byte) 2, syncPush.inviteData, (byte) 2);
		}

		if (syncPush.hasUserMessages)
		{
			// Splits the comma-separated user names into queries of at most 10, skipping the own
			// account. Example: for 12 names a to l, the tenth name arrives with mem_count 9 and
			// a..j are sent; k is buffered and l, as the last index, sends k,l.
			StringBuilder sb = new StringBuilder();
			String[] uns = syncPush.userNames.split(",");
			int mem_count = 0;
			int mem_length = uns.length;
			for (int i = 0; i < mem_length; i++)
			{
				String userName = uns[i];
				if (idFilter.isSelf(userName))
				{
					continue;
				}
				if (mem_count >= 10)
				{
					continue;
				}
				// The closing name of a batch is appended without a comma, so each batch sent here
				// has no trailing separator.
				if (i == mem_length - 1 || mem_count == 9)//最后一次或者第10人时
				{
					sb.append(userName);
					mem_count++;
					if (mem_count > 0)
					{
						//添加请求
						String users = sb.toString();
						syncClient.queryUsers(users);
						//重置
						sb.delete(0, sb.length());
					}
					mem_count = 0;
				}
				else
				{
					sb.append(userName).append(",");
					mem_count++;
				}
			}
			// Names left in the builder, when the last array entry is the own account, are sent
			// as a final partial batch without the trailing comma.
			if (sb.length() > 0)
			{
				syncClient.queryUsers(sb.substring(0, sb.length() - 1));
			}
			sb.delete(0, sb.length());
		}

		if (syncPush.permissionsChanged)
		{
			EventBus.getInstance().post((short) 259, null, 0, 0, syncPush.permissions);
		}

		// Push types 1 to 5 all post event 105 with argument 2; pollChannels posts it with 3 and
		// syncType 0 with 1.
		switch (syncPush.pushType)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				EventBus.getInstance().post((short) 105, null, 0, 0, Integer.valueOf(2));
				break;
			default:
				break;
		}

		// Structure changes are applied only when syncType is not 255 and AppUtils.title already
		// holds a value; for contact and department changes the title is replaced by the new sync
		// version before the change is applied.
		if (syncPush.syncType != 255)
		{
			if (!TextUtils.isEmpty(AppUtils.title))
			{
				switch (syncPush.syncType)
				{
					case 0:
						EventBus.getInstance().post((short) 105, null, 0, 0, Integer.valueOf(1));
						break;

					case 1:
						if (syncPush.contactChange != null)
						{
							AppUtils.title = String.valueOf(syncPush.syncVersion);
							applyContactChange(syncPush);
						}
						break;

					case 2:
						if (syncPush.deptChange != null)
						{
							AppUtils.title = String.valueOf(syncPush.syncVersion);
							applyDeptChange(syncPush);
						}
						break;

					case 3:
						if (syncPush.sessorChange != null)
						{
							// Sessor changes edit the ImSettings sessor map: type 1 adds an entry
							// and rebuilds the map from the order list, type 3 removes one and
							// renumbers the rest, other types are ignored.
							ImSettings im = UserSession.getInstance().getImSettings();
							switch (syncPush.sessorChange.type)
							{
								case 1:
								{
									im.version = syncPush.syncVersion;
									ImImageMessage sess = new ImImageMessage();
									sess.id = syncPush.sessorChange.id;
									sess.version = syncPush.sessorChange.version;
									sess.company = im;
									im.sessors.put(sess.id, sess);

									// Rebuilding from the order string keeps only listed ids, so
									// any entry missing from the list, including the one just
									// added, leaves im.sessors. Example: order "5,2" gives entry 5
									// order 1 and entry 2 order 2.
									String[] ids = syncPush.sessorChange.order.split(",");
									int lens = ids.length;
									OrderedMap buffer = new OrderedMap();
									for (int i = 0; i < lens; i++)
									{
										ImImageMessage s = (ImImageMessage) im.sessors.get(ids[i]);
										if (s != null)
										{
											s.order = i + 1;
											buffer.put(s.id, s);
										}
									}
									im.sessors = null;
									im.sessors = buffer;
									ItemHelper.sortWithComparator(new ItemHelper.SegmentComparator(), im.sessors.toList());

									// The new entry and the company are mapped to storage rows and
									// attached before event 147 is posted with the entry.
									UnionTitle title = DataMapper.toUnionTitle(sess);
									Company group = DataMapper.toCompany(im, false);
									dbWriter.attachContact(title, group);
									EventBus.getInstance().post((short) 147, null, 0, 0, sess);
								}
								break;

								case 3:
								{
									ImImageMessage sess = (ImImageMessage) im.sessors.get(syncPush.sessorChange.id);
									if (sess != null)
									{
										im.version = syncPush.syncVersion;
										// After removal the remaining entries are renumbered from
										// 1 in map order so the orders stay contiguous; the
										// removal is then stored with the new version string.
										im.sessors.remove(sess);
										int listLength = im.sessors.size();
										for (int i = 0; i < listLength; i++)
										{
											ImImageMessage children = (ImImageMessage) im.sessors.getAt(i);
											if (children != null)
											{
												children.order = i + 1;
											}
										}
										dbWriter.hasEntry(im.id, sess.id, String.valueOf(im.version));
									}
								}
								break;
								default:
									break;
							}
						}
						break;
					default:
						break;
				}//end switch
			}
		}
	}

	/**
	 * Ids for which the profile store's removeKey returns false are recorded in syncedIds and
	 * fetched; ids for which it returns true are skipped. Finished state is set only when
	 * syncedIds is empty, and listeners are notified either way.
	 */
	private void handleBroadcast(Object t_)
	{
		ChatMessage2 syncPush = (ChatMessage2) t_;
		if (null != syncPush)
		{
			StringBuffer buffer = new StringBuffer();
			if (!TextUtils.isEmpty(syncPush.broadcastIds))
			{
				String[] betchMIds = syncPush.broadcastIds.split(",");
				StringBuilder sb = new StringBuilder();
				for (String batchMId : betchMIds)
				{
					if (!ServiceLocator.getProfileStore().removeKey(batchMId))
					{
						syncedIds.add(batchMId);
						sb.append(batchMId).append(",");
					}
				}
				if (syncedIds.size() <= 0)
				{
					BroadcastState.finished = true;
				}

				BroadcastNotifier.notifyChanged();
				buffer.delete(0, buffer.length());
				if (!TextUtils.isEmpty(sb.toString()))
				{
					// The collected string ends with a comma; AppUtils.splitWithLimit cuts it with
					// a limit of 20, and each piece becomes one pollMessages request.
					List<String> batchs = AppUtils.splitWithLimit(sb.toString(), ",", Integer.valueOf(20));
					for (String idBatch : batchs)
					{
						syncClient.pollMessages(idBatch);
						Logger.info("获取广播消息m_sync:" + idBatch, new Object[0]);
					}

				}
			}
			else
			{
				// An empty id list means nothing is pending, so broadcast sync is marked finished
				// immediately.
				BroadcastState.finished = true;
				BroadcastNotifier.notifyChanged();
			}
		}
	}

	/**
	 * Same filtering and batching as handleBroadcast, but the ids are not added to syncedIds and
	 * the finished state is untouched.
	 */
	private void handleAppMessages(Object t_)
	{
		ChatMessage2 syncPush = (ChatMessage2) t_;
		if (null != syncPush && !TextUtils.isEmpty(syncPush.appMessageIds))
		{
			String[] betchMIds = syncPush.appMessageIds.split(",");
			StringBuilder sb = new StringBuilder();
			for (String batchMId : betchMIds)
			{
				if (!ServiceLocator.getProfileStore().removeKey(batchMId))
				{
					sb.append(batchMId).append(",");
				}
			}
			if (!TextUtils.isEmpty(sb.toString()))
			{
				List<String> batchs = AppUtils.splitWithLimit(sb.toString(), ",", Integer.valueOf(20));
				for (String idBatch : batchs)
				{
					syncClient.pollMessages(idBatch);
					Logger.info("获取应用消息m_sync:" + idBatch, new Object[0]);
				}

			}
		}
	}

	/**
	 * Edits the department tree in ImSettings for one pushed change: type 1 adds, 2 moves, 3
	 * deletes and 4 reorders. Each type ends in a store call and event 145 with its own sub-code.
	 * The settings version is set first for every type, even if the change is then skipped.
	 */
	private void applyDeptChange(ChatMessage2 syncPush)
	{
		ImFileMessage dept = null;
		ImFileMessage parent = null;
		ImSettings imSettings = UserSession.getInstance().getImSettings();
		imSettings.version = syncPush.syncVersion;
		switch (syncPush.deptChange.type)
		{
			case 1:
			{
				dept = new ImFileMessage();
				dept.id = syncPush.deptChange.id;
				dept.version = syncPush.deptChange.version;
				dept.company = imSettings;
				// Parent id "0" marks a top-level department: it gets parent id "-1", and topDepts
				// is rebuilt with department "0" first when present, then the order list. Every id
				// in the order list must resolve through findDept, since its order is set without
				// a null check.
				if (syncPush.deptChange.parentId.equals("0"))
				{
					dept.parentId = "-1";
					imSettings.deptMap.put(dept.id, dept);
					imSettings.topDepts.put(dept.id, dept);
					OrderedMap ob = new OrderedMap();
					String[] parentIds = syncPush.deptChange.order.split(",");
					int lens = parentIds.length;
					ImFileMessage s0 = (ImFileMessage) imSettings.findDept("0");
					if (s0 != null)
					{
						ob.put(s0.id, s0);
					}
					for (int i = 0; i < lens; i++)
					{
						ImFileMessage s = (ImFileMessage) imSettings.findDept(parentIds[i]);
						s.order = i + 1;
						ob.put(s.id, s);
					}
					imSettings.topDepts = null;
					imSettings.topDepts = ob;
				}
				else
				{
					// For a nested department the parent must already be in deptMap; if it is
					// missing, the new department still enters deptMap, with no parent link, and
					// parent stays null for the store call.
					parent = (ImFileMessage) imSettings.deptMap.get(syncPush.deptChange.parentId);
					if (parent != null)
					{
						dept.parent = parent;
						// Depth is one more than the parent's depth.
						dept.depth = (short) (parent.depth + 1);
						parent.children.put(dept.id, dept);
						String order = syncPush.deptChange.order;
						// A null order string yields an empty map, so parent.children is emptied,
						// including the child just added; every listed id must already be a child
						// of parent.
						String[] parentIds = order == null ? null : order.split(",");
						int lens = parentIds == null ? 0 : parentIds.length;
						OrderedMap ob = new OrderedMap();
						for (int i = 0; i < lens; i++)
						{
							ImFileMessage s = (ImFileMessage) parent.children.get(parentIds[i]);
							s.order = i + 1;
							ob.put(s.id, s);
						}
						parent.children = null;
						parent.children = ob;
					}
				}
				imSettings.deptMap.put(dept.id, dept);
				EventBus.getInstance().post((short) 145, Byte.valueOf((byte) 5), 0, 0, imSettings);
				Dept department = DataMapper.toDept(dept);
				Dept parentDept = DataMapper.toDept(parent);
				// The store receives the company's whole top-level list, converted with
				// DataMapper, alongside the department and its parent.
				ArrayList<Object> list = dept.company.topDepts.toList();
				List<Dept> children = new ArrayList<Dept>(list.size());
				for (Object deptTmp : list)
				{
					children.add(DataMapper.toDept((TreeNode) deptTmp));
				}
				/**********store sync**********/
				dbWriter.linkGroupMembers(department, parentDept, children, String.valueOf(imSettings.version));
			}
			break;

			case 2:
			{
				dept = (ImFileMessage) imSettings.deptMap.get(syncPush.deptChange.id);
				dept.version = syncPush.deptChange.version;
				// A parentless department counts as "-1" while the push uses "0" for the top
				// level, so a department already at the top with push parent "0" still takes the
				// move path and rebuilds topDepts.
				String oldPid = dept.parent == null ? "-1" : dept.parent.id;
				String newPid = syncPush.deptChange.parentId;
				if (!oldPid.equals(newPid))
				{
					if (oldPid.equals("-1"))
					{
						imSettings.topDepts.remove(dept.id);
						parent = null;
					}
					else
					{
						parent = (ImFileMessage) imSettings.deptMap.get(oldPid);
						if (parent != null)
						{
							// Counts are subtracted along the whole old ancestor chain before the
							// child leaves, and the remaining siblings are renumbered 1 to n.
							adjustNodeCounts(parent, dept, (byte) 2);
							parent.children.remove(dept.id);
							int length = parent.children.size();
							for (int i = 0; i < length; i++)
							{
								ImFileMessage sess = (ImFileMessage) parent.children.getAt(i);
								sess.order = i + 1;
							}
						}
					}
					if (!newPid.equals("0"))
					{
						ImFileMessage newParent = (ImFileMessage) imSettings.deptMap.get(newPid);
						if (newParent != null)
						{
							newParent.children.put(dept.id, dept);
							OrderedMap ob = new OrderedMap();
							String[] parentIds = syncPush.deptChange.order.split(",");
							int lens = parentIds.length;
							for (int i = 0; i < lens; i++)
							{
								ImFileMessage s = (ImFileMessage) newParent.children.get(parentIds[i]);
								s.order = i + 1;
								ob.put(s.id, s);
							}
							newParent.children = null;
							newParent.children = ob;
							dept.parent = newParent;
							dept.parentId = newParent.id;
							// Adds the department's counts to newParent and every ancestor above
							// it, and sets the department's depth from the length of that chain.
							adjustNodeCounts(newParent, dept, (byte) 1);
						}
					}
					else
					{
						OrderedMap ob = new OrderedMap();
						String[] parentIds = syncPush.deptChange.order.split(",");
						int lens = parentIds.length;
						dept.parent = null;
						dept.parentId = "-1";
						ImFileMessage s0 = (ImFileMessage) imSettings.findDept("0");
						if (s0 != null)
						{
							ob.put(s0.id, s0);
						}
						for (int i = 0; i < lens; i++)
						{
							ImFileMessage s = (ImFileMessage) imSettings.findDept(parentIds[i]);
							s.order = i + 1;
							ob.put(s.id, s);
						}
						imSettings.topDepts = null;
						imSettings.topDepts = ob;
						// A move to the top passes a null parent, so no counts change and the
						// depth becomes 1.
						adjustNodeCounts(null, dept, (byte) 1);
					}
				}
				// Depths of the whole subtree are recomputed after any change of this type,
				// because each descendant's depth follows from its new position.
				resortChildren(dept);
				Dept department = DataMapper.toDept(dept);
				Dept parentDept = DataMapper.toDept(parent);
				ArrayList<Object> list = dept.company.topDepts.toList();
				List<Dept> children = new ArrayList<Dept>(list.size());
				for (Object deptTmp : list)
				{
					children.add(DataMapper.toDept((TreeNode) deptTmp));
				}
				// The company row carries the top-level list and is attached to the department as
				// its extra object, so one linkMemberPair call stores the department, its old
				// parent and the company ordering.
				Company group = DataMapper.toCompany(dept.company, false);
				group.setMembers(children);
				department.setExtra(group);
				/**********store sync**********/
				dbWriter.linkMemberPair(department, parentDept, String.valueOf(dept.company.version));
				EventBus.getInstance().post((short) 145, Byte.valueOf((byte) 6), 0, 0, imSettings);
			}
			break;

			case 3:
			{
				// An unknown id ends the method here, after the settings version has already been
				// set.
				dept = (ImFileMessage) imSettings.deptMap.get(syncPush.deptChange.id);
				if (dept == null)
				{
					return;
				}
				parent = (ImFileMessage) dept.parent;
				if (parent != null)
				{
					parent.children.remove(dept.id);
					int length = parent.children.size();
					for (int i = 0; i < length; i++)
					{
						ImFileMessage sess = (ImFileMessage) parent.children.getAt(i);
						sess.order = i + 1;
					}
				}
				else
				{
					imSettings.topDepts.remove(dept.id);
				}
				imSettings.deptMap.remove(dept.id);
				Dept department = DataMapper.toDept(dept);
				// dept.parent still points to the former parent here, so the stored row keeps the
				// link it had before deletion.
				department.setParent(DataMapper.toDept(dept.parent));
				/**********store sync**********/
				dbWriter.setMemberName(department, String.valueOf(syncPush.syncVersion));
				EventBus.getInstance().post((short) 145, Byte.valueOf((byte) 7), 0, 0, imSettings);
			}
			break;

			case 4:
			{
				// Reorder only: nothing is added or removed. Parent "0" reorders the top level and
				// stores it with a null department; any other id reorders that department's
				// children through deptMap, and an unknown parent skips the store call but still
				// posts the event.
				if (syncPush.deptChange.parentId.equals("0")) //order whole floor
				{
					OrderedMap ob = new OrderedMap();
					String[] parentIds = syncPush.deptChange.order.split(",");
					int lens = parentIds.length;
					ImFileMessage s0 = (ImFileMessage) imSettings.findDept("0");
					if (s0 != null)
					{
						ob.put(s0.id, s0);
					}
					for (int i = 0; i < lens; i++)
					{
						ImFileMessage s = (ImFileMessage) imSettings.findDept(parentIds[i]);
						s.order = i + 1;
						ob.put(s.id, s);
					}
					imSettings.topDepts = null;
					imSettings.topDepts = ob;
					ArrayList<Object> list = imSettings.topDepts.toList();
					List<Dept> children = new ArrayList<Dept>(list.size());
					for (Object deptTmp : list)
					{
						children.add(DataMapper.toDept((TreeNode) deptTmp));
					}
					Company group = DataMapper.toCompany(imSettings, false);
					group.setMembers(children);
					dbWriter.linkMember(null, group, String.valueOf(syncPush.syncVersion));
				}
				else
				{
					dept = (ImFileMessage) imSettings.deptMap.get(syncPush.deptChange.parentId);
					if (dept != null)
					{
						String[] parentIds = syncPush.deptChange.order.split(",");
						int lens = parentIds.length;
						OrderedMap map = new OrderedMap();
						for (int i = 0; i < lens; i++)
						{
							ImFileMessage s = (ImFileMessage) imSettings.deptMap.get(parentIds[i]);
							s.order = i + 1;
							map.put(s.id, s);
						}
						dept.children = null;
						dept.children = map;
						Dept department = DataMapper.toDept(dept);
						Company group = DataMapper.toCompany(imSettings, false);
						dbWriter.linkMember(department, group, String.valueOf(syncPush.syncVersion));
					}
				}
				EventBus.getInstance().post((short) 145, Byte.valueOf((byte) 8), 0, 0, imSettings);
			}
			break;
			default:
				break;
		}//end switch
	}

	/**
	 * Walks the subtree depth first, recomputing each child's depth through adjustNodeCounts with
	 * operation 3, which leaves counts unchanged. Below the first level, children maps must be
	 * non-null, since node.children.size() is read directly.
	 */
	private void resortChildren(ImFileMessage parentNode)
	{
		if (parentNode.children != null)
		{
			int length = parentNode.children.size();
			for (int i = 0; i < length; i++)
			{
				ImFileMessage node = (ImFileMessage) parentNode.children.getAt(i);
				adjustNodeCounts(parentNode, node, (byte) 3);
				if (node.children.size() > 0)
				{
					resortChildren(node);
				}
			}
		}
	}

	// operation: 1 = node added, 2 = node removed, 3 = node reordered
	private void adjustNodeCounts(ImFileMessage parent, ImFileMessage node, byte operation)
	{
		// Walks from parent to the root, applying the count change at each ancestor and counting
		// levels. Example: a node whose parent is top level ends with depth 2, starting at 1 plus
		// one ancestor. Removal clamps at 0, so counts never go negative.
		int depth = 1;
		while (parent != null)
		{
			depth++;
			short dp = (short) depth;
			switch (operation)
			{
				case 1:
					parent.totalCount = parent.totalCount + node.totalCount;
					parent.onlineCount = parent.onlineCount + node.onlineCount;
					break;
				case 2:
					int count = parent.totalCount - node.totalCount;
					count = count <= 0 ? 0 : count;
					parent.totalCount = count;
					count = parent.onlineCount - node.onlineCount;
					count = count <= 0 ? 0 : count;
					parent.onlineCount = count;
					break;
				default:
					break;
			}
			parent = (ImFileMessage) parent.parent;
			depth = dp;
		}
		// Depth is written for add and reorder only; a removed node keeps its old depth.
		if (3 == operation || 1 == operation)
		{
			node.depth = (short) depth;
		}
	}

	/**
	 * Types 1 and 2 send a ContactNotice of type 4 or 5 to the client, type 3 removes a member
	 * locally, and type 4 only posts event 145 with sub-code 1.
	 */
	public void applyContactChange(ChatMessage2 syncPush)
	{
		ContactNotice cn = new ContactNotice();
		switch (syncPush.contactChange.type)
		{
			case 1:
				cn.userId = syncPush.contactChange.userId;
				cn.type = 4;
				cn.deptId = syncPush.contactChange.deptId;
				if (null != syncPush.contactChange.flag)
				{
					// autoAccepted is true only when the flag is exactly "0"; with a null flag it
					// keeps the ContactNotice default.
					cn.autoAccepted = syncPush.contactChange.flag.equals("0");
				}
				syncClient.sendContactNotice(cn);
				break;

			case 2:
				cn.userId = syncPush.contactChange.userId;
				cn.type = 5;
				cn.deptId = syncPush.contactChange.deptId;
				syncClient.sendContactNotice(cn);
				break;

			case 3:
			{
				String uId = syncPush.contactChange.userId;
				ImSettings im = UserSession.getInstance().getImSettings();
				ImLocContact contact = (ImLocContact) im.members.get(uId);
				if (contact != null)
				{
					// A member with no department uses an empty id, which finds no department, so
					// only company-level and group counts change.
					String pid = contact.dept != null ? contact.dept.id : "";
					im.memberCount--;
					// State 2 marks the member as removed; the note and presence handlers skip
					// members in this state.
					contact.setState(2);
					ImFileMessage dept = (ImFileMessage) im.deptMap.get(pid);
					if (dept != null)
					{
						ImLocContact mbl = (ImLocContact) dept.members.get(uId);
						// contact.owner (its title) and the matching sessor entry must exist whenever
						// the department is found, or this line throws a NullPointerException.
						String cId = contact.owner.id;
						dept.memberCount--;
						// removeCounts lowers the totals along the department's ancestor chain,
						// using mbl, the member entry stored in the department itself.
						removeCounts(dept, mbl);
						OrgEntry caudit = (OrgEntry) im.sessors.get(cId);
						ImLocContact auth = (ImLocContact) caudit.members.get(uId);
						caudit.memberCount--;
					}
					int groupCount = departmentMap.size();
					boolean stack = false;
					String deptGN = null;
					// Every group holding the user is updated, but only the id of the last match
					// is kept for the event 146 lookup.
					for (int i = 0; i < groupCount; i++)
					{
						ImDeptInfo groupInfo = (ImDeptInfo) departmentMap.getAt(i);
						MessageBase msgc = (MessageBase) groupInfo.members.get(uId);
						if (msgc != null)
						{
							deptGN = groupInfo.id;
							msgc.setState(2);
							if (msgc.onlineStatus != 0)
							{
								groupInfo.onlineCount--;
							}
							groupInfo.memberCount--;
							stack = true;
						}
					}
					contact.onlineStatus = 0;
					int length = im.members.size();
					// Members placed after the removed one move up by one so floor order stays
					// contiguous. Example: removing order 3 turns 4 and 5 into 3 and 4, while the
					// removed contact keeps 3.
					for (int i = 0; i < length; i++)//reorder floor items
					{
						ImLocContact float_ = (ImLocContact) im.members.getAt(i);
						if (float_.floorOrder > contact.floorOrder)
						{
							float_.floorOrder--;
						}
					}
					/**********store sync**********/
					dbWriter.insertEntry(pid, contact.owner.id, contact.sender.id, contact.id, contact.floorOrder, String.valueOf(syncPush.syncVersion));
					EventBus.getInstance().post((short) 145, Byte.valueOf((byte) 4), 0, 0, im);
					if (stack)
					{
						// deptLogic comes from setLogics and must be set before a type 3 change
						// arrives.
						ImDeptInfo info = deptLogic.getItem(deptGN);
						EventBus.getInstance().post((short) 146, null, 0, 0, info);
					}
				}
			}
			break;

			case 4:
				EventBus.getInstance().post((short) 145, Byte.valueOf((byte) 1), 0, 0, null);
				break;
			default:
				break;
		}
	}

	/**
	 * Recurses to the root: each non-root node loses one from totalCount, and one from onlineCount
	 * if the member is online, while the root loses one from totalCount only.
	 */
	private void removeCounts(TreeNode dept, ImLocContact contact)
	{
		if (dept.parent != null)
		{
			if (contact.onlineStatus != 0)
			{
				dept.onlineCount--;
			}
			dept.totalCount--;
			removeCounts(dept.parent, contact);
		}
		else
		{
			dept.totalCount--;
		}
	}

	////////////////////////////////////////user note update//////////////////////////////////////
	public void updateUserNote(Object data)
	{
		// The jid is split into a user part infos[0] and a domain part infos[1]; the domain picks
		// the own company or another company record. Own-company notes are stored with flag false,
		// others with true. An unknown company posts event 187 with a null member, and any
		// exception is printed and swallowed.
		try
		{
			MessageBase ug = null;
			ItemList item = (ItemList) data;
			String[] infos = StringUtils.splitJid(item.jid);
			ImSettings imSettings = UserSession.getInstance().getImSettings();
			if (infos[1].equals(imSettings.id))
			{
				ug = (MessageBase) imSettings.members.get(infos[0]);
				if (ug == null || ug.getState() == 2)
				{
					return;
				}
				ug.note = item.note;
				/**********store sync**********/
				dbWriter.setFlag(ug.id, ug.note, false);
			}
			else
			{
				CompanyRecord group = (CompanyRecord) groupMap.get(infos[1]);
				if (null != group)
				{
					ug = (MessageBase) group.members.get(infos[0]);
					if (ug == null || ug.getState() == 2)
					{
						return;
					}
					ug.note = item.note;
					/**********store sync**********/
					dbWriter.setFlag(ug.id, ug.note, true);
				}
			}
			EventBus.getInstance().post((short) 187, null, 0, 0, ug);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void updateSelfNote(Object data)
	{
		// A null note is stored and cached as an empty string.
		String noteStr = data != null ? data.toString() : "";
		UserSession.getInstance().getSelf().note = noteStr;
		/**********store sync**********/
		dbWriter.setFlag(UserSession.getInstance().getSelf().id, noteStr, false);
		EventBus.getInstance().post((short) 185, null, 0, 0, null);
	}
	//////////////////////////////////////user status update////////////////////////////////////////
	public void refreshUserStatus(Object gid, Object data)
	{
		// Replaces notes in full: a null gid clears every note in the own company, otherwise each
		// comma-separated company id is cleared and unknown ids are skipped. The cleared notes are
		// written first, then the new notes from data are applied; flush is true only for other
		// companies.
		ImSettings imSettings;
		if (gid == null)
		{
			imSettings = UserSession.getInstance().getImSettings();
			int length = imSettings.members.size();
			for (int i = 0; i < length; i++)
			{
				MessageBase contact = (MessageBase) imSettings.members.getAt(i);
				contact.note = "";
			}
			notifyUserListChanged(imSettings.members.toList(), false);
		}
		else
		{
			String[] floorIds = gid.toString().split(",");
			for (String floorId : floorIds)
			{
				CompanyRecord dept = (CompanyRecord) groupMap.get(floorId);
				if (dept != null)
				{
					int length = dept.members.size();
					for (int i = 0; i < length; i++)
					{
						MessageBase mbl = (MessageBase) dept.members.getAt(i);
						mbl.note = "";
					}
					notifyUserListChanged(dept.members.toList(), true);
				}
			}
		}
		NoteList list = (NoteList) data;
		int length = list.notes == null ? 0 : list.notes.size();
		for (int i = 0; i < length; i++)
		{
			ItemList item = list.notes.get(i);
			queueUserUpdate(item);//update user note
		}
		// Only members whose notes arrived are written in this second batch; clearing the list
		// makes the next call start empty.
		notifyUserListChanged(pendingUsers, gid != null);
		pendingUsers.clear();
	}

	/**
	 * Same lookup as updateUserNote but without a storage write; the member is queued for the
	 * batch write in refreshUserStatus, and event 187 is still posted for each item.
	 */
	private void queueUserUpdate(ItemList item)
	{
		if (pendingUsers == null)
		{
			pendingUsers = new ArrayList<Object>();
		}
		String[] infos = StringUtils.splitJid(item.jid);
		ImSettings imSettings = UserSession.getInstance().getImSettings();
		MessageBase ug = null;
		if (infos[1].equals(imSettings.id))
		{
			ug = (MessageBase) imSettings.members.get(infos[0]);
			if (ug == null || ug.getState() == 2)
			{
				return;
			}
			ug.note = item.note;
			pendingUsers.add(ug);
		}
		else
		{
			CompanyRecord group = (CompanyRecord) groupMap.get(infos[1]);
			if (null != group)
			{
				ug = (MessageBase) group.members.get(infos[0]);
				if (ug == null || ug.getState() == 2)
				{
					return;
				}
				ug.note = item.note;
				pendingUsers.add(ug);
			}
		}
		EventBus.getInstance().post((short) 187, null, 0, 0, ug);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void onPresenceChanged(Object presence)
	{
		// Status 0 drops the reporting resource and announces the best remaining presence; any
		// other status replaces that resource's entry with the new presence and announces the best
		// of the user's set. Both branches also remove entries with a null resource, and nothing
		// happens while presenceMap is null.
		if (presence instanceof VoteInfo)
		{
			VoteInfo userPresence = (VoteInfo) presence;
			normalizeStatus(userPresence);
			if (0 == userPresence.status)
			{
				if (ClientState.presenceMap != null)
				{
					Set<VoteInfo> userPresences = ClientState.presenceMap.get(userPresence.userId);
					Iterator<VoteInfo> itr = userPresences.iterator();
					while (itr.hasNext())
					{
						VoteInfo vote = itr.next();
						if (vote.userId.equals(userPresence.userId))
						{
							if (vote.resource == null)
							{
								itr.remove();
							}
							if (vote.resource != null && vote.resource.equals(userPresence.resource))
							{
								itr.remove();
							}
						}
					}
					// When no resource remains, notifyPresence falls back to the offline presence
					// itself, so the member is shown offline.
					notifyPresence(userPresences, userPresence);
				}
			}
			else
			{
				if (ClientState.presenceMap != null)
				{
					Iterator<VoteInfo> itr = ClientState.presenceMap.get(userPresence.userId).iterator();
					while (itr.hasNext())
					{
						VoteInfo vote = itr.next();
						if (vote.userId.equals(userPresence.userId))
						{
							if (vote.resource == null)
							{
								itr.remove();
							}
							if (vote.resource != null && vote.resource.equals(userPresence.resource))
							{
								itr.remove();
							}
						}
					}
					ClientState.presenceMap.put(userPresence.userId, userPresence);
					// notifyPresence receives a copied set of the user's presences taken after the
					// new one was added.
					Set<VoteInfo> userPresences = new HashSet<VoteInfo>();
					userPresences.addAll(ClientState.presenceMap.get(userPresence.userId));
					notifyPresence(userPresences, userPresence);
				}
			}
		}
	}

	/**
	 * Sorts by ascending priority and applies the first entry, so the lowest priority number wins.
	 * Equal priorities compare as 0 and keep the set's iteration order. Example: presences from
	 * "EIM" (1) and "mip" (2) apply the "EIM" one.
	 */
	private void notifyPresence(Set<VoteInfo> userPresences, VoteInfo userPresence)
	{
		if (userPresences.size() > 0)
		{
			ArrayList<Object> pls = new ArrayList<Object>();
			pls.addAll(userPresences);
			//按优先级值从小到大排序
			Collections.sort(pls, new Comparator<Object>()
			{
				@Override
				public int compare(Object lhs, Object rhs)
				{
					VoteInfo lhsPre = (VoteInfo) lhs;
					VoteInfo rhsPre = (VoteInfo) rhs;
					int comparePriority = 0;
					if (lhsPre == null)
					{
						comparePriority = -1;
					}
					else
					{
						if (rhsPre == null)
						{
							comparePriority = 1;
						}
						else
						{
							int lhsPriority = lhsPre.priority;
							int rhsPriority = rhsPre.priority;
							if (lhsPriority != rhsPriority)
							{
								//优先级不相等时才进入排序
								if (lhsPriority <= rhsPriority)
								{
									comparePriority = -1;
								}
								else
								{
									comparePriority = 1;
								}
							}

						}
					}
					return comparePriority;
				}
			});

			VoteInfo deleteDevice = (VoteInfo) pls.get(0);
			applyPresence(deleteDevice);
		}
		else
		{
			if (userPresence != null)
			{
				applyPresence(userPresence);
			}
		}
	}

	/**
	 * Sets priority and level together: "EIM" or "osx" gives 1, "HTTP" gives 3, any other resource
	 * starting with 'm' or 'p' gives 2. Any other resource, or a null one, keeps its current
	 * values.
	 */
	private void normalizeStatus(VoteInfo presence)
	{
		if (presence != null && presence.resource != null)
		{

			if ("EIM".equalsIgnoreCase(presence.resource) || "osx".equalsIgnoreCase(presence.resource))
			{
				presence.priority = 1;
				presence.level = 1;
			}
			else if ("HTTP".equalsIgnoreCase(presence.resource))
			{
				presence.priority = 3;
				presence.level = 3;
			}
			else if (presence.resource.charAt(0) == 'm' || presence.resource.charAt(0) == 'p')
			{
				presence.priority = 2;
				presence.level = 2;
			}
		}

	}

	/**
	 * A single VoteInfo is applied directly, without touching presenceMap. A PresenceList is
	 * normalised, grouped by user and merged into presenceMap, which is created if absent; each
	 * user's best presence is then chosen from this batch only, not from the merged map.
	 */
	public void onStatusBatch(Object presence)
	{
		try
		{
			if (presence instanceof VoteInfo)
			{
				VoteInfo userPresence = (VoteInfo) presence;
				applyPresence(userPresence);
			}
			if (presence instanceof PresenceList)
			{
				PresenceList pl = (PresenceList) presence;
				if (pl.presences != null)
				{
					int length = pl.presences.size();
					MultiMap<String, VoteInfo> list = new HashMultiMap<String, VoteInfo>();
					for (int i = 0; i < length; i++)
					{
						VoteInfo item = pl.presences.get(i);
						normalizeStatus(item);
						list.put(item.userId, item);
					}
					if (ClientState.presenceMap == null)
					{
						ClientState.presenceMap = new HashMultiMap<String, VoteInfo>();
					}
					ClientState.presenceMap.putAll(list);
					for (String key : list.keySet())
					{
						Set<VoteInfo> userPresences = new HashSet<VoteInfo>();
						userPresences.addAll(list.get(key));
						notifyPresence(userPresences, null);
					}
				}
			}
		}
		catch (Exception ex)
		{
			Logger.error(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Maps the resource to a client status and network type: netType 1 for "EIM" or "osx", 3 for
	 * "HTTP", 2 for mip, mwp7, mwp8, pga, mga and pip, and 0 otherwise. The presence is then
	 * written onto the member found by jid and onto the friend entry; for the own user it also
	 * sets ClientState.selfOnDesktop.
	 */
	private void applyPresence(VoteInfo presence)
	{
		int netType;
		int statusType;
		if (presence.resource != null)
		{
			String type = presence.resource;
			if (type.equalsIgnoreCase("mip"))
			{
				statusType = 3;
				netType = 2;
			}
			else if (type.equalsIgnoreCase("mwp7") || type.equalsIgnoreCase("mwp8"))
			{
				statusType = 5;
				netType = 2;
			}
			else if (type.equalsIgnoreCase("pga") || type.equalsIgnoreCase("mga"))
			{
				statusType = 4;
				netType = 2;
			}
			else if (type.equalsIgnoreCase("EIM") || type.equalsIgnoreCase("osx"))
			{
				statusType = 0;
				netType = 1;
			}
			else if (type.equalsIgnoreCase("HTTP"))
			{
				statusType = 0;
				netType = 3;
			}
			else if (type.equalsIgnoreCase("pip"))
			{
				statusType = 7;
				netType = 2;
			}
			else
			{
				statusType = 0;
				netType = 0;
			}
		}
		else
		{
			statusType = 0;
			netType = 0;
		}

		String[] infos = StringUtils.splitJid(presence.userId);
		int onlineStatus = presence.status;
		MessageBase ug = null;
		ImSettings imSettings = UserSession.getInstance().getImSettings();
		if (infos[1].equals(imSettings.id))
		{
			ug = (MessageBase) imSettings.members.get(infos[0]);
			if (ug == null || ug.getState() == 2)
			{
				return;
			}
			int oldStatus = ug.onlineStatus;
			ug.clientStatus = (short) statusType;
			ug.netType = (short) netType;
			ug.onlineStatus = onlineStatus;
			ug.updateTime = presence.updateTime;
			ug.statusMessage = presence.statusMessage;
			// Transitions are detected against the stored status before it is overwritten; only a
			// change between zero and non-zero adjusts group counts through ItemHelper and posts
			// event 159 or 160, while event 25 is posted for every update.
			if (oldStatus != 0 && onlineStatus == 0)//on-->off
			{
				ItemHelper.applyPendingUpdate(departmentMap, ug, (byte) 2);
				EventBus.getInstance().post((short) 160, null, 0, 0, ug);
			}
			if (oldStatus == 0 && onlineStatus != 0)//off->on
			{
				ItemHelper.applyPendingUpdate(departmentMap, ug, (byte) 1);
				EventBus.getInstance().post((short) 159, null, 0, 0, ug);
			}
			EventBus.getInstance().post((short) 25, null, 0, 0, ug);
		}
		else
		{
			CompanyRecord group = (CompanyRecord) groupMap.get(infos[1]);
			if (null != group)
			{
				ug = (MessageBase) group.members.get(infos[0]);
				if (ug == null || ug.getState() == 2)
				{
					return;
				}
				int oldStatus = ug.onlineStatus;
				ug.clientStatus = (short) statusType;
				ug.netType = (short) netType;
				ug.onlineStatus = onlineStatus;
				ug.updateTime = presence.updateTime;
				ug.statusMessage = presence.statusMessage;
				if (oldStatus != 0 && onlineStatus == 0)
				{
					// Members of other companies use applyRecordUpdate instead of
					// applyPendingUpdate for the same transitions.
					ItemHelper.applyRecordUpdate(departmentMap, ug, (byte) 2);
					EventBus.getInstance().post((short) 160, null, 0, 0, ug);
				}
				if (oldStatus == 0 && onlineStatus != 0)
				{
					ItemHelper.applyRecordUpdate(departmentMap, ug, (byte) 1);
					EventBus.getInstance().post((short) 159, null, 0, 0, ug);
				}
				EventBus.getInstance().post((short) 25, null, 0, 0, ug);
			}
		}
		if (ChatDataManager.getInstance().getFriends().containsKey(presence.userId))
		{
			ExtendedEntry em = (ExtendedEntry) ChatDataManager.getInstance().getFriends().get(presence.userId);
			// Friend entries at level 3 are left unchanged, and this return also skips the self
			// check below.
			if (em.getLevel() == 3)
			{
				return;
			}
			em.clientStatus = (short) statusType;
			em.netType = (short) netType;
			em.onlineStatus = onlineStatus;
			em.updateTime = presence.updateTime;
			em.statusMessage = presence.statusMessage;
			Envelope envelope = new Envelope<>(null, 0, 0, em);
			EventBus.getInstance().post(envelope, "event_friend_contac_status");
		}
		String userID = presence.userId;

		// selfOnDesktop follows the presence applied for the own user: it is true only when that
		// presence's netType is 1.
		if (userID != null && UserSession.getInstance().getUserId() != null
				&& userID.equals(UserSession.getInstance().getUserId()))
		{
			if (netType != 1)
			{
				ClientState.selfOnDesktop = false;
			}
			else
			{
				ClientState.selfOnDesktop = true;
			}
			EventBus.getInstance().post((short) 8, null, 0, 0, null);
		}
	}

	/**
	 * Posts event 156 with argument 1 when there are items, and with 2 when the list is empty or
	 * missing. It then polls offline messages for each item id in turn with a 100 ms pause; an
	 * exception from a poll or the sleep is ignored and the loop goes on.
	 */
	public void onNotifyResult(Object t_)
	{
		SyncList info = (SyncList) t_;
		if (info != null && info.items != null)
		{
			int length = info.items.size();
			if (length > 0)
			{
				EventBus.getInstance().post((short) 156, null, 1, 0, null);
			}
			else
			{
				EventBus.getInstance().post((short) 156, null, 2, 0, null);
			}
			for (int i = 0; i < length; i++)
			{
				SyncList.SyncItem item = info.items.get(i);
				try
				{
					syncClient.pollOffline(item.id);
					Thread.sleep(100L);
				}
				catch (Exception ex)
				{

				}
			}
		}
		else
		{
			EventBus.getInstance().post((short) 156, null, 2, 0, null);
		}

	}

	/**
	 * 更新频道通知状态并广播
	 */
	public void onChannelStatusPoll(Object o)
	{
		// Entries whose key and value are both numeric update that channel's notify status in
		// appContext; other entries are skipped, but the whole map is still broadcast under the
		// common tag.
		HashMap<String, Object> map = (HashMap<String, Object>) o;
		if (map != null && map.size() > 0)
		{

			for (Map.Entry<String, Object> entry : map.entrySet())
			{
				Object k = entry.getKey();
				Object v = entry.getValue();
				if (StringUtils.isNumeric(k.toString()) && StringUtils.isNumeric(v.toString()))
				{
					appContext.updateMessages(Integer.parseInt(k.toString()), Byte.parseByte(v.toString()));
				}
			}
			LabeledEnvelope e = new LabeledEnvelope(null, 0, 0, map, "event_channel_notify_status_poll");
			EventBus.getInstance().post(e, "event_common_tag");
		}
	}

	/**
	 * 通知讨论组信息发生变化
	 */
	public void onMessageFresh(Object syncId, Object channels, boolean bWriteCh)
	{
		// With bWriteCh false, one channel id is broadcast as a one-element list. With bWriteCh
		// true, a non-empty id list is broadcast; otherwise syncId must be a MucChannel, whose
		// notify status is written to appContext without an event.
		if (!bWriteCh)
		{
			MucChannel c = (MucChannel) syncId;
			if (c != null)
			{
				ArrayList<String> ids = new ArrayList<String>();
				ids.add("" + c.getChannelId());
				LabeledEnvelope e = new LabeledEnvelope(null, 0, 0, ids, "event_channel_notify_status_fresh");
				EventBus.getInstance().post(e, "event_common_tag");
			}
		}
		else
		{
			ArrayList<Object> sIds = (ArrayList<Object>) channels;
			if (sIds != null && sIds.size() > 0)
			{
				LabeledEnvelope e = new LabeledEnvelope(null, 0, 0, sIds, "event_channel_notify_status_fresh");
				EventBus.getInstance().post(e, "event_common_tag");
			}
			else
			{
				MucChannel c = (MucChannel) syncId;
				appContext.updateMessages(c.getChannelId(), c.getNotifyStatus());
			}
		}
	}

	@Deprecated
	public void sendAttesingSet(Object cid, Object bset, boolean ret)
	{
		EventBus.getInstance().post(bset, "event_attesing_notify_set");
	}

	@Deprecated
	public void pullAttesing(Object cid, Object bpull, boolean ret)
	{
		Object[] objs = ret ? new Object[]{cid, bpull} : null;
		EventBus.getInstance().post(objs, "event_attesing_notify_pull");
	}

	/**
	 * Drops the pending member list; queueUserUpdate recreates it if note updates arrive later.
	 */
	@Override
	public void release()
	{
		if (pendingUsers != null)
		{
			pendingUsers.clear();
			pendingUsers = null;
		}
	}

	@Override
	public void reset()
	{
	}

	/**
	 * Builds an id-to-note map from the MessageBase entries, skipping nulls and other types, so a
	 * repeated id keeps its last note; the map and the flush flag go to removeMap in one call.
	 */
	private void notifyUserListChanged(List<Object> users, boolean flush)
	{
		Map<String, String> pl = new HashMap<String, String>(users.size());
		for (int i = 0; i < users.size(); i++)
		{
			Object ug = users.get(i);
			if (ug == null || !(ug instanceof MessageBase))
			{
				continue;
			}
			MessageBase e = (MessageBase) ug;
			pl.put(e.id, e.note);
		}
		dbWriter.removeMap(pl, flush);
	}
}
