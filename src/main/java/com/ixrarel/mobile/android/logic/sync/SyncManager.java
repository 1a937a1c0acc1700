/*
 * Keeps a store of groups (ImDeptInfo in nodeStore) in step with the server by running a state
 * machine on a background worker. start launches a SyncWorker on the TaskExecutor. The worker
 * loops on the static state, pausing after it issues a request, and SyncEventDispatcher resumes it
 * through setTask with the reply. State 7 polls the version, 8 compares the reply tag with
 * AppUtils.subject, 9 requests the full list and 10 rebuilds the store from it; every path that
 * does not stop early ends by requesting members of unloaded groups. Member replies come back
 * through applyItemDetail, which fills each group's entries and counts and persists them.
 */
package com.ixrarel.mobile.android.logic.sync;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.task.TaskExecutor;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ConversationStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.GroupContact;
import com.ixrarel.mobile.android.db.message.UserGroup;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.message.BaseManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.FolderEntry;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImImageMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgEntry;
import com.ixrarel.mobile.android.model2.ContactUser;
import com.ixrarel.mobile.android.model2.DepartmentInfo;
import com.ixrarel.mobile.android.model2.MemberInfo;
import com.ixrarel.mobile.android.model2.MemberList;
import com.ixrarel.mobile.android.model2.TagInfo;
import com.ixrarel.mobile.android.support.ConnectionState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyncManager extends BaseManager {

	private static SyncManager instance = null;

	private SyncWorker worker = null;

	private MessageManager session = null;
	private ConversationStore cacheStore;

	private OrderedMap nodeStore = null;
	private OrderedMap companyStore = null;
	private OrderedMap deptStore = null;

	private ChatDataManager dataSource = null;

	private TaskExecutor taskQueue = null;

	/**
	 * Set by start. Only 1 changes behaviour: in state 8 it posts event 14 with the store before
	 * loading members.
	 */
	private byte mode = -1;

	// worker states: 7 check pending, 8 compare tag, 9 clear queue, 10 apply list
	private static volatile byte state = 7;
	/**
	 * Reply data for the current state. Only states 8 and 10 read it.
	 */
	private static volatile Object stateArg = null;
	/**
	 * Ends the worker loop. It is set by requestStop, reset, release, any exception and every
	 * state that finishes.
	 */
	private static volatile boolean finished = false;
	/**
	 * While this is true the worker sleeps 100 ms per pass. It is set after a request is issued
	 * and cleared by setTask.
	 */
	private static volatile boolean paused = false;

	public static SyncManager getInstance(MessageManager session,
			ChatDataManager dataSource) {
		// Later calls return the first instance and ignore their arguments.
		if (instance == null) {
			synchronized (SyncManager.class) {
				if (instance == null) {
					instance = new SyncManager(session, dataSource);
				}
			}
		}
		return instance;
	}

	private SyncManager(MessageManager session, ChatDataManager dataSource) {
		this.session = session;
		this.dataSource = dataSource;

		this.nodeStore = dataSource.getContacts();
		this.companyStore = dataSource.getDomains();

		this.taskQueue = TaskExecutor.getInstance();
		this.deptStore = dataSource.getStrangers();

		this.cacheStore = ServiceLocator.getConversationStore();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void start(byte mode) {
		// A call while a worker exists does nothing, including not changing mode. The static
		// fields are reset first so a previous run's state or stop flag cannot carry over.
		if (this.worker == null) {
			this.mode = mode;
			finished = false;
			paused = false;
			state = 7;
			stateArg = null;

			this.worker = new SyncWorker();
			this.taskQueue.execute(worker);
		}
	}

	/**
	 * Static, so SyncEventDispatcher can drive the worker without the instance. Clearing paused
	 * wakes the worker on its next pass.
	 */
	public static void setTask(byte action, Object data) {
		paused = false;
		state = action;
		stateArg = data;
	}

	public static void requestStop() {
		finished = true;
	}

	public boolean isStopped() {
		return finished;
	}

	private void applyPackDefineList(MemberList defList) {
		// A null list leaves the store unchanged but still posts 14, so listeners get the current
		// store.
		if (defList == null) {
			EventBus.getInstance().post((short) 14, null,
					0, 0, nodeStore);
			return;
		}

		nodeStore.clear();

		int size = defList.members == null ? 0 : defList.members.size();
		List arrayList = null;

		for (int i = 0; i < size; i++) {
			MemberInfo mi = defList.members.get(i);
			String id = mi.memberId;

			// The store was just cleared, so an entry is found only when the same memberId occurs
			// earlier in this list.
			ImDeptInfo dept = (ImDeptInfo) nodeStore.get(id);
			if (dept == null) {
				dept = new ImDeptInfo();
			}

			dept.code = mi.memberId;
			// the chooser's custom groups name a group by its id
			dept.id = mi.memberId;
			dept.name = mi.memberName;
			dept.role = mi.role;
			// changeType is 2 when the stored deptName equals the new avatar, otherwise 1. For
			// example, stored "a" and avatar "a" gives 2, while no stored entry or "b" gives 1.
			// requestItem uses this value.
			dept.changeType = dept.deptName == null ? (short) 1
					: (dept.deptName.equals(mi.avatar) ? (short) 2
							: (short) 1);

			dept.active = 1;
			dept.deptName = mi.avatar;
			// order is one-based: the first member gets 1.
			dept.order = i + 1;
			nodeStore.put(dept.code, dept);
		}

		// The whole store is mapped and saved in a single saveRoles call, and the rebuilt store is
		// then posted with 14.
		arrayList = nodeStore.toList();
		int len = arrayList.size();

		List<UserGroup> cArr = new ArrayList<UserGroup>(len);

		for (int i = 0; i < len; i++) {
			UserGroup group = DataMapper
					.toUserGroup((ImDeptInfo) arrayList.get(i));
			cArr.add(group);
		}

		this.cacheStore.saveRoles(cArr);
		EventBus.getInstance().post((short) 14, null, 0, 0,
				nodeStore);
	}

	public void requestItem(ImDeptInfo item) {
		// loadStatus 0 means not yet requested; setting 1 keeps a second call from issuing the
		// request again.
		if (item.loadStatus == 0) {
			item.loadStatus = 1;

			// changeType 1 polls only when role differs from the number of entries. For example,
			// role 5 with 5 entries sends no request, yet loadStatus still becomes 1. Other
			// changeTypes also become 1 without a request.
			switch (item.changeType) {
			case 1:
				if (item.role != item.entries.size()) {
					session.pollGroupUsers(item.code);
				}
				break;

			case 2:
				session.pollGroupUsers(item.code);
				break;
			}
		}
	}

	private void loadPendingItems() {
		// Each group that is not loaded and not yet requested is marked 1 and polled, so a group
		// already awaiting a reply is not polled twice.
		if (nodeStore != null) {
			int size = nodeStore.size();
			ImDeptInfo dept = null;
			for (int j = 0; j < size; j++) {
				dept = (ImDeptInfo) nodeStore.getAt(j);
				if (!dept.loaded && dept.loadStatus == 0) {
					dept.loadStatus = 1;
					session.pollGroupUsers(dept.code);
				}
			}
		}
	}

	public void applyItemDetail(String deptId, Object arg1) {
		ImSettings settings = null;
		ImDeptInfo dept = (ImDeptInfo) nodeStore.get(deptId);

		// An unknown id is ignored.
		if (dept != null) {
			if (arg1 == null) {
				dept.loadStatus = 0;
				EventBus.getInstance().post((short) 19,
						null, 0, 0, dept);
			} else {
				DepartmentInfo def = (DepartmentInfo) arg1;
				// def.members must be non-null, or size throws.
				int size = def.members.size();

				settings = UserSession.getCurrent().getSettings();
				String assignedDomainId = settings.id;
				// Keys already counted online, so a contact listed under several members raises
				// count only once.
				Set<Object> counted = new HashSet<Object>();
				dept.count = 0;
				for (int i = 0; i < size; i++) {
					MemberInfo info = def.members.get(i);

					int count = info.tags == null ? 0 : info.tags.size();
					if (count > 0) {
						for (int j = 0; j < count; j++) {
							ContactUser item = info.tags.get(j);
							// Contacts whose domain equals the user's settings.id become
							// ImLocContact with the settings domain appended. All others are
							// loaded as MessageBase, and their sender is looked up in companyStore
							// first, then deptStore.
							if (assignedDomainId.equals(item.domain)) {
								ImLocContact friend = (ImLocContact) dataSource
										.loadUser(item.account, item.domain,
												item.displayName, false);
								friend.displayName = item.displayName + "@"
										+ settings.domain;
								friend.type = item.kind;
								friend.account = item.account + "@" + item.domain;
								friend.email = item.email;

								friend.fileMessage = (ImFileMessage) settings
										.findDept(item.fileId);
								// A known folder registers the friend as its child. An unknown
								// non-null fileId gets an unlinked placeholder, and a null fileId
								// leaves the field null.
								if (friend.fileMessage != null) {
									friend.fileMessage.children.put(friend.key,
											friend);
								} else if (item.fileId != null) {
									friend.fileMessage = new ImFileMessage();
									friend.fileMessage.key = item.fileId;
								}

								friend.imageMessage = (OrgEntry) settings.orgMap
										.get(item.imageId);
								if (friend.imageMessage != null) {
									friend.imageMessage.children.put(friend.key,
											friend);
								} else {
									friend.imageMessage = new ImImageMessage();
									friend.imageMessage.key = item.imageId;
								}

								// the user counts online by the login's presence (10, LoginController.setOnlineState)
								if ((friend.getState() != 0 || friend.presence == 10)
										&& counted.add(friend.key)) {
									dept.count++;
								}
								// index is the position within this member's tags, not across all
								// members.
								friend.index = j + 1;

								dept.entries.put(friend.key, friend);
							} else {
								MessageBase nonMu = dataSource
										.loadUser(item.account, item.domain,
												item.displayName, false);
								nonMu.displayName = item.displayName;
								nonMu.index = j + 1;

								CompanyRecord company = (CompanyRecord) companyStore
										.get(item.domain);
								if (company != null) {
									nonMu.sender = company;
									nonMu.displayName = item.displayName + "@"
											+ company.code;
								} else {
									nonMu.sender = (CompanyRecord) deptStore
											.get(item.domain);
								}

								// Contacts outside the user's domain count only by a nonzero state
								// and are deduplicated by account.
								if (nonMu.getState() != 0 && counted.add(item.account)) {
									dept.count++;
								}

								nonMu.key = item.account;
								nonMu.type = item.kind;
								nonMu.email = item.email;
								dept.entries.put(nonMu.key, nonMu);
							}
						}
					}

					// This block sits inside the member loop, so the group is persisted and posted
					// once per member. For example, members with 3 and 2 new tags produce two
					// updateRole calls and two 19 events, with role 3 and then 5. Empty members
					// leave the group at loadStatus 1 with count 0.
					dept.role = dept.entries.size();
					// the group's row counts, online/total
					dept.onlineContactCount = dept.count;
					dept.contactCount = dept.role;
					dept.loaded = true;
					dept.loadStatus = 2;

					UserGroup group = DataMapper.toUserGroup(dept);
					this.cacheStore
							.updateRole(group, 1);
					EventBus.getInstance().post((short) 19,
							null, 0, 0, dept);
				}
			}

		}
	}

	public ImDeptInfo getItem(String key) {
		// An unknown key returns null. A known key reloads cached rows on every call, and those
		// rows are put into entries by key.
		ImDeptInfo item = (ImDeptInfo) nodeStore.get(key);
		if (item != null) {
			loadCachedRecords(item);
		}
		return item;
	}

	private void loadCachedRecords(ImDeptInfo item) {
		List<GroupContact> items = cacheStore.listCategoriesFor(item.code);
		int size = items.size();
		ImSettings settings = UserSession.getCurrent().getSettings();
		String assignedDomainId = settings.id;

		GroupContact dept = null;
		for (int i = 0; i < size; i++) {
			dept = items.get(i);

			// Rows whose company matches settings.id are cast to ImLocContact and the rest to
			// FolderEntry. A null from loadUser is skipped.
			if (dept.getCompanyId().equals(assignedDomainId)) {
				ImLocContact cu = (ImLocContact) dataSource.loadUser(
						dept.getUserId(), dept.getCompanyId(),
						dept.getExtraInfo(), false);
				if (cu != null) {
					item.entries.put(cu.key, cu);
				}
			} else {
				FolderEntry friend = (FolderEntry) dataSource.loadUser(
						dept.getUserId(), dept.getCompanyId(),
						dept.getExtraInfo(), false);
				if (friend != null) {
					item.entries.put(friend.key, friend);
				}
			}

			// These are set inside the loop, so zero cached rows leave the item untouched. role
			// counts every row, including skipped ones.
			item.loaded = true;
			item.loadStatus = 2;
			item.role = size;
		}

	}

	@Override
	public void reset() {
		finished = true;
	}

	@Override
	public void release() {
		finished = true;
	}

	private class SyncWorker implements Runnable {

		private SyncWorker() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			// Any exception ends the loop instead of retrying the state.
			while (!finished) {
				try {
					if (paused) {
						Thread.sleep(100);
						continue;
					}

					switch (state) {
					case 7:
						// check for pending transfers
						if (ConnectionState.dirty) {
							finished = true;
						} else {
							int pending = session.pollGroupVersion();

							if (pending != 0) {
								finished = true;
								EventBus.getInstance().post(
										(short) 14, null, 0,
										pending, null);
							} else {
								paused = true;
							}
						}
						break;
					case 8:
						// compare the received tag with the stored one
						if ((stateArg instanceof TagInfo)) {
							TagInfo tag = (TagInfo) stateArg;

							if (AppUtils.subject == null
									|| AppUtils.subject.equals("")) {
								state = 9;
								AppUtils.subject = tag.tagName;
								continue;

							} else if (!AppUtils.subject.equals(tag.tagName)) {
								AppUtils.subject = tag.tagName;
								state = 9;
								continue;

							} else if (mode == 1) {
								EventBus.getInstance().post(
										(short) 14, null, 0,
										0, nodeStore);
								loadPendingItems();
							} else {
								loadPendingItems();
							}

						}
						finished = true;
						break;
					case 9:
						// clear the queue and wait for the next task
						session.pollGroupList();
						paused = true;
						break;
					case 10:
						// The rebuilt store's tag is recorded under index 3 in the file cache.
						// Pending members are requested even if stateArg is not a MemberList.
						if ((stateArg instanceof MemberList)) {

							applyPackDefineList((MemberList) stateArg);

							ServiceLocator.getFileCacheStore()
									.setIndexName(3,
											AppUtils.subject);

						}
						loadPendingItems();
						finished = true;
						break;
					}

				} catch (Exception ex) {
					finished = true;

				}
			}

			// Clearing worker lets start run again. state is left as is, because start resets it.
			stateArg = null;
			paused = false;
			if (taskQueue != null && worker != null) {
				taskQueue.cancel(worker);
			}
			worker = null;
		}
	}

}
