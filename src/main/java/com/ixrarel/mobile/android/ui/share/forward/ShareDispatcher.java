/*
 * Each send or forward method fills in a message model for one kind of target (ConversationInfo
 * for chat, ImChatBase for muc, ImGroupChat for group), stamps it with the same timing and channel
 * fields, passes it to the matching IxrarelService call and posts it on EventBus under a per-kind
 * code. openShareTarget resolves a target, including a ChatSession, to its stored user, org node
 * or contact group. It then closes existing chat screens of that kind, starts a new one and
 * finishes the host. The handler turns small integer codes into strings shown on the host or into
 * navigation from it. ShareTarget's own methods are left to subclasses.
 */
package com.ixrarel.mobile.android.ui.share.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.AttachmentInfo;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.FileInfo;
import com.ixrarel.mobile.android.model.GeoLocation;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.pub.common.MessageStatusUtil;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareContent;
import com.ixrarel.mobile.android.ui.share.ShareFlag;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.observer.EventBus;

import java.util.HashMap;
import java.util.Stack;

/**
 * Base for share screens: builds the outgoing message for a chat, muc or group target, hands it to
 * IxrarelService, posts it on the UI bus and opens the chosen conversation.
 */
public abstract class ShareDispatcher implements ShareTarget {

    /**
     * Created in the constructor with the no-argument Handler constructor, so it runs on the
     * Looper of the thread that builds this object. Here, isNotMember posts code 2 to it, and code
     * 1 expects the share target in msg.obj.
     */
    Handler handler = null;
    /**
     * The share screen this dispatcher reports to: the handler shows strings on it, finishes it
     * for code 0 and passes it as the context to openShareTarget for code 1.
     */
    BaseActivity host = null;

    /**
     * Filled on the first call to getChatLabel and reused after that; buildDisplayName puts it
     * before muc target names.
     */
    String chatLabel;
    /**
     * Filled on the first call to getGroupLabel and reused after that; buildDisplayName puts it
     * before group target names.
     */
    String groupLabel;


    protected static HashMap<String, Drawable> drawableCache = null;

