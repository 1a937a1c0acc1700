/*
 * Turns ChatSession records into MessageItem rows for a conversation list. A single shared
 * instance holds a Context, which it uses to read string resources. convertList skips sessions
 * with no chat type, applies any cached draft to the session, and then calls convert. convert
 * picks a per-type converter based on the chat-type string. Each converter copies the common
 * fields, turning nulls into "", and may add data from IxrarelService or ChatDataManager lookups.
 * The chat, muc and group converters share fillContent to build the preview text, then may
 * override the group text with a newer notice or group message.
 */
package com.ixrarel.mobile.android.ui.message.convert;

import android.content.Context;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.face.FaceManager;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImNotice;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model.ImSession;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.model.ChatTextBuilder;
import com.ixrarel.mobile.android.ui.im.model.DraftInfo;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupNotificationBuilder;

import java.util.ArrayList;
import java.util.List;

public class MessageItemFactory 
{
	/**
	 * Declared volatile so the double-checked locking in getInstance hands other threads a fully
	 * built object rather than a half-initialised one.
	 */
	private volatile static MessageItemFactory instance = null;
	/**
	 * Used for every resource lookup. It is the context from whichever call built the current
	 * instance: the first getInstance, or the latest static convertList(Context).
	 */
	private Context context = null;
	private String[] contentFilterPatterns = new String[]
	{ "/im:[^/]+/", "/au:[^/]+/", "/fu:[^/]+/", "/fs:[^/]+/" };
	private String[] typeLabels = null;

	private MessageItemFactory(Context context) 
	{
		this.context = context;
		// Resolved once, at construction, so these labels follow the locale the context had at
		// that moment; IDS_MESSAGE_00077 appears twice.
		typeLabels = new String[]
		{ this.context.getResources().getString(R.string.IDS_MESSAGE_00069), this.context.getResources().getString(R.string.IDS_MESSAGE_00070), this.context.getResources().getString(R.string.IDS_MESSAGE_00077),
				this.context.getResources().getString(R.string.IDS_MESSAGE_00077), this.context.getResources().getString(R.string.IDS_MESSAGE_00076) };

	}

