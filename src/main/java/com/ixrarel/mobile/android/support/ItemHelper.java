/*
 * Static helpers for a tree list of departments and members. A connectivity check records its
 * outcome in ConnectionState.networkState and dispatches event 157 for some states. Two
 * comparators and a bubble sort order entries. applyPendingUpdate and applyRecordUpdate call the
 * private adjust methods in a fixed order to move index and position counters on expanded nodes up
 * by one for operation 1 or down by one for operation 2, then re-sort. Other helpers compare
 * dotted version strings, name photo and sound files from the current time, and merge entries by
 * sender into Attachment lists.
 */
package com.ixrarel.mobile.android.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrarel.mobile.android.event.EventDispatcher;
import com.ixrarel.mobile.android.model.Attachment;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.FolderEntry;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.MemberEntry;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgEntry;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.util.log.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemHelper {

	/**
	 * 检查当前网络是否可用，无网络或已连接时发出消息表示当前网络状态
	 * 
	 * @param context
	 * @return true the network is available otherwise is not available
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;
		NetworkInfo info = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null) {
			ConnectionState.networkState = 4;
			// Event 157 carries the new state code as a Byte, here 4 because there is no active
			// network at all.
			EventDispatcher.getInstance().dispatch((short) 157, null, 0, 0, Byte.valueOf((byte) 4));
		} else {
			// If the active network reports itself unavailable, networkState keeps its previous
			// value and false is returned.
			if (info.isAvailable()) {
				// Only CONNECTED yields true; the other states update networkState without
				// dispatching an event.
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					ConnectionState.networkState = 3;
					EventDispatcher.getInstance().dispatch((short) 157, null, 0, 0, Byte.valueOf((byte) 3));
					available = true;
				} else if (info.getState() == NetworkInfo.State.CONNECTING) {
					ConnectionState.networkState = 1;
				} else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
					ConnectionState.networkState = 2;
				} else if (info.getState() == NetworkInfo.State.DISCONNECTING) {
					// 断开中时保持原状态
				} else if (info.getState() == NetworkInfo.State.SUSPENDED) {
					ConnectionState.networkState = 5;
				} else if (info.getState() == NetworkInfo.State.UNKNOWN) {
					ConnectionState.networkState = 5;
				}
			}
		}
		return available;
	}

	public static void sortWithComparator(SegmentComparator comparator, ArrayList<Object> source) {
		Collections.sort(source, comparator);
	}

	/**
	 * 部门列表项的排序
	 */
	public class UnitComparator implements Comparator<Object> {

		@Override
		public int compare(Object object1, Object object2) {
			// result starts at 1, so a MessageBase compared with a non-MessageBase sorts after it,
			// while a null or non-MessageBase first argument sorts before.
			int result = 1;
			if (object1 != null && object1 instanceof MessageBase) {
				if (object2 != null && object2 instanceof MessageBase) {
					MessageBase item1 = (MessageBase) object1;
					MessageBase item2 = (MessageBase) object2;

					// A zero count gives priority 1 and sorts after nonzero counts; equal
					// priorities fall back to ascending sortOrder. Example: counts 5 and 0 give
					// priorities 0 and 1, so compare returns -1 and the count-5 item comes first.
					int priority1 = priorityOf(item1);
					int priority2 = priorityOf(item2);
					if (priority1 > priority2) {
						result = 1;
					} else if (priority1 == priority2) {
						if (item1.sortOrder < item2.sortOrder) {
							result = -1;
						} else if (item1.sortOrder > item2.sortOrder) {
							result = 1;
						} else {
							result = 0;
						}
					} else {
						result = -1;
					}
				}
			} else {
				result = -1;
			}
			return result;
		}

	}

	/**
	 * 按类型对列表项排序
	 */
	public static class SegmentComparator implements Comparator<Object> {

		@Override
		public int compare(Object object1, Object object2) {
			// Same null and type rule as UnitComparator: a non-OrgEntry first argument returns -1,
			// an OrgEntry against a non-OrgEntry returns 1, and two OrgEntry values order by
			// ascending type.
			int result = 1;
			if (object1 != null && object1 instanceof OrgEntry) {
				if (object2 != null && object2 instanceof OrgEntry) {
					OrgEntry entry1 = (OrgEntry) object1;
					OrgEntry entry2 = (OrgEntry) object2;

					int type1 = entry1.type;
					int type2 = entry2.type;
					if (type1 == type2) {
						result = 0;
					} else if (type1 > type2) {
						result = 1;
					} else {
						result = -1;
					}
				}
			} else {
				result = -1;
			}
			return result;
		}

	}

	/**
	 * 获取指定部门项的排序优先级
	 * 
	 * @param item 部门
	 * @return 计数为0时返回1，否则返回0
	 */
	public int priorityOf(MessageBase item) {
		return item.count == 0 ? 1 : 0;
	}

	public static void sortItems(ArrayList<Object> entries) {
		// UnitComparator is an inner class because it calls the instance method priorityOf, so a
		// fresh ItemHelper is built to create it.
		Collections.sort(entries, (new ItemHelper()).new UnitComparator());
	}

	/**
	 * 对节点下的部门项列表排序
	 * 
	 * @param parent
	 */
	public static void refreshCounts(TreeNode parent) {
		if (parent != null) {
			// A null parent is ignored; otherwise the list from parent.children.toList() is sorted
			// with UnitComparator.
			sortItems(parent.children.toList());
		}
	}

	public static void applyPendingUpdate(OrderedMap datasource, MessageBase record, byte operation) {
		// Steps run as ancestor indexes, then datasource positions, then the sibling sort and
		// parent onlineCount; any operation other than 1 or 2 changes nothing.
		switch (operation) {
		case 1:
			adjustIndex(record.parent, (byte) 1);
			adjustPositions(record, (byte) 1, datasource);
			adjustCounter(record, (byte) 1);
			break;
		case 2:
			adjustIndex(record.parent, (byte) 2);
			adjustPositions(record, (byte) 2, datasource);
			adjustCounter(record, (byte) 2);
			break;
		default:
			break;
		}
	}

	/**
	 * Operation 1 increments and 2 decrements; any other value is ignored. model.company (the record of
	 * the union company that the user belongs to) must be a CompanyRecord for the cast.
	 */
	public static void applyRecordUpdate(OrderedMap datasource, MessageBase model, byte operation) {
		switch (operation) {
		case 1:
			// Datasource positions move first, then the company's own position, then the company's
			// children are re-sorted.
			adjustPositions(model, (byte) 1, datasource);
			adjustPosition((CompanyRecord) model.company, (byte) 1);
			bubbleSortItems((CompanyRecord) model.company);
			break;
		case 2:
			adjustPositions(model, (byte) 2, datasource);
			adjustPosition((CompanyRecord) model.company, (byte) 2);
			bubbleSortItems((CompanyRecord) model.company);
		default:
			break;
		}
	}

	/**
	 * 更新部门项的计数
	 * 
	 * @param record
	 * @param operation
	 */
	private static void adjustCounter(MessageBase record, byte operation) {
		// A record with no parent is left untouched, with no sort and no count change.
		if (record.parent != null) {
			sortItems(record.parent.children.toList());
			if (operation == 1) {
				// The department's online count moves by one per member coming online or going
				// offline, after the siblings are re-sorted.
				record.parent.onlineCount++;
			} else if (operation == 2) {
				record.parent.onlineCount--;
			}
		}
	}

	/**
	 * 根据更新操作类型调整数据源中包含该记录且已展开的各项的计数
	 * 
	 * @param record
	 * @param operation
	 * @param datasource
	 */
	private static void adjustPositions(MessageBase record, byte operation, OrderedMap datasource) {
		// A null datasource counts as empty; every item is cast to ImDeptInfo, so each must be
		// one.
		int size = datasource == null ? 0 : datasource.size();
		for (int i = 0; i < size; i++) {
			ImDeptInfo value = (ImDeptInfo) datasource.getAt(i);
			MessageBase parent = (MessageBase) value.children.get(record.id);
			// Only expanded departments that hold the record among their children move. Example:
			// position 4 with operation 2 becomes 3.
			if (parent == null || !value.expanded) {
				continue;
			}
			int position = value.position;
			switch (operation) {
			case 1:
				position++;
				value.position = position;
				break;
			case 2:
				position--;
				value.position = position;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 根据更新的操作类型逐级刷新节点及其上级节点的索引
	 * 
	 * @param parent
	 * @param operation
	 */
	private static void adjustIndex(TreeNode parent, byte operation) {
		// Walks up the ancestor chain shifting each expanded node's index, stopping at the first
		// null or collapsed node. Example: expanded parent and grandparent under a collapsed root
		// with operation 1 raise both indexes by one and leave the root's alone.
		if (parent != null && parent.expanded) {
			int index = parent.index;
			switch (operation) {
			case 1:
				index++;
				parent.index = index;
				break;
			case 2:
				index--;
				parent.index = index;
				break;
			default:
				break;
			}
			TreeNode foreparent = parent.parent;
			if (foreparent != null) {
				adjustIndex(foreparent, operation);
			}
		}
	}

	private static void adjustPosition(CompanyRecord company, byte operation) {
		int position = company.position;
		// A collapsed company keeps its position.
		if (company.expanded) {
			switch (operation) {
			case 1:
				position++;
				company.position = position;
				break;
			case 2:
				position--;
				company.position = position;
				break;
			default:
				break;
			}
		}
	}

	private static void bubbleSortItems(CompanyRecord parent) {
		int size = 0;
		if (parent == null) {
			size = 0;
		} else {
			if (parent.children == null) {
				size = 0;
			} else {
				size = parent.children.size();
			}
		}

		// A null parent or null or empty children gives an empty list, so the loops below do
		// nothing.
		ArrayList<Object> entries = size == 0 ? new ArrayList<Object>() : parent.children.toList();
		// Bubble sort over the toList() result, whose items must all be FolderEntry: nonzero
		// counts move ahead of zero counts, and within each group sortOrder ascends. Example:
		// counts 0 then 3 swap; 3 then 0 stay; two nonzero entries with sortOrder 5 then 2 swap.
		for (int i = 0; i < size; i++) {
			for (int j = 1; j < size - i; j++) {
				FolderEntry parent1 = (FolderEntry) entries.get(j - 1);
				FolderEntry parent2 = (FolderEntry) entries.get(j);
				if (parent1.count != 0 && parent2.count != 0) {
					if (parent1.sortOrder > parent2.sortOrder) {
						entries.set(j - 1, parent2);
						entries.set(j, parent1);
					}
				} else if (parent1.count == 0 && parent2.count != 0) {
					entries.set(j - 1, parent2);
					entries.set(j, parent1);
				} else if (parent1.count == 0 && parent2.count == 0) {
					if (parent1.sortOrder > parent2.sortOrder) {
						entries.set(j - 1, parent2);
						entries.set(j, parent1);
					}
				}
			}
		}
	}

	/**
	 * 获取源字符串和目的字符串的版本比较结果，结果有：0表示相等；1表示源字符串大于目的字符串；2表示源字符串小于目的字符串或无法比较
	 * 
	 * @param srcVer 源字符串
	 * @param dstVer 目的字符串
	 * @return 比较结果
	 */
	public static int compareVersions(String srcVer, String dstVer) {
		int result = 2;
		if (srcVer == null || "".equals(srcVer)) {
			result = 2;
		} else {
			if (srcVer.equals(dstVer)) {
				result = 0;
			} else {
				// srcVer needs at least two dot-separated numeric parts while dstVer may be a
				// single number; a null dstVer or either string failing its pattern gives 2.
				Pattern pattern = Pattern.compile("^\\d+(\\.\\d+)+$");
				Matcher matcher = pattern.matcher(srcVer);
				if (matcher.matches() && dstVer != null && dstVer.matches("^\\d+(\\.\\d+)*$")) {
					String[] src = srcVer.split("\\.");
					String[] dst = dstVer.split("\\.");
					int src_length = src.length;
					int dst_length = dst.length;
					int s = 0;
					int d = 0;
					result = 0;
					// Parts are compared as ints from the left over dstVer's length. Example: 1.10
					// vs 1.9 gives 1; 1.2 vs 1.2.1 runs past srcVer's last part and gives 2; 1.2.1
					// vs 1.2 ends on dstVer's last part with srcVer longer and gives 1; 1.02 vs
					// 1.2 finishes equal and gives 0. A part too large for int makes parseInt
					// throw NumberFormatException.
					for (int i = 0; i < dst_length; i++) {
						d = Integer.parseInt(dst[i]);
						if (i < src_length) {
							s = Integer.parseInt(src[i]);
						} else if (i == src_length) {
							result = 2;
							break;
						}
						if (s > d) {
							result = 1;
							break;
						} else if (s < d) {
							result = 2;
							break;
						} else {
							if (i == dst_length - 1 && i < src_length - 1) {
								result = 1;
								break;
							}
						}
					}
				} else {
					result = 2;
				}
			}
		}
		return result;
	}

	public static String buildMediaFileName(byte t, String uniqueId) {
		String fileName = null;
		String timeStamp = null;
		try {
			// On ParseException the message is logged and timeStamp stays null, which %s writes as
			// the text null.
			timeStamp = DateUtils2.formatDate(DateUtils2.nowMillis(), "yyyy-MM-ddHH.mm.ss.SSS", DateUtils2.LOCAL);
		} catch (ParseException e) {
			String message = e.getMessage();
			Logger.error(message);
		}

		// Type 2 gives a photo name and 3 a sound name, each the timestamp followed by uniqueId;
		// any other type returns null.
		switch (t) {
		case 2:
			fileName = String.format("photo%s%s", timeStamp, uniqueId);
			break;
		case 3:
			fileName = String.format("sound%s%s", timeStamp, uniqueId);
			break;
		}
		return fileName;
	}

	/**
	 * 按发布者汇总条目的id和名称
	 * 
	 * @param datasource 结果列表
	 * @param ex 是否跳过ImLocContact条目
	 * @param dataSource 数据源
	 */
	public static void collectEntries(ArrayList<Attachment> datasource, boolean ex, ArrayList<Object> dataSource) {
		// size tracks datasource's length so Attachments added during this call are searched too.
		int size = datasource.size();
		int len = dataSource == null ? 0 : dataSource.size();
		for (int i = 0; i < len; i++) {
			Attachment attach = new Attachment();
			Object obj = dataSource.get(i);
			if (obj instanceof MessageBase) {
				MessageBase m = (MessageBase) obj;
				// Every MessageBase is grouped by sender.id, including subclasses not named below,
				// which get no type, ids or names set here.
				attach.senderId = m.sender.id;
				if (m instanceof ImLocContact) {
					if (ex) {
						continue;
					} else {
						attach.ids = m.id;
						attach.names = m.name;
					}
				} else if (m instanceof FolderEntry || m instanceof ExtendedEntry || m instanceof MemberEntry) {
					attach.type = 2;
					attach.ids = m.id;
					attach.names = m.name;
				}
				// An existing Attachment with the same senderId absorbs the item by appending a
				// comma and the id and name; otherwise the new Attachment is added. Example: items
				// 7 and 9 from one sender yield one Attachment with ids 7,9.
				if (size == 0) {
					datasource.add(attach);
					size++;
				} else {
					boolean e = false;
					for (int j = 0; j < size; j++) {
						Attachment a = datasource.get(j);
						if (a.senderId != null && a.senderId.equals(attach.senderId)) {
							e = true;
							a.ids = a.ids + "," + m.id;
							a.names = a.names + "," + m.name;
						}
					}
					if (!e) {
						datasource.add(attach);
						size++;
					}
				}

			}
		}
	}

}