    ShareDispatcher(BaseActivity host) {
        this.host = host;
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes -2 and -1 only show a string resource. Code 0 shows a string and finishes
                // the host. Code 1 opens the target in msg.obj and then shows a string. Code 2 is
                // the string isNotMember triggers. Any other code is ignored.
                switch (msg.what) {
                    case -2:
                        ShareDispatcher.this.host.showMessage(R.string.IDS_OTHER_00222);
                        break;
                    case -1:
                        ShareDispatcher.this.host.showMessage(R.string.IDS_OTHER_00210);
                        break;
                    case 0:
                        ShareDispatcher.this.host.showMessage(com.prilaria.R.string.IDS_SHARE_0005);
                        ShareDispatcher.this.host.finish();
                        break;
                    case 1:
                        // The open*Activity methods finish the host after starting the chat
                        // screen, so the string below is requested on a finishing activity.
                        // openShareTarget does nothing if the host is already destroyed or
                        // finishing.
                        ShareDispatcher.this.openShareTarget(ShareDispatcher.this.host, msg.obj);
                        ShareDispatcher.this.host.showMessage(com.prilaria.R.string.IDS_SHARE_0009);
                        break;
                    case 2:
                        ShareDispatcher.this.host.showMessage(com.prilaria.R.string.IDS_SHARE_00027);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Sends an attachment to a chat. account goes into jid and session into name, whereas the
     * other chat senders use sourceUrl and targetUrl. content may be null, in which case turn
     * falls back to 2. The message is posted on the bus only after IxrarelService has been handed
     * it, so listeners get the same object the service received.
     */
    protected void sendChatAttachment(String account, String session, short mode, String key, ImContactDetail attach, byte type, ShareContent content) {
        ConversationInfo message = new ConversationInfo();

        message.jid = account;
        message.name = session;
        message.mode = mode;
        message.state = 1;
        message.body = key;
        message.expiry = DateUtils2.nowMillis();
        // expiry is the plain clock, while lastActive is shifted by AppUtils.timestamp and chatId
        // is built from lastActive. For example, with a clock of 1000 and a timestamp of 250,
        // lastActive is 1250 and chatId is mmPrefix followed by 1250.
        message.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
        message.chatId = AppState.mmPrefix + message.lastActive;

        if (content != null) {
            message.turn = content.count;
        } else {
            message.turn = 2;
        }

        // roomName carries the channel code from CommonUtils, set here before the service call.
        message.roomName = CommonUtils.getChannelCode();

        IxrarelService.getInstance().sendSingleChatMessage(null, message, attach, type);
        postShareMessage(message, "chat");
    }

    /**
     * Sends a location to a chat. location must be non-null. Its zoom is overwritten with 2 on the
     * caller's own object as well as on the GeoLocation copy stored in the message. The original
     * LocationInfo is passed to the service alongside the message.
     */
    protected void sendChatMedia(String account, String session, LocationInfo location) {
        ConversationInfo message = new ConversationInfo();

        message.sourceUrl = account;
        message.targetUrl = session;
        // Mode 6 is the value set on each message in this class that carries a GeoLocation: here,
        // in sendMucMedia and in sendGroupMedia.
        message.mode = 6;
        message.state = 1;
        message.expiry = DateUtils2.nowMillis();
        message.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
        message.chatId = AppState.mmPrefix + message.lastActive;

        location.zoom = 2;
        GeoLocation geo = new GeoLocation();
        geo.zoom = 2;
        geo.longitude = location.longitude;
        geo.latitude = location.latitude;
        geo.address = location.address;
        message.location = geo;

        message.roomName = CommonUtils.getChannelCode();

        IxrarelService.getInstance().sendSingleLocation(message, location);
        postShareMessage(message, "chat");
    }


    /**
     * Sends a file card to a chat. info must be non-null because info.url is read before any
     * check. The thumbnail is an empty string when the file has no local path, and otherwise the
     * Base64 text of what BitmapHelper.compressImage returns for that path.
     */
    protected void sendChatCard(String account, String session, FileInfo info) {
        ConversationInfo message = new ConversationInfo();

        message.sourceUrl = account;
        message.targetUrl = session;
        // Mode 8 is set by the three card senders; mode 7 is set by the two forward methods that
        // build a message.
        message.mode = 8;
        message.state = 1;
        message.expiry = DateUtils2.nowMillis();
        message.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
        message.chatId = AppState.mmPrefix + message.lastActive;

        message.key = info.url;
        String thumb = "";
        if (info.localPath != null) {
            thumb = Base64Codec.encode(BitmapHelper.compressImage(info.localPath, null, 40, 40, null, 100));
        }
        message.fileInfo = info;

        message.roomName = CommonUtils.getChannelCode();

        IxrarelService.getInstance().sendSingleShare(message, thumb);
        postShareMessage(message, "chat");
    }

    /**
     * Forwards content.userInfo to a chat as an ImEntity. Unlike the attachment senders, content
     * must be non-null here. The sending account becomes sourceUrl and, through getAccountUserId,
     * also recordKey.
     */
    protected void forwardToChat(String account, String session, ShareContent content) {
        ConversationInfo info = new ConversationInfo();

        info.sourceUrl = account;
        info.targetUrl = session;
        info.recordKey = CommonUtils.getAccountUserId(account);
        info.mode = 7;
        info.kind = 1;
        info.state = 1;
        info.expiry = DateUtils2.nowMillis();
        info.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
        info.chatId = AppState.mmPrefix + info.lastActive;

        info.roomName = CommonUtils.getChannelCode();

        // The entity is created for the target account and stamped with the current user's email
        // and phone and with the message's lastActive, so message and entity carry the same time.
        ImEntity entity = MessageStatusUtil.createImEntity(content.userInfo, account);
        entity.email = UserSession.getInstance().getEmail();
        entity.phone = UserSession.getInstance().getPhone();
        entity.createTime = info.lastActive;
        entity.state = 1;
        entity.level = mapShareType(content.state);
        info.handler = entity;

        // info.key copies the entity's id, so the entity must already be attached to the message
        // when this line runs.
        info.key = info.handler.id;

        IxrarelService.getInstance().forwardFile(info, content.sender);

        postShareMessage(info, "chat");
    }

    /**
     * Muc version of sendChatAttachment. The room is identified only by title, and recordKey and
     * targetUrl come from the logged-in user rather than from parameters. content may be null,
     * giving turn 2. The built message is posted with the muc code.
     */
    protected void sendMucAttachment(String title, short mode, String key, ImContactDetail attach, byte type, ShareContent content) {
        ImChatBase message = new ImChatBase();

        message.title = title;
        message.recordKey = UserSession.getInstance().getUserId();
        message.targetUrl = UserSession.getInstance().getUserName();
        message.mode = mode;
        message.body = key;
        message.expiry = DateUtils2.nowMillis();
        message.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;

        if (content != null) {
            message.turn = content.count;
        } else {
            message.turn = 2;
        }

        message.roomName = CommonUtils.getChannelCode();

        IxrarelService.getInstance().sendGroupChatMessage(null, message, attach, type);
        postShareMessage(message, "muc");
    }

    /**
     * Sends a location to a muc. As in sendChatMedia, the caller's location has its zoom set to 2,
     * and the GeoLocation copy is stored in owner3.
     */
    protected void sendMucMedia(String title, LocationInfo location) {
        ImChatBase message = new ImChatBase();

        message.title = title;
        message.recordKey = UserSession.getInstance().getUserId();
        message.targetUrl = UserSession.getInstance().getUserName();
        message.mode = 6;
        message.state = 1;
        message.expiry = DateUtils2.nowMillis();
        message.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
        location.zoom = 2;
        GeoLocation geo = new GeoLocation();
        geo.zoom = 2;
        geo.longitude = location.longitude;
        geo.latitude = location.latitude;
        geo.address = location.address;
        message.owner3 = geo;

        message.roomName = CommonUtils.getChannelCode();

        IxrarelService.getInstance().sendGroupChatLocation(message, location);
        postShareMessage(message, "muc");
    }

    /**
     * Sends a file card to a muc. The FileInfo goes into handler2, and the thumbnail follows the
     * same empty-or-Base64 rule as sendChatCard. info must be non-null.
     */
    protected void sendMucCard(String title, FileInfo info) {
        ImChatBase message = new ImChatBase();

        message.title = title;
        message.recordKey = UserSession.getInstance().getUserId();
        message.targetUrl = UserSession.getInstance().getUserName();
        message.mode = 8;
        message.state = 1;
        message.expiry = DateUtils2.nowMillis();
        message.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;

        message.key = info.url;
        message.roomName = CommonUtils.getChannelCode();

        String thumb = "";
        if (info.localPath != null) {
            thumb = Base64Codec.encode(BitmapHelper.compressImage(info.localPath, null, 40, 40, null, 100));
        }
        message.handler2 = info;

        IxrarelService.getInstance().sendGroupShare(message, thumb);
        postShareMessage(message, "muc");
    }

    /**
     * Forwards content to a muc. The entity is built for the room title, gets the title as its
     * description and gets state 2, where the chat forward uses state 1. The message kind is 2
     * instead of 1, and content must be non-null.
     */
    protected void forwardToMuc(String title, ShareContent content) {
        ImChatBase info = new ImChatBase();

        info.title = title;
        info.recordKey = UserSession.getInstance().getUserId();
        info.targetUrl = UserSession.getInstance().getUserName();
        info.mode = 7;
        info.state = 1;
        info.kind = 2;
        info.expiry = DateUtils2.nowMillis();
        info.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;

        ImEntity entity = MessageStatusUtil.createImEntity(content.userInfo, title);
        entity.email = UserSession.getInstance().getEmail();
        entity.phone = UserSession.getInstance().getPhone();
        entity.createTime = info.lastActive;
        entity.description = title;
        entity.state = 2;
        entity.level = mapShareType(content.state);
        // The entity goes into the message's (ChatMessageBase's) handler, which ImChatBase's own
        // file handler hides.
        ((ChatMessageBase) info).handler = entity;

        info.key = ((ChatMessageBase) info).handler.id;

        IxrarelService.getInstance().forwardFile(info, content.sender);

        postShareMessage(info, "muc");
    }

    /**
     * Sends an attachment to a group. The group is named by target.jid in subject, and the key
     * parameter goes to message.key rather than to body as in the chat and muc senders. The user's
     * email becomes sourceUrl. target must be non-null, content may be null (giving turn 2), and
     * the target is also passed to IxrarelService.
     */
    protected void sendGroupAttachment(ContactGroup target, short mode, String key, ImContactDetail attach, byte type, ShareContent content) {
        ImGroupChat message = new ImGroupChat();

        message.subject = target.jid;
        message.recordKey = UserSession.getInstance().getUserId();
        message.sourceUrl = UserSession.getInstance().getEmail();
        message.targetUrl = UserSession.getInstance().getUserName();
        message.mode = mode;
        message.key = key;
        message.expiry = DateUtils2.nowMillis();
        message.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;

        message.roomName = CommonUtils.getChannelCode();

        if (content != null) {
            message.turn = content.count;
        } else {
            message.turn = 2;
        }

        IxrarelService.getInstance().sendGroupMessage(target, message, null, attach, type);
        postShareMessage(message, "group");
    }

    /**
     * Sends a location to a group. The GeoLocation copy goes into owner2, and the caller's
     * location gets zoom 2 as in the other location senders.
     */
    protected void sendGroupMedia(ContactGroup target, LocationInfo location) {
        ImGroupChat message = new ImGroupChat();

        message.subject = target.jid;
        message.recordKey = UserSession.getInstance().getUserId();
        message.sourceUrl = UserSession.getInstance().getEmail();
        message.targetUrl = UserSession.getInstance().getUserName();
        message.state = 1;
        message.mode = 6;
        message.expiry = DateUtils2.nowMillis();
        message.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;

        location.zoom = 2;
        GeoLocation geo = new GeoLocation();
        geo.zoom = 2;
        geo.longitude = location.longitude;
        geo.latitude = location.latitude;
        geo.address = location.address;

        message.owner2 = geo;

        message.roomName = CommonUtils.getChannelCode();

        IxrarelService.getInstance().sendGroupLocation(target, message, location);
        postShareMessage(message, "group");
    }

    /**
     * Sends a file card to a group. The FileInfo is stored in callback and sent through
     * sendGroupText, with the same empty-or-Base64 thumbnail rule as the other card senders.
     */
    protected void sendGroupCard(ContactGroup target, FileInfo info) {
        ImGroupChat message = new ImGroupChat();

        message.subject = target.jid;
        message.recordKey = UserSession.getInstance().getUserId();
        message.sourceUrl = UserSession.getInstance().getEmail();
        message.targetUrl = UserSession.getInstance().getUserName();
        message.mode = 8;
        message.state = 1;
        message.expiry = DateUtils2.nowMillis();
        message.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;

        message.key = info.url;
        String thumb = "";
        if (info.localPath != null) {
            thumb = Base64Codec.encode(BitmapHelper.compressImage(info.localPath, null, 40, 40, null, 100));
        }
        message.callback = info;

        message.roomName = CommonUtils.getChannelCode();

        IxrarelService.getInstance().sendGroupText(target, message, thumb);
        postShareMessage(message, "group");
    }

    /**
     * Group forwarding builds no local message and posts nothing to the UI bus. IxrarelService
     * handles all of it.
     */
    protected void forwardToGroup(ContactGroup target, ShareContent content) {
        // content must be non-null, and its state is mapped by mapShareType in the same way as for
        // the chat and muc forwards.
        IxrarelService.getInstance().forwardGroupFile(target, content.userInfo, content.sender, mapShareType(content.state));
    }

    /**
     * Does nothing once the context is destroyed or finishing. A MessageBase, OrgTreeNode or
     * ContactGroup is opened as it is. A ChatSession is first resolved through ChatDataManager by
     * its chat type. A session of any other type, or any other object, opens nothing.
     */
    protected void openShareTarget(BaseActivity context, Object target) {
        if (!context.destroyed && !context.isFinishing()) {
            if (target instanceof MessageBase) {
                openChatActivity(context, (MessageBase) target);
            } else if (target instanceof OrgTreeNode) {
                openMucActivity(context, (OrgTreeNode) target);
            } else if (target instanceof ContactGroup) {
                openGroupActivity(context, (ContactGroup) target);
            } else if (target instanceof ChatSession) {
                ChatSession chatSession = (ChatSession) target;
                if ("chat".equals(chatSession.getChatType())) {
                    openChatActivity(context, ChatDataManager.getInstance().getChatUser(chatSession));
                } else if ("muc".equals(chatSession.getChatType())) {
                    openMucActivity(context, ChatDataManager.getInstance().getGroupStore().getGroup(chatSession.getTargetId()));
                } else if ("group".equals(chatSession.getChatType())) {
                    openGroupActivity(context, ChatDataManager.getInstance().getNotifyItem(chatSession.getTargetId()));
                }
            }
        }
    }

    /**
     * Returns "chat" for a MessageBase, the session's own chat type for a ChatSession, and an
     * empty string for null or anything else, including OrgTreeNode and ContactGroup. Those last
     * two therefore fall to the default branches of buildDisplayName.
     */
    protected String getTargetType(Object target) {
        if (target == null) {
            return "";
        } else {
            if (target instanceof MessageBase) {
                return "chat";
            } else if (target instanceof ChatSession) {
                return ((ChatSession) target).getChatType();
            }
        }
        return "";
    }

    /**
     * Shortens the name by target type, then adds a label. A chat name over 10 characters keeps 9,
     * so "Engineering" becomes "Engineeri...". A muc name over 5 keeps 4, so "Design" becomes
     * "Desi...". A group name over 8 keeps 7. Any other type over 10 keeps 10.
     */
    protected String buildDisplayName(Context context, Object target, String input) {
        StringBuffer buffer = new StringBuffer();

        String name = input;

        // A null input skips shortening, and StringBuffer.append then writes the text "null" after
        // any label.
        if (name != null) {
            String type = getTargetType(target);
            if (type.equals("chat")) {
                if (name.length() > 10) {
                    name = name.substring(0, 9) + "...";
                }
            } else if (type.equals("muc")) {
                if (name.length() > 5) {
                    name = name.substring(0, 4) + "...";
                }
            } else if (type.equals("group")) {
                if (name.length() > 8) {
                    name = name.substring(0, 7) + "...";
                }
            } else if (name.length() > 10) {
                name = name.substring(0, 10) + "...";
            }
        }

        // The type is looked up again here because the first lookup sits inside the null check.
        String type = getTargetType(target);
        if (type.equals("chat")) {
            buffer.append(name);
        } else if (type.equals("muc")) {
            // Muc targets get the label from getChatLabel, and group targets get the one from
            // getGroupLabel.
            buffer.append(getChatLabel(context)).append(name);
        } else if (type.equals("group")) {
            buffer.append(getGroupLabel(context)).append(name);
        } else {
            buffer.append(name);
        }
        return buffer.toString();
    }

    /**
     * Picks the avatar by target kind. Users and chat sessions load the user's avatar, muc
     * sessions and OrgTreeNode targets load the group avatar, and group sessions and ContactGroup
     * targets show the fixed contact-group drawable. Any other object leaves the ImageView
     * unchanged.
     */
    protected void loadAvatar(ImageView imageView, Object target) {
        if (target instanceof MessageBase) {
            ImageLoader.getInstance().displayUserAvatar(imageView.getContext(), imageView, (MessageBase) target);
        } else if (target instanceof ChatSession) {
            ChatSession session = (ChatSession) target;
            if ("chat".equals(session.getChatType())) {
                MessageBase info = ChatDataManager.getInstance().getChatUser(session);
                ImageLoader.getInstance().displayUserAvatar(imageView.getContext(), imageView, info);
            } else if ("muc".equals(session.getChatType())) {
                // For a muc session the group is looked up by the session's target id.
                ImageLoader.getInstance().displayGroupAvatar(imageView.getContext(), ChatDataManager.getInstance().getGroupStore().getGroup(session.getTargetId()), imageView);
            } else if ("group".equals(session.getChatType())) {
                imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.ic_contact_group));
            }
        } else if (target instanceof OrgTreeNode) {
            ImageLoader.getInstance().displayGroupAvatar(imageView.getContext(), (OrgTreeNode) target, imageView);
        } else if (target instanceof ContactGroup) {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.ic_contact_group));
        }
    }

    /**
     * The context is read only on the first call; later calls return the cached string.
     */
    public String getChatLabel(Context context) {
        if (chatLabel == null) {
            chatLabel = context.getResources().getString(R.string.IDS_MESSAGE_00010);
        }
        return chatLabel;
    }

    public String getGroupLabel(Context context) {
        if (groupLabel == null) {
            groupLabel = context.getResources().getString(R.string.IDS_JGGROUP_001);
        }
        return groupLabel;
    }

    /**
     * A null target does nothing, so the host is neither navigated nor finished. Otherwise each
     * ChatActivity on the UiConfig stack is finished first. ChatActivity.currentChatTarget is set
     * before startActivity, and the host is finished last.
     */
    protected void openChatActivity(Activity context, MessageBase target) {
        if (target != null) {
            Stack<Activity> mActivityStack = UiConfig.stackManager.getStack();

            if (mActivityStack != null) {
                int i;
                Activity mActivity;
                for (i = 0; i < mActivityStack.size(); i++) {
                    mActivity = mActivityStack.get(i);
                    if (mActivity instanceof ChatActivity) {
                        mActivity.finish();
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra(ShareActivity.SHARE_LOGIN_FLAG, ShareFlag.IXRAREL_SHARE_LOGIN.getValue());
            intent.setClass(context, ChatActivity.class);
            // The chat is addressed by the target's title under JID, with CHAT set to SUC; the muc
            // opener reuses ChatActivity with different extras.
            intent.putExtra("JID", target.title);
            intent.putExtra("CHAT", "SUC");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ShareType", ShareActivity.TYPE_FILE);
            ChatActivity.currentChatTarget = target;
            context.startActivity(intent);
            context.finish();
        }
    }

    /**
     * target must be non-null, since target.title is read without a check. Existing ChatActivity
     * instances are finished as in openChatActivity. The room goes in ROOMID with CHAT set to MUC,
     * so the same activity class serves both chat kinds.
     */
    protected void openMucActivity(Activity context, OrgTreeNode target) {
        Stack<Activity> mActivityStack = UiConfig.stackManager.getStack();

        if (mActivityStack != null) {
            int i;
            Activity mActivity;
            for (i = 0; i < mActivityStack.size(); i++) {
                mActivity = mActivityStack.get(i);
                if (mActivity instanceof ChatActivity) {
                    mActivity.finish();
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra(ShareActivity.SHARE_LOGIN_FLAG, ShareFlag.IXRAREL_SHARE_LOGIN.getValue());
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("ROOMID", target.title);
        intent.putExtra("CHAT", "MUC");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ShareType", ShareActivity.TYPE_FILE);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Finishes each JGGroupChatActivity on the stack, then starts a new one named by target.dept
     * and identified by target.jid. target must be non-null.
     */
    protected void openGroupActivity(Activity context, ContactGroup target) {
        Stack<Activity> mActivityStack = UiConfig.stackManager.getStack();
        if (mActivityStack != null) {
            int i;
            Activity mActivity;
            for (i = 0; i < mActivityStack.size(); i++) {
                mActivity = mActivityStack.get(i);
                if (mActivity instanceof JGGroupChatActivity) {
                    mActivity.finish();
                }
            }
        }
        Intent intent = new Intent(context, JGGroupChatActivity.class);
        intent.putExtra(ShareActivity.SHARE_LOGIN_FLAG, ShareFlag.IXRAREL_SHARE_LOGIN.getValue());
        intent.putExtra("GROUPNAME", target.dept);
        intent.putExtra("GROUPID", target.jid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ShareType", ShareActivity.TYPE_FILE);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Returns true, and posts code 2 to the handler, when the target fails its kind's check: a
     * user whose kind is not 1, a muc node whose type is not 2, or a contact group whose type is
     * neither 0 nor 2. An OrgTreeNode or ContactGroup passed directly, or a session of another
     * type, gives false.
     */
    protected boolean isNotMember(Object target) {
        boolean result = false;
        if (target instanceof MessageBase) {
            MessageBase mb = (MessageBase) target;
            // splitJid must yield at least two parts, which become the first two arguments to
            // loadUser, and loadUser must return an object, since its kind is read directly.
            String[] parts = StringUtils.splitJid(mb.title);
            if (ChatDataManager.getInstance().loadUser(parts[0], parts[1], mb.domain, false).kind != 1) {
                handler.sendEmptyMessage(2);
                result = true;
            }
        } else if (target instanceof ChatSession) {
            ChatSession chatSession = (ChatSession) target;
            if ("chat".equals(chatSession.getChatType())) {
                MessageBase mb = ChatDataManager.getInstance().getChatUser(chatSession);
                if (mb.kind != 1) {
                    handler.sendEmptyMessage(2);
                    result = true;
                }
            } else if ("muc".equals(chatSession.getChatType())) {
                // The cast relies on loadByType returning an OrgTreeNode for a muc session.
                OrgTreeNode node = (OrgTreeNode) ChatDataManager.getInstance().loadByType(chatSession);
                if (node.type != 2) {
                    handler.sendEmptyMessage(2);
                    result = true;
                }
            } else if ("group".equals(chatSession.getChatType())) {
                ContactGroup group = ChatDataManager.getInstance().getNotifyStore().getContact(chatSession.getTargetId());
                if (group.type != 2 && group.type != 0) {
                    handler.sendEmptyMessage(2);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Maps a share state to an entity level: 1 gives 2, 2 gives 3, and any other value, including
     * 0, gives 1. The three forward methods use it.
     */
    public byte mapShareType(byte type) {
        byte level = 1;
        switch (type) {
            case 1:
                level = 2;
                break;
            case 2:
                level = 3;
                break;
        }
        return level;
    }

    /**
     * Posts the message on the EventBus with what set to 41 for chat, 35 for muc and 202 for
     * group. An unknown type leaves what at 0, the value Message.obtain starts with. Callers here
     * pass only those three literals.
     */
    private void postShareMessage(ChatMessageBase message, String type) {
        Message msg = Message.obtain();
        switch (type) {
            case "chat":
                msg.what = 41;
                break;
            case "muc":
                msg.what = 35;
                break;
            case "group":
                msg.what = 202;
                break;
            default:
                break;
        }
        msg.obj = message;
        EventBus.getInstance().post(msg);
    }
}
