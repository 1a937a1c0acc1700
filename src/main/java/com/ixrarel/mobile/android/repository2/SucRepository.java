/*
 * Stores and queries chat message rows (SucMsg) through DBFlow. It inserts or updates single rows
 * and batches, changes statuses, deletes rows, pages through one peer's history, and links
 * attached location, share and summary rows to a message. Writes that touch several rows run
 * inside executeTransaction, so a message and its attached row are written together; indexText
 * adds a search row in the same transaction when a new text is inserted. Each public method
 * catches exceptions and logs them under "SucRepository", then reports failure as false, 0, null,
 * an empty list or a disabled state instead of throwing. saveAttachment matches an incoming
 * message against stored rows by msgId, then localMsgId, then clientMsgId through
 * findExistingValue, and patches the matched rows through removeAttachment.
 */
package com.ixrarel.mobile.android.repository2;

import android.text.TextUtils;

import com.ixrarel.mobile.android.config.GeocodeState;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.AttachmentStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.db.message.SucMsgAdapter;
import com.ixrarel.mobile.android.db.message.UserLocation;
import com.ixrarel.mobile.android.db.message.UserShareMsg;
import com.ixrarel.mobile.android.db.message.UserSummaryMsg;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Message-table implementation of AttachmentStore; executeTransaction, deleteByType and updateTask
 * are not defined here and come from the inherited types.
 */