	/**
	 * The context argument only matters on the call that builds the instance; later calls return
	 * the existing object whatever context they pass.
	 */
	public static MessageItemFactory getInstance(Context context) 
	{
		if (instance == null)
		{
			// The outer check keeps the common path lock-free. This inner check stops two threads
			// that both saw null from each building an instance.
			synchronized (MessageItemFactory.class)
			{
				if (instance == null) 
				{
					instance = new MessageItemFactory(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The language changed: the labels are resolved again, from this context.
	 */
	public static synchronized void convertList(Context context)
	{
		// Replaces the shared instance without conditions. It holds the same class monitor as the
		// block in getInstance, but any caller still holding the old reference keeps the old
		// labels.
		instance = new MessageItemFactory(context);
	}

	/**
	 * Null input returns null and empty input returns an empty list. Sessions whose chat type is
	 * empty are dropped, so the result can be shorter than the input.
	 */
	public ArrayList<MessageItem> convertList(List<ChatSession> msgContexts) {
		if (msgContexts == null)
		{
			return null;
		} 
		else 
		{
			ArrayList<MessageItem> messageItems = new ArrayList<MessageItem>();
			for (ChatSession msgContext : msgContexts) 
			{
				if (TextUtils.isEmpty(msgContext.getChatType())) 
				{
					continue;
				}

				// Changes the caller's ChatSession in place before conversion. A cached draft for
				// the target id replaces the subtitle, and the update time becomes now plus the
				// AppUtils.timestamp offset, so the converters below see the draft values.
				if (AppState.drafts != null && !TextUtils.isEmpty(msgContext.getTargetId())) 
				{
					// 更新缓存的草稿
					DraftInfo draftInfo = AppState.drafts.get(msgContext.getTargetId());
					if (draftInfo != null) {
						msgContext.setSubtitle(draftInfo.text);
						msgContext.setUpdateTime(DateUtils2.nowMillis() + AppUtils.timestamp);
					}
				}

				// Empty chat types were skipped above, and convert's switch has a default branch,
				// so each remaining session yields an item.
				messageItems.add(this.convert(msgContext));
			}
			return messageItems;
		}
	}

	/**
	 * Returns null only for a null session or an empty chat type. Any unrecognised chat type falls
	 * through to convertDefault, the same as the five types listed together below.
	 */
	public MessageItem convert(ChatSession msgContext) {
		MessageItem messageItem = null;
		if (msgContext != null && !TextUtils.isEmpty(msgContext.getChatType())) {
			switch (msgContext.getChatType()) {
			case "chat": {
				messageItem = this.convertChat(msgContext);
				break;
			}
			case "muc": {
				messageItem = this.convertMuc(msgContext);
				break;
			}
			case "group": {
				messageItem = this.convertGroup(msgContext);
				break;
			}
			case "brt": {
				messageItem = this.convertBrt(msgContext);
				break;
			}
			case "group_notify": {
				messageItem = this.convertGroupNotify(msgContext);
				break;
			}
			case "system": {
				messageItem = this.convertSystem(msgContext);
				break;
			}
			case "union_corp_notify": {
				messageItem = this.convertUnionCorpNotify(msgContext);
				break;
			}
			case "friend_notify": {
				messageItem = this.convertFriendNotify(msgContext);
				break;
			}
			case "ixrarel": {
				messageItem = this.convertIxrarel(msgContext);
				break;
			}
			case "corp_invite":
			{
				messageItem = this.convertCorpInvite(msgContext);
				break;
			}
			case "ixrarel_helper":
			case "invite_user":
			case "help_site":
			case "industry_case":
			case "org_manage":
			{
				messageItem = this.convertDefault(msgContext);
				break;
			}
			default:
			{
				messageItem = this.convertDefault(msgContext);
				break;
			}
			}
		}
		return messageItem;
	}

	// 转换企业邀请
	private MessageItem convertCorpInvite(ChatSession msgContext) {
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		if (msgContext.getChatType() != null) {
			messageItem.setChatType(msgContext.getChatType());
		} else {
			messageItem.setChatType("");
		}
		if (msgContext.getLastMessage() != null) {
			messageItem.setTitle(msgContext.getLastMessage());
		} else {
			messageItem.setTitle("");
		}
		if (msgContext.getLastSender() != null) {
			messageItem.setContent(msgContext.getLastSender());
		} else {
			messageItem.setContent("");
		}
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());
		messageItem.setLevel(msgContext.getLevel());
		messageItem.setInviteTitle(msgContext.getTitle());
		messageItem.setCorpName(String.valueOf(msgContext.getType()));
		messageItem.setInviteContent(msgContext.getContent());
		return messageItem;
	}

	/**
	 * Builds a one-to-one chat row. It sets the sender name, fills the preview with no sender
	 * prefix (extra is null), then decides the group text from the preview.
	 */
	public MessageItem convertChat(ChatSession msgContext) {
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		messageItem.setIcon(msgContext.getIcon());
		if (msgContext.getChatType() != null) {
			messageItem.setChatType(msgContext.getChatType());
		} else {
			messageItem.setChatType("");
		}
		if (msgContext.getLastMessage() != null) {
			messageItem.setTitle(msgContext.getLastMessage());
		} else {
			messageItem.setTitle("");
		}
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());

		messageItem.setReadTime(msgContext.getReadTime());
		messageItem.setMode(msgContext.getMode());
		if (msgContext.getTargetId() != null) {
			messageItem.setTargetId(msgContext.getTargetId());
		} else {
			messageItem.setTargetId("");
		}
		// With no last message, the sender name is looked up by target id through findChatBean. It
		// falls back to the IDS_MULTI_000024 resource when there is no bean or the bean's name is
		// empty.
		if (TextUtils.isEmpty(msgContext.getLastMessage())) {
			MessageBase user = IxrarelService.getInstance().findChatBean(msgContext.getTargetId(), null);
			if (user == null || TextUtils.isEmpty(user.name)) {
				messageItem.setSenderName(context.getResources().getString(R.string.IDS_MULTI_000024));
			} else {
				messageItem.setSenderName(user.name);
			}
		} else {
			messageItem.setSenderName(msgContext.getLastMessage());
		}
		messageItem.setState(msgContext.getStatus());
		messageItem.setPinned(msgContext.pinned);

		// Has to run before the group-text block below, because that block reads getContent().
		fillContent(msgContext, messageItem, null, false);

		if (msgContext.hasGroupName()) {
			// Example: update time 200 and send time 150 gives the preview content as group text;
			// update time 150 and send time 200 gives the group name with face codes replaced.
			if (msgContext.getUpdateTime() > msgContext.getSendTime()) {
				messageItem.setGroupText(messageItem.getContent());
			} else {
				messageItem.setGroupText(FaceManager.getInstance().replaceWithNames(context, msgContext.getGroupName()));
			}
			messageItem.setShowGroupName(msgContext.hasGroupName());
		}
		return messageItem;
	}
	
	/**
	 * Sets the preview content from the session's sortOrder and last sender, optionally adding a
	 * sender-name prefix taken from extra. The isGroup flag is not read in this method.
	 */
	private void fillContent(ChatSession msgContext, MessageItem messageItem, String extra, boolean isGroup)
	{
		String content = null;
		boolean addColon = false;
		// convertChat passes null here. The muc and group converters pass the session's extra, and
		// when this ends up empty, the prefix step below adds nothing.
		String extraName = CommonUtils.truncateText(extra, 10);
		String lastSender = TextUtils.isEmpty(msgContext.getLastSender()) ? "" : msgContext.getLastSender();
		boolean noneLastSender = TextUtils.isEmpty(msgContext.getLastSender());
		switch (msgContext.getSortOrder()) 
		{
		// Only sortOrder 1 and the default case use the last sender's text directly; case 1 also
		// replaces face codes with names.
		case 1: 
		{
			content = lastSender;
			content = FaceManager.getInstance().replaceWithNames(context, content);
			break;
		}
		// Cases 2, 3, 4 and 6 show a fixed resource label instead of the sender text, and set
		// addColon so the empty-preview rule below does not clear them.
		case 2: 
		{
			content = this.context.getResources().getString(R.string.IDS_MESSAGE_00077);
			addColon = true;
			break;
		}
		case 3: 
		{
			content = this.context.getResources().getString(R.string.IDS_MESSAGE_00069);
			addColon = true;
			break;
		}
		case 4: 
		{
			content = this.context.getResources().getString(R.string.IDS_MESSAGE_00070);
			addColon = true;
			break;
		}
		case 6: 
		{
			content = this.context.getResources().getString(R.string.IDS_MESSAGE_00076);
			addColon = true;
			break;
		}
		case 7: 
		{
			// Joins the IDS_MESSAGE_00071 label with the last sender, with no separator.
			content = String.format("%s%s", this.context.getResources().getString(R.string.IDS_MESSAGE_00071), lastSender);
			addColon = true;
			break;
		}
		case 13: 
		{
			// 撤回消息：自己撤回时显示"你"，否则显示撤回人名称
			if (!TextUtils.isEmpty(msgContext.getSubtitle()) && msgContext.getSubtitle().equals(UserSession.getInstance().getUserId())) 
			{
				lastSender = context.getResources().getString(R.string.IDS_CHAT_MESSAGE_YOUR);
			}
			else
			{
				// Uses the extra field truncated to 10 characters as the name of the person who
				// revoked.
				lastSender = CommonUtils.truncateText(msgContext.getExtra(), 10);
			}
			
			content = String.format(context.getString(R.string.IDS_CHAT_REVOKE_CONTENT_MESSAGE), lastSender);
			addColon = true;
			// Clearing extraName keeps a revoke notice from also getting a sender prefix.
			extraName = null; // 发信人不显示
			break;
		}
		default:
		{
			content = lastSender;
			break;
		}
		}
		
		// addColon is only read here; it never adds a colon itself. Example: sortOrder 1, empty
		// last sender and a read time gives empty content, while sortOrder 3 in the same state
		// keeps its label.
		if (noneLastSender && msgContext.hasReadTime() && !addColon) 
		{
			messageItem.setContent("");
		} 
		else 
		{
			if (TextUtils.isEmpty(extraName)) 
			{
				messageItem.setContent(content);
			} 
			else 
			{
				// Example: extraName "Alice" and content "hello" give "Alice：hello", joined with a
				// full-width colon.
				messageItem.setContent(extraName + "：" + content);
			}
		}
	}

	/**
	 * Builds a muc row. The title and icon come from the org node, the preview gets the sender
	 * prefix, and a newer ImNotice can replace the group text or the content.
	 */
	public MessageItem convertMuc(ChatSession msgContext) 
	{
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		messageItem.setIcon(msgContext.getIcon());
		if (msgContext.getChatType() != null) 
		{
			messageItem.setChatType(msgContext.getChatType());
		} 
		else 
		{
			messageItem.setChatType("");
		}
		// MUC时不显示最近消息内容, 而是显示群和部门名称
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());

		messageItem.setReadTime(msgContext.getReadTime());
		messageItem.setMode(msgContext.getMode());
		if (msgContext.getTargetId() != null) 
		{
			messageItem.setTargetId(msgContext.getTargetId());
		} 
		else 
		{
			messageItem.setTargetId("");
		}
		messageItem.setState(msgContext.getStatus());
		messageItem.setSyncState(msgContext.getSyncState());

		// When a node is found, its icon and node type replace the session's icon and chat type
		// that were set above.
		OrgTreeNode orgEntry = IxrarelService.getInstance().getOrgNode(msgContext.getTargetId());
		IxrarelService.getInstance().loadMucInfo(msgContext.getTargetId());
		if (orgEntry != null) 
		{
			messageItem.setIcon(orgEntry.icon);
			messageItem.setChatType(orgEntry.nodeType);
			// Title fallback order is display name, then label, then the IDS_MESSAGE_00010
			// resource. The same resource is used when no node exists.
			if (!TextUtils.isEmpty(orgEntry.getDisplayName())) 
			{
				messageItem.setTitle(orgEntry.getDisplayName());
			} 
			else 
			{
				if (!TextUtils.isEmpty(orgEntry.getLabel())) 
				{
					messageItem.setTitle(orgEntry.getLabel());
				} 
				else 
				{
					messageItem.setTitle(context.getResources().getString(R.string.IDS_MESSAGE_00010));
				}
			}
		}
		else
		{
			messageItem.setTitle(context.getResources().getString(R.string.IDS_MESSAGE_00010));
		}

		// Must come before the notice checks, which read the preview back through getContent().
		fillContent(msgContext, messageItem, msgContext.getExtra(), true);
		
		ImNotice imNotice = ChatDataManager.getInstance().getGroupEntry(msgContext.getTargetId());
		if (msgContext.hasGroupName()) 
		{
			if (msgContext.getUpdateTime() > msgContext.getSendTime()) 
			{
				// The notice wins only when its time is at least the update time and also later
				// than the send time. Example: update 100, send 90, notice 100 gives the
				// subject-update text.
				if (imNotice != null && imNotice.time >= msgContext.getUpdateTime() && imNotice.time > msgContext.getSendTime())
				{
					messageItem.setGroupText(ChatTextBuilder.buildSubjectUpdateText(imNotice.operatorName, imNotice.targetName, imNotice.noticeType));
				} 
				else 
				{
					messageItem.setGroupText(messageItem.getContent());
				}
			} 
			else 
			{
				if (imNotice != null && imNotice.time >= msgContext.getUpdateTime() && imNotice.time > msgContext.getSendTime()) 
				{
					messageItem.setGroupText(ChatTextBuilder.buildSubjectUpdateText(imNotice.operatorName, imNotice.targetName, imNotice.noticeType));
				}
				else
				{
					messageItem.setGroupText(FaceManager.getInstance().replaceWithNames(context, msgContext.getGroupName()));
				}
			}
			messageItem.setShowGroupName(msgContext.hasGroupName());
		}
		else
		{
			if(imNotice != null)
			{
				// Without a group name, a notice at least as new as the update time replaces the
				// preview content itself rather than the group text.
				if(imNotice.time >= msgContext.getUpdateTime())
				{
					messageItem.setContent(ChatTextBuilder.buildSubjectUpdateText(imNotice.operatorName, imNotice.targetName,imNotice.noticeType));
				}
			}
		}
		return messageItem;
	}

	/**
	 * Builds a group row. The title comes from the ContactGroup on the loaded ImSession, the
	 * preview gets the sender prefix, and then either the session or the newer GroupMessage
	 * decides the group text or the content.
	 */
	public MessageItem convertGroup(ChatSession msgContext) 
	{
		Logger.debug("group msgContext = ",msgContext.getLastSender());
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		messageItem.setIcon(msgContext.getIcon());
		if (msgContext.getChatType() != null)
		{
			messageItem.setChatType(msgContext.getChatType());
		} 
		else 
		{
			messageItem.setChatType("");
		}
		if (msgContext.getLastMessage() != null) 
		{
			messageItem.setTitle(msgContext.getLastMessage());
		} 
		else 
		{
			messageItem.setTitle("");
		}
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());

		messageItem.setReadTime(msgContext.getReadTime());
		messageItem.setMode(msgContext.getMode());
		if (msgContext.getTargetId() != null) 
		{
			messageItem.setTargetId(msgContext.getTargetId());
		} 
		else 
		{
			messageItem.setTargetId("");
		}

		messageItem.setState(msgContext.getStatus());
		messageItem.setSyncState(msgContext.getSyncState());

		// Assumes loadByType returns an ImSession, or null, for this chat type; any other type
		// would throw ClassCastException here.
		ImSession imSession = (ImSession) ChatDataManager.getInstance().loadByType(msgContext);
		ContactGroup groupEntry = null;
		if (imSession != null) 
		{
			ImGroupChat imGroupChat = imSession.chat;
			groupEntry = imSession.group;
		} 
		else
		{
			Logger.info("groupMsgToMsgExt", "groupObj = null");
		}
		if (groupEntry != null) 
		{
			// The group's dept is tried first. The check below falls back to the group's name when
			// dept leaves the title empty.
			messageItem.setTitle(groupEntry.dept);
			messageItem.setMemberList(groupEntry.memberList);
			messageItem.setMemberInfo(groupEntry.memberInfo);
			Logger.info("groupMsgToMsgExt", "GroupRoom.name = " + groupEntry.name + "  GroupRoom.list = " + groupEntry.memberList);
		}
		else
		{
			Logger.info("groupMsgToMsgExt", "GroupRoom = null");
		}

		// 如果没找到系统群名称，则使用默认群名
		if (TextUtils.isEmpty(messageItem.getTitle()) && groupEntry != null) 
		{
			messageItem.setTitle(groupEntry.name);
		}
		if (msgContext.hasGroupName()) 
		{
			messageItem.setGroupText(FaceManager.getInstance().replaceWithNames(this.context, msgContext.getGroupName()));
			messageItem.setShowGroupName(msgContext.hasGroupName());
		}
		fillContent(msgContext, messageItem, msgContext.getExtra(), true);
		
		GroupMessage groupMsg = ChatDataManager.getInstance().getNotifyEntry(msgContext.getTargetId());
		if (msgContext.hasGroupName()) 
		{
			
			// pickGroupSource returns the session whenever groupMsg is null, so the else branch
			// below always has a non-null groupMsg.
			if (pickGroupSource(msgContext, groupMsg) instanceof ChatSession)
			{
				if (msgContext.getUpdateTime() > msgContext.getSendTime()) 
				{
					messageItem.setGroupText(messageItem.getContent());
				}
				else
				{
					messageItem.setGroupText(FaceManager.getInstance().replaceWithNames(this.context, msgContext.getGroupName()));
				}
			} 
			
			else
			{
				// Example: group message time 120 and send time 100 give the notification text;
				// time 100 and send time 120 give the group name.
				if (groupMsg.time > msgContext.getSendTime()) 
				{
					String gmNotify = GroupNotificationBuilder.getInstance().getMessageText(AppHelper.getContext(), groupMsg);
					messageItem.setGroupText(gmNotify);
				}
				else
				{
					messageItem.setGroupText(FaceManager.getInstance().replaceWithNames(this.context, msgContext.getGroupName()));
				}
			}
			messageItem.setShowGroupName(msgContext.hasGroupName());
		}
		else
		{
			// Without a group name, a group message at least as new as the session replaces the
			// preview and moves the row's timestamp to the message time.
			if (pickGroupSource(msgContext, groupMsg) instanceof GroupMessage) 
			{
				messageItem.setContent(GroupNotificationBuilder.getInstance().getMessageText(AppHelper.getContext(), groupMsg));
				messageItem.setTimestamp(groupMsg.time);
			}
		}
		
		return messageItem;
	}

	/**
	 * 返回更新时间较新的一方：会话本身或群消息
	 */
	private Object pickGroupSource(ChatSession msgContext, GroupMessage groupMsg)
	{
		Object src = null;
		if (groupMsg == null)
		{
			src = msgContext;
		}
		else
		{
			if (msgContext.getUpdateTime() > groupMsg.time) {
				src = msgContext;
			}
			else
			{
				src = groupMsg;
			}
		}
		return src;
	}

	/**
	 * The content is the last sender when it is present. Otherwise it is the String that
	 * loadByType returns for this session, or "" when that is null.
	 */
	public MessageItem convertBrt(ChatSession msgContext) {
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		if (msgContext.getChatType() != null) {
			messageItem.setChatType(msgContext.getChatType());
		} else {
			messageItem.setChatType("");
		}
		if (msgContext.getLastMessage() != null) {
			messageItem.setTitle(msgContext.getLastMessage());
		} else {
			messageItem.setTitle("");
		}
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());

		messageItem.setReadTime(msgContext.getReadTime());
		messageItem.setMode(msgContext.getMode());
		if (!TextUtils.isEmpty(msgContext.getLastSender())) {
			messageItem.setContent(msgContext.getLastSender());
		} else {
			// Assumes loadByType returns a String for this chat type.
			String brtEntryName = (String) ChatDataManager.getInstance().loadByType(msgContext);
			if (brtEntryName != null) {
				messageItem.setContent(brtEntryName);
			} else {
				messageItem.setContent("");
			}
		}
		return messageItem;
	}