public class SucRepository extends ChatExtraRepositoryImpl
		implements AttachmentStore {

	/**
	 * Returns true once the transaction completes without throwing. A recordId of 0 marks a
	 * message that has not been stored yet, so it is inserted with the given status and offered to
	 * the search index.
	 */
	@Override public boolean insertOrUpdate(final SucMsg message,
			final int status) {
		try {
			executeTransaction(new com.raizlabs.android.dbflow.structure.database.transaction.ITransaction() {
				@Override public void execute(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
					if (message.getRecordId() == 0) {
						message.setStatus(status);
						message.insert(database);
						indexText(database, message);
					} else {
						// Rows already stored under this record id are updated, otherwise inserted anew
						List<SucMsg> existing = listByType(message.getRecordId());
						// For an existing row the status value goes into the send status and the stored
						// status is left as it was; a fresh insert clears the send status instead.
						if (existing != null && existing.size() != 0) {
							message.setSendStatus(status);
							message.update(database);
						} else {
							// Example: recordId 12 with no stored row under it is inserted with
							// sendStatus 0 and status set to the argument, then indexText runs.
							message.setSendStatus(0);
							message.setStatus(status);
							message.insert(database);
							indexText(database, message);
						}
					}
				}
			});
			return true;
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return false;
	}

	/**
	 * A stored text's row of the chats' full-text search, as the index's migration (FtsIndexMigration2) makes one for
	 * each text it finds (status 0, face 0 or 1): its text, the peer's jid, its time in seconds, msg_type 10, the
	 * sender "-1" for the user's own.
	 */
	private static void indexText(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database, SucMsg message) {
		if (message.getStatus() != 0 || message.getFace() > 1 || TextUtils.isEmpty(message.getMsg())) {
			return;
		}
		android.content.ContentValues text = new android.content.ContentValues();
		// The search row id prefixes the record id with "0_", so record 42 becomes "0_42".
		text.put("id", "0_" + message.getRecordId());
		text.put("message", message.getMsg());
		text.put("type", 0);
		text.put("subject_id", message.getJid());
		// Stamps are held in milliseconds and divided down to whole seconds, so 5250 becomes 5; a
		// null stamp is indexed as 0.
		text.put("stamp", message.getStamp() == null ? 0L : message.getStamp() / 1000);
		text.put("msg_type", 10);
		text.put("uid", message.getType() == 1 ? "-1" : message.getJid());
		// A conflict value of 0 is Android's CONFLICT_NONE, so a duplicate id gets SQLite's
		// default conflict handling rather than being replaced.
		database.insertWithOnConflict("fts_chat_message", null, text, 0);
	}

	/**
	 * Sets the status of the rows that match both the user jid and the record id. The long record
	 * id is narrowed to int to fit the column property, so a value beyond the int range wraps
	 * before the comparison.
	 */
	@Override public boolean hasTag(int status, String userJid,
			long recordId) {
		try {
			com.raizlabs.android.dbflow.sql.language.SQLite.update(SucMsg.class)
					.set(SucMsgAdapter.status.eq(status))
					.where(SucMsgAdapter.userJid.eq(userJid))
					.and(SucMsgAdapter.recordId.eq((int) recordId))
					.execute();
			return true;
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return false;
	}

	/**
	 * Moves this jid's status 1 rows with a stamp strictly before startTime to status 2. A null or
	 * empty jid does nothing and returns false.
	 */
	@Override public boolean setAttachmentTime(final String userJid,
			final long startTime) {
		if (!TextUtils.isEmpty(userJid)) {
			try {
				com.raizlabs.android.dbflow.sql.language.SQLite.update(SucMsg.class)
						.set(SucMsgAdapter.status.eq(2))
						.where(SucMsgAdapter.userJid.eq(userJid))
						.and(SucMsgAdapter.status.eq(1))
						.and(SucMsgAdapter.stamp.lessThan(startTime))
						.execute();
				return true;
			} catch (Exception e) {
				Logger.logException("SucRepository", e);
			}
		}
		return false;
	}

	/**
	 * Reads one page of a peer's rows, newest first by stamp and then by recordId, and puts them
	 * in front of results. localTime 0 asks for the newest page; any other value asks only for
	 * rows older than localTime. The returned state holds the row count in retryCount, and enabled
	 * reports whether the page was full and its rows formed an unbroken preMsgId chain.
	 */
	@Override public GeocodeState buildAttachmentList(String jid, long localTime,
			int pageSize, String fromBoundId, List<SucMsg> results) {
		GeocodeState geocodeState = new GeocodeState();
		try {
			List<SucMsg> items;
			if (localTime == 0) {
				items = com.raizlabs.android.dbflow.sql.language.SQLite.select()
						.from(SucMsg.class)
						.where(SucMsgAdapter.userJid.eq(jid))
						.orderBy(SucMsgAdapter.stamp, false)
						.orderBy(SucMsgAdapter.recordId, false)
						.offset(0)
						.limit(pageSize)
						.queryList();
			} else {
				items = com.raizlabs.android.dbflow.sql.language.SQLite.select()
						.from(SucMsg.class)
						.where(SucMsgAdapter.userJid.eq(jid))
						.and(SucMsgAdapter.stamp.lessThan(localTime))
						.orderBy(SucMsgAdapter.stamp, false)
						.orderBy(SucMsgAdapter.recordId, false)
						.limit(pageSize)
						.queryList();
			}
			if (!items.isEmpty()) {
				// A page shorter than requested, such as 7 rows for pageSize 20, leaves enabled
				// false.
				geocodeState.retryCount = items.size();
				if (pageSize != geocodeState.retryCount) {
					geocodeState.enabled = false;
				}
				boolean update = false;
				// Status 1 rows change to 2 in the returned objects straight away. The stored rows
				// are changed later on a separate thread, so callers can see the new status before
				// the database does.
				for (SucMsg message : items) {
					if (message.getStatus() == 1) {
						message.setStatus(2);
						update = true;
					}
				}
				if (update) {
					new Thread() {
						@Override
						public void run() {
							try {
								// This background update covers every status 1 row of the jid, not
								// only the rows on this page.
								com.raizlabs.android.dbflow.sql.language.SQLite.update(SucMsg.class)
										.set(SucMsgAdapter.status.eq(2))
										.where(SucMsgAdapter.userJid.eq(jid))
										.and(SucMsgAdapter.status.eq(1))
										.execute();
							} catch (Exception e) {
								Logger.logException("SucRepository", e);
							}
						}
					}.start();
				}
				// Walks the page from newest to oldest. Each row's localMsgId or preMsgId must
				// equal the previous row's preMsgId, or fromBoundId on a later page. A row with
				// status 5 or face 7 passes without the check and leaves the sentinel unchanged;
				// the first row that fails clears enabled and stops the walk.
				boolean first = true;
				String sentinel = fromBoundId;
				Iterator<SucMsg> iterator = items.iterator();
				while (iterator.hasNext()) {
					SucMsg message = iterator.next();
					if (message.getStatus() == 5 || message.getFace() == 7) {
						geocodeState.enabled = true;
					} else if (first && localTime == 0) {
						sentinel = message.getPreMsgId();
						first = false;
					} else if (sentinel != null && (sentinel.equals(message.getLocalMsgId()) || sentinel.equals(message.getPreMsgId()))) {
						geocodeState.enabled = true;
						sentinel = message.getPreMsgId();
						first = false;
					} else {
						geocodeState.enabled = false;
						break;
					}
				}
				// Checked again because the chain walk can set enabled back to true on a short
				// page.
				if (pageSize != geocodeState.retryCount) {
					geocodeState.enabled = false;
				}
				// Inserting at index 0 puts this older page ahead of the rows already in results,
				// with the page itself still in newest-first order.
				results.addAll(0, items);
				return geocodeState;
			}
			// With no rows, only enabled is set; retryCount is left untouched.
			geocodeState.enabled = false;
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
			geocodeState.enabled = false;
		}
		return geocodeState;
	}

	/**
	 * Counts the peer's status 1 rows. The long count is narrowed to int, and any failure gives 0.
	 */
	@Override public int countAttachments(String jid) {
		try {
			return (int) com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(SucMsg.class)
					.where(SucMsgAdapter.userJid.eq(jid))
					.and(SucMsgAdapter.status.eq(1))
					.count();
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return 0;
	}

	/**
	 * Deletes every row with this record id. It returns true whenever the statement runs, even if
	 * no row existed.
	 */
	@Override public boolean isValid(int recordId) {
		try {
			com.raizlabs.android.dbflow.sql.language.SQLite.delete(SucMsg.class)
					.where(SucMsgAdapter.recordId.eq(recordId))
					.execute();
			return true;
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return false;
	}

	/**
	 * Deletes all rows of the message table; true means only that the statement ran.
	 */
	@Override public boolean isEmpty() {
		try {
			com.raizlabs.android.dbflow.sql.language.SQLite.delete(SucMsg.class).execute();
			return true;
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return false;
	}

	@Override public boolean updateAttachmentTask(final SucMsg message,
			final UserLocation result) {
		try {
			executeTransaction(new com.raizlabs.android.dbflow.structure.database.transaction.ITransaction() {
				@Override public void execute(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
					// The record id is read after save(), so the location row is linked to the id
					// of the row as saved.
					message.save();
					result.setBusinessType(1);
					result.setBusinessRecordId(message.getRecordId() + "");
					long value = result.insert(database);
					// updateTask runs only when the location insert returned a positive row id.
					// The caller jid is the session user's for type 1 messages and the peer's jid
					// otherwise.
					if (value > 0) {
						String caller = null;
						if (message.getType() == 1) {
							caller = UserSession.getInstance().getUserJid();
						} else {
							caller = message.getJid();
						}
						updateTask(result, 0, message.getJid(), caller);
					}
				}
			});
			return true;
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return false;
	}

	/**
	 * Saves the message and, when it carries a share body, stores that body with business type 1,
	 * command as its url and versionId as its summary. Without a body, only the message is saved.
	 */
	@Override public boolean updateAttachmentText(final SucMsg message,
			final String command, final String versionId) {
		try {
			executeTransaction(new com.raizlabs.android.dbflow.structure.database.transaction.ITransaction() {
				@Override public void execute(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
					message.save();
					UserShareMsg messageBody = message.getUserShareMsg();
					if (messageBody != null) {
						messageBody.setBusinessType(1);
						messageBody.setUrl(command);
						messageBody.setSummary(versionId);
						messageBody.insert(database);
					}
				}
			});
			return true;
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return false;
	}

	/**
	 * Returns the stamp of the newest type 1 row, with ties broken by the higher recordId, or 0
	 * when there is none or the query fails. Only the stamp column is selected.
	 */
	@Override public long getTotal() {
		try {
			SucMsg message = com.raizlabs.android.dbflow.sql.language.SQLite.select(SucMsgAdapter.stamp)
					.from(SucMsg.class)
					.where(SucMsgAdapter.type.eq(1))
					.orderBy(SucMsgAdapter.stamp, false)
					.orderBy(SucMsgAdapter.recordId, false)
					.querySingle();
			if (message != null) {
				return message.getStamp();
			}
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return 0;
	}

	/**
	 * Returns the msgId of the newest row that has one, or null when no row has one or the query
	 * fails.
	 */
	@Override public String getKey() {
		try {
			SucMsg message = com.raizlabs.android.dbflow.sql.language.SQLite.select(SucMsgAdapter.msgId)
					.from(SucMsg.class)
					.where(SucMsgAdapter.msgId.isNotNull())
					.orderBy(SucMsgAdapter.stamp, false)
					.orderBy(SucMsgAdapter.recordId, false)
					.querySingle();
			if (message != null) {
				return message.getMsgId();
			}
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return null;
	}

	/**
	 * Marks type 1 rows whose clientMsgId starts with "MM." as status 5 within a stamp window.
	 * Without a caller, only status 4 rows strictly between from and to change. With a caller, the
	 * window includes to, rows are limited to that jid and to the listed clientMsgIds, and rows of
	 * any status change.
	 */
	@Override
	public boolean containsAll(long from, long to, String caller,
			List<String> tags) {
		try {
			if (caller == null) {
				com.raizlabs.android.dbflow.sql.language.SQLite.update(SucMsg.class)
						.set(SucMsgAdapter.status.eq(5))
						.where(SucMsgAdapter.type.eq(1))
						.and(SucMsgAdapter.stamp.greaterThan(from))
						.and(SucMsgAdapter.stamp.lessThan(to))
						.and(SucMsgAdapter.clientMsgId.like("MM.%"))
						.and(SucMsgAdapter.status.eq(4))
						.execute();
			} else {
				// A caller with a null or empty tag list updates nothing and returns false.
				if (tags == null || tags.isEmpty()) {
					return false;
				}
				com.raizlabs.android.dbflow.sql.language.SQLite.update(SucMsg.class)
						.set(SucMsgAdapter.status.eq(5))
						.where(SucMsgAdapter.type.eq(1))
						.and(SucMsgAdapter.stamp.greaterThan(from))
						.and(SucMsgAdapter.stamp.lessThanOrEq(to))
						.and(SucMsgAdapter.userJid.eq(caller))
						.and(SucMsgAdapter.clientMsgId.like("MM.%"))
						.and(SucMsgAdapter.clientMsgId.in(tags))
						.execute();
			}
			return true;
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return false;
	}

	/**
	 * Returns type 1 rows with stamps strictly between from and to, in no set order; the result is
	 * null if the query throws.
	 */
	@Override public List<SucMsg> listRange(long from, long to) {
		List<SucMsg> result = null;
		try {
			result = com.raizlabs.android.dbflow.sql.language.SQLite.select()
					.from(SucMsg.class)
					.where(SucMsgAdapter.type.eq(1))
					.and(SucMsgAdapter.stamp.greaterThan(from))
					.and(SucMsgAdapter.stamp.lessThan(to))
					.queryList();
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return result;
	}

	/**
	 * Patches stored rows with values from message, choosing the key column by chatFilterMode: 0
	 * recordId, 1 msgId, 2 localMsgId, 3 clientMsgId. The key column itself is never rewritten.
	 * These numbers differ from findExistingValue's, where 1 means localMsgId. An unknown mode
	 * logs an error but still returns true.
	 */
	@Override public boolean removeAttachment(SucMsg message,
			int chatFilterMode) {
		try {
			switch (chatFilterMode) {
				case 0:
					com.raizlabs.android.dbflow.sql.language.SQLite.update(SucMsg.class)
							.set(SucMsgAdapter.preMsgId.eq(message.getPreMsgId()))
							.where(SucMsgAdapter.recordId.eq(message.getRecordId()))
							.execute();
					break;
				case 1:
					com.raizlabs.android.dbflow.sql.language.SQLite.update(SucMsg.class)
							.set(SucMsgAdapter.preMsgId.eq(message.getPreMsgId()),
									SucMsgAdapter.status.eq(message.getStatus()),
									SucMsgAdapter.clientMsgId.eq(message.getClientMsgId()),
									SucMsgAdapter.localMsgId.eq(message.getLocalMsgId()),
									SucMsgAdapter.stamp.eq(message.getStamp()))
							.where(SucMsgAdapter.msgId.eq(message.getMsgId()))
							.execute();
					break;
				case 2:
					com.raizlabs.android.dbflow.sql.language.SQLite.update(SucMsg.class)
							.set(SucMsgAdapter.preMsgId.eq(message.getPreMsgId()),
									SucMsgAdapter.status.eq(message.getStatus()),
									SucMsgAdapter.msgId.eq(message.getMsgId()),
									SucMsgAdapter.stamp.eq(message.getStamp()))
							.where(SucMsgAdapter.localMsgId.eq(message.getLocalMsgId()))
							.and(SucMsgAdapter.localMsgId.isNotNull())
							.execute();
					break;
				case 3:
					com.raizlabs.android.dbflow.sql.language.SQLite.update(SucMsg.class)
							.set(SucMsgAdapter.preMsgId.eq(message.getPreMsgId()),
									SucMsgAdapter.status.eq(message.getStatus()),
									SucMsgAdapter.msgId.eq(message.getMsgId()),
									SucMsgAdapter.localMsgId.eq(message.getLocalMsgId()),
									SucMsgAdapter.stamp.eq(message.getStamp()))
							.where(SucMsgAdapter.clientMsgId.eq(message.getClientMsgId()))
							.and(SucMsgAdapter.clientMsgId.isNotNull())
							.execute();
					break;
				default:
					Logger.error("SucRepository", "Not support update type: %d",
							new Object[]{chatFilterMode});
					break;
			}
			return true;
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return false;
	}

	/**
	 * Returns the preMsgId shared by all rows whose selected column equals the id,
	 * "" when one is empty or they differ, and null when no row matches.
	 */
	private String findExistingValue(String id, int chatFilterMode) {
		String found = null;
		com.raizlabs.android.dbflow.sql.language.From query = com.raizlabs.android.dbflow.sql.language.SQLite.select().from(SucMsg.class);
		com.raizlabs.android.dbflow.sql.language.property.Property<String> column;
		// Mode 0 matches clientMsgId, 1 matches localMsgId, and 2 or any other value matches
		// msgId.
		switch (chatFilterMode) {
			case 0:
				column = SucMsgAdapter.clientMsgId;
				break;
			case 1:
				column = SucMsgAdapter.localMsgId;
				break;
			case 2:
			default:
				column = SucMsgAdapter.msgId;
				break;
		}
		List<SucMsg> result = query.where(column.eq(id)).and(column.isNotNull()).queryList();
		if (result == null || result.size() <= 0) {
			return null;
		}
		// Example: rows with preMsgId "a" and "a" give "a", while "a" and "b" give "".
		for (SucMsg message : result) {
			if (TextUtils.isEmpty(message.getPreMsgId())) {
				return "";
			}
			if (TextUtils.isEmpty(found)) {
				found = message.getPreMsgId();
			} else if (!TextUtils.equals(found, message.getPreMsgId())) {
				return "";
			}
		}
		return found;
	}

	/**
	 * Tries msgId, then localMsgId, then clientMsgId, skipping any that are empty. The first key
	 * that finds stored rows ends the search with true. If the incoming preMsgId is non-empty and
	 * differs from the stored value, including the "" returned for conflicting rows, the matched
	 * rows are patched first. False means no key found a stored row, or the lookup threw.
	 */
	@Override public boolean saveAttachment(SucMsg message) {
		try {
			if (!TextUtils.isEmpty(message.getMsgId())) {
				// Whatever the local variable is called, it holds the stored rows' preMsgId, or
				// null when no row matched.
				String localMsgId = findExistingValue(message.getMsgId(), 2);
				if (localMsgId != null) {
					if (!TextUtils.isEmpty(message.getPreMsgId()) &&
							!TextUtils.equals(message.getPreMsgId(), localMsgId)) {
						// removeAttachment mode 1 updates by msgId, the same key just looked up.
						removeAttachment(message, 1);
					}
					return true;
				}
			}
			if (!TextUtils.isEmpty(message.getLocalMsgId())) {
				String msgId = findExistingValue(message.getLocalMsgId(), 1);
				if (msgId != null) {
					if (!TextUtils.isEmpty(message.getPreMsgId()) &&
							!TextUtils.equals(message.getPreMsgId(), msgId)) {
						// Mode 2 updates by localMsgId, the key matched here.
						removeAttachment(message, 2);
					}
					return true;
				}
			}
			if (!TextUtils.isEmpty(message.getClientMsgId())) {
				String recordId = findExistingValue(message.getClientMsgId(), 0);
				if (recordId != null) {
					if (!TextUtils.isEmpty(message.getPreMsgId()) &&
							!TextUtils.equals(message.getPreMsgId(), recordId)) {
						// Mode 3 updates by clientMsgId, the key matched here.
						removeAttachment(message, 3);
					}
					return true;
				}
			}
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return false;
	}

	/**
	 * Saves the message, then saves the summary row linked to the message's record id as a string.
	 * Returns false only when the transaction throws.
	 */
	@Override public boolean updateAttachmentMeta(final SucMsg message,
			final UserSummaryMsg result) {
		try {
			executeTransaction(new com.raizlabs.android.dbflow.structure.database.transaction.ITransaction() {
				@Override public void execute(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
					message.save();
					result.setBusinessRecordId(String.valueOf(message.getRecordId()));
					result.save();
				}
			});
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
			return false;
		}
		return true;
	}

	/**
	 * Looks up a row by its msg column. If several rows match, querySingle returns just one of
	 * them, in no set order.
	 */
	@Override public SucMsg getAttachment(String message) {
		SucMsg result = null;
		try {
			result = com.raizlabs.android.dbflow.sql.language.SQLite.select().from(SucMsg.class)
					.where(SucMsgAdapter.msg.eq(message))
					.querySingle();
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return result;
	}

	/**
	 * Returns this jid's newest row by stamp and then by recordId, or null.
	 */
	@Override public SucMsg findAttachment(String caller) {
		SucMsg result = null;
		try {
			result = com.raizlabs.android.dbflow.sql.language.SQLite.select()
					.from(SucMsg.class)
					.where(SucMsgAdapter.userJid.eq(caller))
					.orderBy(SucMsgAdapter.stamp, false)
					.orderBy(SucMsgAdapter.recordId, false)
					.querySingle();
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return result;
	}

	/**
	 * Compares the argument with the msg column, the same query that getAttachment runs.
	 */
	@Override public SucMsg getAttachmentByKey(String msgId) {
		SucMsg result = null;
		try {
			result = com.raizlabs.android.dbflow.sql.language.SQLite.select()
					.from(SucMsg.class)
					.where(SucMsgAdapter.msg.eq(msgId))
					.querySingle();
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return result;
	}

	/**
	 * Writes clientId into the msgId column of the row with this record id. The long id is
	 * narrowed to int before the comparison.
	 */
	@Override
	public boolean hasEntry(long recordId, String clientId) {
		try {
			com.raizlabs.android.dbflow.sql.language.SQLite.update(SucMsg.class)
					.set(SucMsgAdapter.msgId.eq(clientId))
					.where(SucMsgAdapter.recordId.eq((int) recordId))
					.execute();
			return true;
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return false;
	}

	/**
	 * Returns the rows whose clientId column equals the argument. If the query throws, the preset
	 * empty list is returned.
	 */
	@Override public List<SucMsg> listAttachmentsOf(String clientId) {
		List<SucMsg> result = new ArrayList<>(0);
		try {
			result = com.raizlabs.android.dbflow.sql.language.SQLite.select()
					.from(SucMsg.class)
					.where(SucMsgAdapter.clientId.eq(clientId))
					.queryList();
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return result;
	}

	/**
	 * Returns the rows whose recordId equals the argument. insertOrUpdate uses it to test whether
	 * a record id is already stored. A failed query gives an empty list rather than null.
	 */
	public List<SucMsg> listByType(int chatFilterMode) {
		List<SucMsg> result = null;
		try {
			result = com.raizlabs.android.dbflow.sql.language.SQLite.select()
					.from(SucMsg.class)
					.where(SucMsgAdapter.recordId.eq(chatFilterMode))
					.queryList();
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
			result = new ArrayList<>(0);
		}
		return result;
	}

	/**
	 * Writes a batch in one transaction and returns the names collected for stored face 3 and face
	 * 4 messages that have a file task. A null or empty batch returns an empty list, and a failing
	 * transaction throws away any names already collected.
	 */
	@Override public List<String> listAttachmentIds(final List<SucMsg> results) {
		List<String> totals = new ArrayList<>(0);
		try {
			if (results != null && !results.isEmpty()) {
				totals = new ArrayList<>();
				final List<String> keeps = totals;
				executeTransaction(new com.raizlabs.android.dbflow.structure.database.transaction.ITransaction() {
					@Override public void execute(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
						for (SucMsg message : results) {
							// Unstored messages (recordId 0) are only inserted; stored ones are
							// updated, then faces 3 and 4 add their file task's path to
							// the result while other types go to deleteByType.
							if (message.getRecordId() == 0) {
								message.insert(database);
							} else {
								message.update(database);
								if (message.getFace() == 3 || message.getFace() == 4) {
									if (message.getFileTransferTask() != null) {
										// The name is looked up in the account store using the
										// file task's id.
										String gidStr = ServiceLocator.getAccountStore()
												.getName(message.getFileTransferTask()
														.getTaskId());
										keeps.add(gidStr);
									}
								} else {
									deleteByType(message.getRecordId(), message.getFace(), 1);
								}
							}
						}
					}
				});
			}
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
			totals = new ArrayList<>(0);
		}
		return totals;
	}

	@Override
	public long getAttachmentSize(String localOwner, int setType, int rcTopAll) {
		try {
			SucMsg message = com.raizlabs.android.dbflow.sql.language.SQLite.select()
					.from(SucMsg.class)
					.where(SucMsgAdapter.recordId.eq(setType))
					.and(SucMsgAdapter.userJid.eq(localOwner))
					.and(SucMsgAdapter.face.notEq(rcTopAll))
					.querySingle();
			if (message != null) {
				return message.getStamp();
			}
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return 0;
	}

	/**
	 * Pages a jid's rows oldest first from start. Without includeNext, only rows strictly after
	 * start are read. With includeNext, rows at or after start are read first. Failures and null
	 * results give an empty list.
	 */
	@Override
	public List<SucMsg> listAttachments(String callerJid, long start, int pageSize,
			boolean includeNext) {
		List<SucMsg> result = null;
		try {
			Where select = com.raizlabs.android.dbflow.sql.language.SQLite.select().from(SucMsg.class)
					.where(SucMsgAdapter.userJid.eq(callerJid))
					.orderBy(SucMsgAdapter.stamp, true)
					.orderBy(SucMsgAdapter.recordId, true)
					.limit(pageSize);
			if (includeNext) {
				result = select.and(SucMsgAdapter.stamp.greaterThanOrEq(start)).queryList();
				// If fewer than pageSize rows come back, the newest pageSize rows of the chat are
				// used instead. Example: pageSize 20 with only 12 rows from start yields the
				// chat's last 20 rows, which may begin before start.
				if (result == null || result.size() < pageSize) {
					result = com.raizlabs.android.dbflow.sql.language.SQLite.select()
							.from(SucMsg.class)
							.where(SucMsgAdapter.userJid.eq(callerJid))
							.orderBy(SucMsgAdapter.stamp, false)
							.orderBy(SucMsgAdapter.recordId, false)
							.offset(0)
							.limit(pageSize)
							.queryList();
					// The fallback query reads newest first, so reversing the list restores the
					// oldest-first order of the main path.
					Collections.reverse(result);
				}
			} else {
				result = select.and(SucMsgAdapter.stamp.greaterThan(start)).queryList();
			}
			if (result != null) {
				return result;
			}
		} catch (Exception e) {
			Logger.logException("SucRepository", e);
		}
		return new ArrayList<>(0);
	}

}