	/**
	 * 转换群组通知
	 */
	public MessageItem convertGroupNotify(ChatSession msgContext) {
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		if (msgContext.getChatType() != null) {
			messageItem.setChatType(msgContext.getChatType());
		} else {
			messageItem.setChatType("");
		}
		if (msgContext.getLastMessage() != null) {
			messageItem.setTitle(msgContext.getLastMessage());
		} else {
			messageItem.setTitle("");
		}
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());

		messageItem.setReadTime(msgContext.getReadTime());
		messageItem.setMode(msgContext.getMode());
		
		ImRemoteContact msgTemp = (ImRemoteContact) ChatDataManager.getInstance().loadByType(msgContext);
		if (msgTemp != null) 
		{
			if (msgTemp.noticeText != null) 
			{
				messageItem.setNoticeText(msgTemp.noticeText);
			}
			if (msgTemp.noticeTitle != null) 
			{
				messageItem.setNoticeTitle(msgTemp.noticeTitle);
			}
			if (msgTemp.noticeExtra != null) 
			{
				messageItem.setNoticeExtra(msgTemp.noticeExtra);
			}
			messageItem.setSenderName(msgTemp.senderName);
		} 
		else 
		{
			messageItem.setNoticeText("");
			messageItem.setNoticeTitle("");
			messageItem.setNoticeExtra("");
		}
		return messageItem;
	}

	/***
	 * 转换系统通知
	 */
	public MessageItem convertSystem(ChatSession msgContext) {
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		if (msgContext.getChatType() != null) {
			messageItem.setChatType(msgContext.getChatType());
		} else {
			messageItem.setChatType("");
		}
		if (msgContext.getLastMessage() != null) {
			messageItem.setTitle(msgContext.getLastMessage());
		} else {
			messageItem.setTitle("");
		}
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());

		messageItem.setReadTime(msgContext.getReadTime());
		messageItem.setMode(msgContext.getMode());

		GroupEntry msgTemp = (GroupEntry) ChatDataManager.getInstance().loadByType(msgContext);
		if (msgTemp != null) 
		{
			messageItem.setNoticeTitle(msgTemp.noticeTitle);
			messageItem.setNoticeText(msgTemp.noticeText);
			if (msgTemp.content != null) 
			{
				messageItem.setContent(msgTemp.content);
			} 
			else 
			{
				messageItem.setContent("");
			}
			if (msgTemp.mode != null) 
			{
				messageItem.setMode(msgTemp.mode);
			} 
			else 
			{
				messageItem.setMode("");
			}
		} 
		else 
		{
			messageItem.setContent("");
			messageItem.setMode("");
		}
		return messageItem;
	}

	/**
	 * 转换联合企业通知
	 */
	public MessageItem convertUnionCorpNotify(ChatSession msgContext) {
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		if (msgContext.getChatType() != null) {
			messageItem.setChatType(msgContext.getChatType());
		} else {
			messageItem.setChatType("");
		}
		if (msgContext.getLastMessage() != null) {
			messageItem.setTitle(msgContext.getLastMessage());
		} else {
			messageItem.setTitle("");
		}
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());

		messageItem.setReadTime(msgContext.getReadTime());
		messageItem.setMode(msgContext.getMode());
		
		ContactInfo msgTemp = (ContactInfo) ChatDataManager.getInstance().loadByType(msgContext);
		if (msgTemp != null) 
		{
			messageItem.setNoticeExtra(msgTemp.noticeExtra);
			if (msgTemp.corpName != null) 
			{
				messageItem.setCorpName(msgTemp.corpName);
			} 
			else 
			{
				messageItem.setCorpName("");
			}
			if (msgTemp.corpUserName != null) 
			{
				messageItem.setCorpUserName(msgTemp.corpUserName);
			} 
			else 
			{
				messageItem.setCorpUserName("");
			}
			if (msgTemp.corpNotice != null) 
			{
				messageItem.setCorpNotice(msgTemp.corpNotice);
			} 
			else 
			{
				messageItem.setCorpNotice("");
			}
		} 
		else 
		{
			messageItem.setCorpName("");
			messageItem.setCorpUserName("");
			messageItem.setCorpNotice("");
		}
		return messageItem;
	}

	/**
	 * 转换好友通知
	 */
	public MessageItem convertFriendNotify(ChatSession msgContext) {
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		if (msgContext.getChatType() != null) {
			messageItem.setChatType(msgContext.getChatType());
		} else {
			messageItem.setChatType("");
		}
		if (msgContext.getLastMessage() != null) {
			messageItem.setTitle(msgContext.getLastMessage());
		} else {
			messageItem.setTitle("");
		}
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());

		messageItem.setReadTime(msgContext.getReadTime());
		messageItem.setMode(msgContext.getMode());

		if (msgContext.getLastSender() != null) {
			messageItem.setContent(msgContext.getLastSender());
		} else {
			messageItem.setContent("");
		}
		return messageItem;
	}

	/**
	 * Besides the common fields and level, sets the avatar URL only when loadByType returns an
	 * AvatarInfo. A found record with a null URL gets "", and no record leaves the URL unset.
	 */
	public MessageItem convertIxrarel(ChatSession msgContext) {
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		if (msgContext.getChatType() != null) {
			messageItem.setChatType(msgContext.getChatType());
		} else {
			messageItem.setChatType("");
		}
		if (msgContext.getLastMessage() != null) {
			messageItem.setTitle(msgContext.getLastMessage());
		} else {
			messageItem.setTitle("");
		}
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());
		messageItem.setLevel(msgContext.getLevel());

		messageItem.setReadTime(msgContext.getReadTime());
		messageItem.setMode(msgContext.getMode());

		AvatarInfo msgTemp = (AvatarInfo) ChatDataManager.getInstance().loadByType(msgContext);
		if (msgTemp != null) {
			if (msgTemp.avatarUrl != null) {
				messageItem.setAvatarUrl(msgTemp.avatarUrl);
			} else {
				messageItem.setAvatarUrl("");
			}
		}

		if (msgContext.getLastSender() != null) {
			messageItem.setContent(msgContext.getLastSender());
		} else {
			messageItem.setContent("");
		}
		return messageItem;
	}

	// ================================================================
	// 默认fallback
	// ================================================================

	public MessageItem convertDefault(ChatSession msgContext) {
		MessageItem messageItem = new MessageItem(msgContext.getChatType(), msgContext.getTargetId());
		if (msgContext.getChatType() != null) {
			messageItem.setChatType(msgContext.getChatType());
		} else {
			messageItem.setChatType("");
		}
		if (msgContext.getLastMessage() != null) {
			messageItem.setTitle(msgContext.getLastMessage());
		} else {
			messageItem.setTitle("");
		}
		if (msgContext.getLastSender() != null) {
			messageItem.setContent(msgContext.getLastSender());
		} else {
			messageItem.setContent("");
		}
		messageItem.setSortOrder(msgContext.getSortOrder());
		messageItem.setUnreadCount(msgContext.getUnreadCount());
		messageItem.setTimestamp(msgContext.getUpdateTime());

		messageItem.setLevel(msgContext.getLevel());
		messageItem.setReadTime(msgContext.getReadTime());
		messageItem.setMode(msgContext.getMode());

		
		return messageItem;
	}
}
