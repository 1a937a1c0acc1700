/*
 * Connects a hybrid web-plugin host to the app's local organisation, contact and session data,
 * answering its queries, applying its server responses and opening native screens for it. Query
 * calls build department trees and title lists from the current session as JSON strings, and the
 * pubdata calls build selector payloads as JSONObjects, dropping to IxrarelService loaders when
 * the in-memory collections are empty. Response calls run only for a zero result code; org edits
 * then become ChatMessage2 sync pushes through the callback, or direct session updates followed by
 * a posted UI message. The bridge is a process-wide singleton that holds corpId, the callback and
 * two search caches. loadCorpId, or a getDeptInfo response, must set corpId before dept-info
 * queries return data, and setCallback must come before dept or title add, delete or modify
 * responses arrive.
 */
package com.ixrarel.mobile.android.ui.mgt.campo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.PluginPubdata;
import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.teldalin.campo.webview.IxrarelResponseInterface;
import com.ixrarel.android.uiframwork.image.glide.BitmapCallback;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.app2.NoteItem;
import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.logic.message.MessageSyncHandler;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgEntry;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.model2.ChatMessage2;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.mgt.dept.DeptNode;
import com.ixrarel.mobile.android.ui.mgt.dept.DeptTree;
import com.ixrarel.mobile.android.ui.mgt.dept.ResultMessage;
import com.ixrarel.mobile.android.ui.mgt.dept.TitleInfo;
import com.ixrarel.mobile.android.ui.person.activity.PFSearchNotFriendActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.ac.contact.model.ContactItem;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.text.TextResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton implementation of the plugin host's response interface; every entry point reads the
 * shared UserSession, ChatDataManager and IxrarelService singletons rather than holding its own
 * copy of the data.
 */
public class CampoDataBridge implements IxrarelResponseInterface {

    /**
     * Org action names are matched with contains in setResponseToIxrarel, so an action string that
     * carries a prefix or path around one of these still dispatches.
     */
    public final String modifyUserDeptAction = "org/modifyUserDept";
    public final String modifyUserTitleAction = "org/modifyUserTitle";
    public final String addDeptAction = "org/addDept";
    public final String delDeptAction = "org/delDept";
    public final String modifyDeptAction = "org/modifyDept";
    public final String addTitleAction = "org/addTitle";
    public final String delTitleAction = "org/delTitle";
    public final String modifyTitleAction = "org/modifyTitle";
    public final String emptyKeyA = "";
    /**
     * Selector and pubdata action names are compared with equals in getPubdataFromIxrarel and
     * handlePluginPubdata, so these must match the request's action field exactly.
     */
    private final String fetchDeptAction = "selectPlugin/fetchDept";
    private final String fetchUdefGroupContactAction = "selectPlugin/fetchUdefGroupContact";
    private final String emptyKeyB = "";
    private final String fetchContactAction = "selectPlugin/fetchContact";
    private final String fetchTitleAction = "selectPlugin/fetchTitle";
    private final String fetchUnCorpsAction = "selectPlugin/fetchUnCorps";
    private final String emptyKeyO = "";
    private final String fetchUdefGroupsAction = "selectPlugin/fetchUdefGroups";
    public final String emptyKeyS = "";
    private final String contactIconAction = "pubdata/contactIcon";

    private final String corpInfoAction = "pubdata/corpInfo";
    private final String searchContactInfoAction = "pubdata/searchContactInfo";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed bridge
     * to other threads; reset sets it back to null.
     */
    private static volatile CampoDataBridge instance = null;

    /**
     * Matched with contains like the org actions and checked after them, so an action holding both
     * an org name and one of these goes to the org handler.
     */
    public final String bindMobileAction = "bindMobile";
    public final String verifyCodeAction = "verifyCode";

    /**
     * Receives every dept and title add/delete sync push; it is null until setCallback runs and a
     * fresh instance after reset starts with null again.
     */
    private MessageSyncHandler callback = null;

    /**
     * The application context is kept so the long-lived singleton never holds an Activity; it is
     * used only for image loading in the icon path.
     */
    private Context appContext;

    private CampoDataBridge(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the existing bridge and ignore the
     * argument until reset clears it.
     */
    public static CampoDataBridge getInstance(Context context) {
        if (instance == null) {
            synchronized (CampoDataBridge.class) {
                if (instance == null) {
                    instance = new CampoDataBridge(context);
                }
            }
        }
        return instance;
    }

    /**
     * Id of the current company; it becomes the id of the synthetic root in buildDeptInfoJson and
     * the value mapCorpId turns into "0" for parent ids.
     */
    private String corpId = null;

    /**
     * Must be set before any add, delete or modify dept/title response reaches
     * setResponseToIxrarel, because those handlers call onSyncPush on it directly.
     */
    public void setCallback(MessageSyncHandler callback) {
        this.callback = callback;
    }

    /**
     * Reads the value that updateCorpId persists with setSetting, so a restarted app can answer
     * dept-info queries before a fresh getDeptInfo response arrives.
     */
    public void loadCorpId() {
        corpId = IxrarelService.getInstance().getSetting();
    }

    /**
     * Handles the two synchronous org queries; any other action, a missing session, missing
     * corpId, unknown type or JSON parse failure gives an empty string.
     */
    @Override
    public String getQueryResponseFromIxrarel(String action, String data) {

        ImSettings settings = UserSession.getInstance().getCurrentSession();

        if (action.contains("org/getDeptInfo")) {
            // A corp id is needed because buildDeptInfoJson uses it as the root id, and at least
            // one top-level dept must exist or the tree would be empty.
            if (settings == null || settings.depts.size() <= 0 || TextUtils.isEmpty(corpId)) {
                return "";
            }

            try {
                // Both type and deptId must be present even when type does not use deptId; a
                // missing key throws and the method falls through to the empty result.
                JSONObject jsonObject = new JSONObject(data);
                int type = jsonObject.getInt("type");
                String deptId = jsonObject.getString("deptId");
                List<DeptNode> depts = null;

                DeptNode root;
                int deptCount;
                // Type 0 returns every top-level dept with its whole subtree, type 1 only the
                // top-level depts without children, type 2 one dept and its subtree; any other
                // value leaves depts null and returns empty.
                switch (type) {
                    case 0:
                        // Each top-level TreeNode is copied into a DeptNode; fillChildDepts then
                        // copies its descendants recursively onto that copy.
                        ArrayList<Object> treeNodes = settings.depts.toList();
                        ArrayList<DeptNode> allNodes = new ArrayList<>();
                        deptCount = treeNodes.size();

                        for (int i = 0; i < deptCount; i++) {
                            TreeNode node = (TreeNode) treeNodes.get(i);
                            root = new DeptNode();
                            root.setId(node.id);
                            root.setName(node.name);
                            //查询下级组的逻辑
                            fillChildDepts(node, root);
                            allNodes.add(root);
                        }

                        depts = allNodes;
                        break;
                    case 1:
                        // Top-level copies here never get setChildDept, so the JSON carries only
                        // ids and names for the first level.
                        ArrayList<Object> trees = settings.depts.toList();
                        ArrayList<DeptNode> newNodes = new ArrayList<>();
                        deptCount = trees.size();

                        for (int i = 0; i < deptCount; i++) {
                            TreeNode node = (TreeNode) trees.get(i);
                            root = new DeptNode();
                            root.setId(node.id);
                            root.setName(node.name);
                            newNodes.add(root);
                        }

                        depts = newNodes;
                        break;
                    case 2:
                        // Looks the dept up by id anywhere in the session, so type 2 can start
                        // from a nested department, not only a top-level one.
                        TreeNode node = settings.findDept(deptId);
                        DeptNode deptNode = new DeptNode();
                        deptNode.setId(node.id);
                        deptNode.setName(node.name);
                        fillChildDepts(node, deptNode);
                        List<DeptNode> list = new ArrayList<>();
                        list.add(deptNode);
                        depts = list;
                        break;
                    default:
                        break;
                }
                // Every recognised type lands here and is wrapped under the company root node
                // before serialising.
                if (depts != null) {
                    return buildDeptInfoJson(depts);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.contains("org/getTitleList")) {

            // Title list requires a session with at least one title; otherwise an empty string is
            // returned, as for unknown actions.
            if (settings == null || settings.titles.size() <= 0) {
                return "";
            }

            ArrayList<Object> titles = settings.titles.toList();
            int titleCount = titles.size();
            List<TitleInfo> returnTitles = new ArrayList<>();

            for (int i = 0; i < titleCount; i++) {
                OrgEntry orgEntry = (OrgEntry) titles.get(i);

                // Titles with status 2 are left out; for entries A (status 0) and B (status 2)
                // only A is returned.
                if (orgEntry.status != 2) {
                    TitleInfo info = new TitleInfo();
                    info.setTitleId(orgEntry.id);
                    info.setTitleName(orgEntry.name);
                    returnTitles.add(info);
                }
            }

            // The action name is carried inside the result so the page can match the reply to its
            // request.
            ResultMessage titleMsg = new ResultMessage("org/getTitleList", returnTitles);
            return JsonHelper.getInstance().toJson(titleMsg);
        }

        return "";
    }

    /**
     * Wraps the given depts under one root node whose id is corpId and whose name is the session
     * name, then serialises a ResultMessage; with depts [Sales, Dev] the output has one root
     * holding those two as children.
     */
    public String buildDeptInfoJson(List<DeptNode> depts) {
        ResultMessage message = null;

        DeptTree tree = new DeptTree();
        // Stamps the tree with the same AppUtils.title value that the sync pushes below use as
        // their version.
        tree.setOrgVer(AppUtils.title);

        List<DeptNode> realDepts = new ArrayList<>();
        DeptNode root = new DeptNode();
        root.setId(corpId);
        // Reads the current session again without a null check, so callers must already know a
        // session exists, as getQueryResponseFromIxrarel checks.
        String corpName = UserSession.getInstance().getCurrentSession().name;
        root.setName(corpName);
        root.setChildDept(depts);

        realDepts.add(root);

        tree.setDepts(realDepts);
        message = new ResultMessage("org/getDeptInfo", tree);

        return JsonHelper.getInstance().toJson(message);
    }

    /**
     * Depth-first copy of parentNode's child depts onto destNode; recursion depth equals the tree
     * depth and a leaf gets an empty, non-null child list.
     */
    public void fillChildDepts(TreeNode parentNode, DeptNode destNode) {
        List<DeptNode> depts = new ArrayList<>();
        ArrayList<Object> treeNodes = parentNode.depts.toList();
        int deptCount = treeNodes.size();

        for (int i = 0; i < deptCount; i++) {
            TreeNode leaf = (TreeNode) treeNodes.get(i);
            DeptNode node = new DeptNode();
            node.setId(leaf.id);
            node.setName(leaf.name);
            depts.add(node);

            // Recursing after the add keeps each child's subtree attached to the copy that is
            // already in the parent's list.
            fillChildDepts(leaf, node);
        }

        destNode.setChildDept(depts);
    }

    /**
     * Applies the server's reply to a request the page made; only code 0 continues, and the string
     * in value holds the server's payload that most handlers read.
     */
    @Override
    public void setResponseToIxrarel(String action, String data, String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");

            // A non-zero code returns before the debug log, so failed responses are not logged
            // here.
            if (code != 0) {
                return;
            }

            // getString throws when value is missing, which skips every handler and goes to the
            // catch, after which the log line still runs.
            String ret = jsonObject.getString("value");

            // First matching branch wins; the handler receives the request body, the response
            // value or both depending on where the ids it needs are found.
            if (action.contains(modifyUserDeptAction)) {     //移动人员
                moveUserDept(data, ret);
            } else if (action.contains(modifyDeptAction)) {    //修改组

                modifyDept(ret);
            } else if (action.contains(modifyUserTitleAction)) { //修改titile

                modifyUserTitle(data, ret);
            } else if (action.contains(modifyTitleAction)) {   // 修改title名称

                modifyTitle(ret);
            } else if (action.contains(addDeptAction)) {   // 新增部门

                addDept(data, ret);
            } else if (action.contains(addTitleAction)) {   //新增title

                addTitle(ret);
            } else if (action.contains(delDeptAction)) {   //删除部门

                delDept(data, ret);
            } else if (action.contains(delTitleAction)) {   //删除title

                delTitle(data, ret);
            } else if (action.contains(bindMobileAction)) {
                //绑定手机
                bindMobile(data);
            } else if (action.contains(verifyCodeAction)) {
                //更新当前用户的手机号
                verifyMobile(data);
            } else if (action.contains("org/getDeptInfo")) {
                //更新本地的corpId
                updateCorpId(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logDebug("url:" + action + "  body: " + data + "  response:" + result);
    }


    /**
     * Applies a bound mobile number to the contact named by uid in the request, building its jid
     * as uid@sessionId, then posts message 96 with the updated ContactInfo2.
     */
    private void bindMobile(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            String uid = jsonObject.getString("uid");
            String mobile = jsonObject.getString("mobile");
            if (TextUtils.isEmpty(mobile)) {
                mobile = "";
            }

            // The jid takes its domain from the current session, so the user must belong to the
            // company that is open now.
            String lJid = uid + "@" + UserSession.getInstance().getCurrentSession().id;
            ContactInfo2 contactInfo = new ContactInfo2();
            // loadContact fills the fresh ContactInfo2, which is then changed and sent to the UI;
            // the object from buildMessage gets the same mobile so both copies agree.
            IxrarelService.getInstance().loadContact(lJid, contactInfo);

            IxrarelService.getInstance().buildMessage(lJid, (String) null).mobile = mobile;

            contactInfo.mobile = mobile;
            IxrarelService.getInstance().deleteGroup(lJid, mobile);

            sendMessage(96, 0, 0, contactInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same steps as bindMobile but for the logged-in user, whose id comes from UserSession rather
     * than the request and is used without a domain suffix.
     */
    private void verifyMobile(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            String uid = UserSession.getInstance().getUserId();
            String mobile = jsonObject.getString("mobile");

            if (TextUtils.isEmpty(mobile)) {
                mobile = "";
            }

            ContactInfo2 contactInfo = new ContactInfo2();
            IxrarelService.getInstance().loadContact(uid, contactInfo);

            IxrarelService.getInstance().buildMessage(uid, (String) null).mobile = mobile;

            contactInfo.mobile = mobile;
            IxrarelService.getInstance().deleteGroup(uid, mobile);

            sendMessage(96, 0, 0, contactInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first node of the returned tree as the company, matching the shape
     * buildDeptInfoJson produces, stores it and persists it for loadCorpId.
     */
    private void updateCorpId(String ret) {
        try {
            DeptTree tree = JsonHelper.fromJson(DeptTree.class, ret);
            List<DeptNode> nodes = tree.getDepts();
            DeptNode deptNode = nodes.get(0);

            corpId = deptNode.getId();
            IxrarelService.getInstance().setSetting(corpId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs a code, two ints and an object into a Message and posts it through JUIHandler's UI
     * framework so listeners registered there react to the change.
     */
    private void sendMessage(int action, int p1, int p2, Object data) {
        //通知变化
        Message msg = new Message();
        msg.what = action;
        msg.arg1 = p1;
        msg.arg2 = p2;
        msg.obj = data;
        JUIHandler.getInstance().getUiFramework().post(msg);
    }

    /**
     * Sends a title sync push with sessorChange type 3 for the title id taken from the request
     * body; the response value is not read.
     */
    private void delTitle(String data, String ret) {
        ChatMessage2 chatMessage2 = new ChatMessage2();

        try {
            JSONObject json = new JSONObject(data);
            String titleId = json.getString("titleId");

            chatMessage2.syncType = 3;
            chatMessage2.sessorChange = new ChatMessage2.OrgChange();
            chatMessage2.sessorChange.type = 3;
            chatMessage2.sessorChange.id = titleId;
            chatMessage2.version = AppUtils.title;
            callback.onSyncPush(chatMessage2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a title sync push with sessorChange type 1; name, id and sort string all come from the
     * response value, with titleSortIDs stored as the order.
     */
    private void addTitle(String ret) {

        ChatMessage2 chatMessage2 = new ChatMessage2();

        try {
            JSONObject js = new JSONObject(ret);
            String titleName = js.getString("titleName");
            String parentId = js.getString("titleSortIDs");
            String titleId = js.getString("titleId");

            chatMessage2.syncType = 3;
            chatMessage2.sessorChange = new ChatMessage2.OrgChange();
            chatMessage2.sessorChange.type = 1;
            chatMessage2.sessorChange.id = titleId;
            chatMessage2.sessorChange.name = titleName;
            chatMessage2.sessorChange.order = parentId;
            chatMessage2.version = AppUtils.title;
            callback.onSyncPush(chatMessage2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the title in the session's title map in place, bumps the session orgVersion and
     * calls changeGroupOwner, then posts message 243 instead of going through the callback.
     */
    private void modifyTitle(String ret) {

        try {
            JSONObject js = new JSONObject(ret);
            String titleName = js.getString("titleName");
            String titleId = js.getString("titleId");
            ImSettings session = UserSession.getInstance().getCurrentSession();
            ((OrgEntry) session.titles.get(titleId)).name = titleName;
            UserSession.getInstance().getCurrentSession().orgVersion = AppUtils.title;
            IxrarelService.getInstance().changeGroupOwner(titleName, titleId);
            sendMessage(243, 0, 0, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * User and title ids come from the request body; the session orgVersion and the service record
     * are both set to AppUtils.title before message 243 is posted.
     */
    private void modifyUserTitle(String data, String ret) {
        try {
            JSONObject js = new JSONObject(data);
            String userId = js.getString("userId");
            String titleId = js.getString("titleId");

            UserSession.getInstance().getCurrentSession().orgVersion = AppUtils.title;
            IxrarelService.getInstance().updateUserTitle(userId, titleId, AppUtils.title);

            sendMessage(243, 0, 0, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a dept sync push with deptChange type 3 for the dept id in the request body.
     */
    private void delDept(String data, String ret) {

        ChatMessage2 chatMessage2 = new ChatMessage2();
        try {
            JSONObject json = new JSONObject(data);
            String deptId = json.getString("deptId");

            chatMessage2.syncType = 2;
            chatMessage2.deptChange = new ChatMessage2.OrgChange();
            chatMessage2.deptChange.type = 3;
            chatMessage2.deptChange.id = deptId;
            chatMessage2.version = AppUtils.title;
            callback.onSyncPush(chatMessage2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Dept name and parent come from the request, the new id and sort string from the response;
     * the push uses deptChange type 1.
     */
    private void addDept(String data, String ret) {


        try {
            ChatMessage2 chatMessage2 = new ChatMessage2();
            JSONObject json = new JSONObject(data);
            String deptName = json.getString("deptName");
            // A parent equal to the company id becomes "0" through mapCorpId, so a dept added
            // directly under the company root is sent with parent "0".
            String parentId = mapCorpId(json.getString("parentId"));

            JSONObject js = new JSONObject(ret);
            String deptId = js.getString("deptId");
            String sortId = js.getString("deptSortIDs");

            chatMessage2.syncType = 2;
            chatMessage2.deptChange = new ChatMessage2.OrgChange();
            chatMessage2.deptChange.type = 1;
            chatMessage2.deptChange.id = deptId;
            chatMessage2.deptChange.name = deptName;
            chatMessage2.deptChange.parentId = parentId;
            chatMessage2.deptChange.order = sortId;
            chatMessage2.version = AppUtils.title;
            callback.onSyncPush(chatMessage2);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Every field here comes from the response value passed in; the push uses deptChange type 2
     * and maps parentDeptId the same way addDept maps its parent.
     */
    private void modifyDept(String data) {
        try {
            ChatMessage2 chatMessage2 = new ChatMessage2();
            JSONObject json = new JSONObject(data);
            String deptId = json.getString("deptId");
            String deptName = json.getString("deptName");
            String parentId = mapCorpId(json.getString("parentDeptId"));
            String sortId = json.getString("deptSortIDs");

            chatMessage2.syncType = 2;
            chatMessage2.deptChange = new ChatMessage2.OrgChange();
            chatMessage2.deptChange.type = 2;
            chatMessage2.deptChange.id = deptId;
            chatMessage2.deptChange.name = deptName;
            chatMessage2.deptChange.parentId = parentId;
            chatMessage2.deptChange.order = sortId;
            chatMessage2.version = AppUtils.title;
            callback.onSyncPush(chatMessage2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The user id comes from the request, the target dept and the order from the response;
     * reorderMessage applies all three locally.
     */
    private void moveUserDept(String data, String ret) {


        try {
            JSONObject json = new JSONObject(data);
            String userId = json.getString("userId");

            JSONObject jsonObject = new JSONObject(ret);
            String deptId = jsonObject.getString("deptId");
            long order = jsonObject.getLong("order");
            IxrarelService.getInstance().reorderMessage(userId, deptId, order);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches pushed notifications by moduleId; moduleIds other than organization and
     * personalAccount are only logged.
     */
    @Override
    public void setDataToIxrarel(String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            String moudleID = jsonObject.getString("moduleId");

            if (moudleID.equals("organization")) {
                handleOrganization(jsonObject);
            } else if ("personalAccount".equals(moudleID)) {
                handlePersonalAccount(jsonObject);
            }
            Logger.logDebug("moudleID:" + moudleID + "  data:" + data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result field holds a JSON string that is parsed again; vcard_update posts message 768
     * and account_update posts an EventBus event, both matched case-insensitively.
     */
    private void handlePersonalAccount(JSONObject jsonObject) {
        try {
            String result = jsonObject.getString("result");

            if (!TextUtils.isEmpty(result)) {
                JSONObject resultObj = new JSONObject(result);
                String type = resultObj.getString("type");

                if ("vcard_update".equalsIgnoreCase(type)) {
                    sendMessage(768, 0, 0, null);
                } else if ("account_update".equalsIgnoreCase(type)) {
                    EventBus.getInstance().post("", "account_h5_notify_account_update");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-empty result posts message 243; only type perm_changed also updates AppUtils.level
     * and calls saveBadgeCount first.
     */
    private void handleOrganization(JSONObject jsonObject) {
        try {

            String result = jsonObject.getString("result");

            if (!TextUtils.isEmpty(result)) {
                JSONObject resultObj = new JSONObject(result);
                String type = resultObj.getString("type");

                if (type.equalsIgnoreCase("perm_changed")) {
                    // The cast keeps only the low byte, so a company_init of 300 is stored as 44.
                    AppUtils.level = (byte) resultObj.getInt("company_init");
                    IxrarelService.getInstance().saveBadgeCount();
                }
                sendMessage(243, 0, 0, null);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears corpId and the static instance; the next getInstance builds a new bridge, so
     * setCallback and loadCorpId must be called again on it.
     */
    public void reset() {
        corpId = null;
        instance = null;
    }

    /**
     * Turns the company id into "0" and returns any other id unchanged; with corpId c1, c1 maps to
     * "0" and d5 stays d5, and with no corpId every id passes through.
     */
    public String mapCorpId(String companyId) {
        if (!TextUtils.isEmpty(corpId) && corpId.equals(companyId)) {
            return "0";
        }
        return companyId;
    }

    /**
     * Returns null when the body cannot be parsed, has no action or names an unknown action;
     * otherwise the JSON built by the one handler whose action matches.
     */
    @Override
    public JSONObject getPubdataFromIxrarel(String data) {

        JSONObject result = null;
        String action = null;

        try {
            JSONObject jsonObject = new JSONObject(data);
            action = jsonObject.getString("action");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (action == null) {
            return result;
        }

        // The checks are independent ifs, but since each compares with equals against a different
        // name at most one handler runs.
        if (action.equals(fetchDeptAction)) {
            result = fetchDept(data);
        }

        if (action.equals(fetchUdefGroupContactAction)) {
            result = fetchUdefGroupContact(data);
        }

        if (action.equals("pubdata/userInfo")) {
            result = fetchUserInfo(data);
        }

        if (action.equals(fetchContactAction)) {
            result = fetchContact(data);
        }

        if (action.equals(fetchTitleAction)) {
            result = fetchTitle(data);
        }

        if (action.equals(fetchUnCorpsAction)) {
            result = fetchUnCorps(data);
        }

        if (action.equals("selectPlugin/fetchUnCorpsContact")) {
            result = fetchUnCorpsContact(data);
        }

        if (action.equals(fetchUdefGroupsAction)) {
            result = fetchUdefGroups(data);
        }

        if (action.equals(corpInfoAction)) {
            result = fetchCorpInfo(data);
        }

        if (action.equals(searchContactInfoAction)) {
            result = searchContactInfo(data);
        }

        return result;
    }

    /**
     * Search across depts, titles and contacts; filter is a bit mask where bit 1 adds depts, bit 2
     * titles and bit 4 contacts, so filter 5 searches depts and contacts.
     */
    private JSONObject searchContactInfo(String newData) {

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray deptAry = new JSONArray();
        JSONArray titleAry = new JSONArray();
        JSONArray contactAry = new JSONArray();

        try {
            result.put("action", searchContactInfoAction);

            ImSettings session = UserSession.getInstance().getCurrentSession();

            // Without a session the reply carries code 0 and empty depts, titles and contacts
            // arrays.
            if (session == null) {
                result.put("code", 0);
            } else {
                JSONObject json = new JSONObject(newData);
                JSONObject parameters = json.getJSONObject("parameter");
                String searchKey = parameters.get("searchKey") == null ? "" : parameters.get("searchKey").toString();
                searchKey = searchKey.trim();
                int filter = parameters.getInt("filter");
                int userTags = parameters.getInt("userTags");
                ArrayList<Object> rawData = new ArrayList<>();

                if ((filter & 1) == 1) {
                    // Dept search items are built once from deptMap, with pinyin resolved from
                    // each name, and reused until closeData clears them, so later dept changes are
                    // not seen until then.
                    if (cachedContacts == null) {
                        cachedContacts = new ArrayList<>();
                    }

                    if (cachedContacts.size() == 0) {
                        for (OrgInfo e : (ArrayList<OrgInfo>) (ArrayList) UserSession.getInstance().getCurrentSession().deptMap.toList()) {
                            NoteItem item = new NoteItem();
                            item.kind = 1;
                            item.id = e.id;
                            item.name = e.name;
                            item.pinyin = TextResolver.resolve(e.name, null, true);
                            cachedContacts.add(item);
                        }
                    }

                    rawData.addAll(cachedContacts);
                }

                if ((filter & 2) == 2) {
                    // Title items are cached the same way, with kind 2 so the result loop below
                    // can tell them from depts.
                    if (cachedContactsTwo == null) {
                        cachedContactsTwo = new ArrayList<>();
                    }

                    if (cachedContactsTwo.size() == 0) {
                        for (OrgInfo e : (ArrayList<OrgInfo>) (ArrayList) UserSession.getInstance().getCurrentSession().titles.toList()) {
                            NoteItem item = new NoteItem();
                            item.kind = 2;
                            item.id = e.id;
                            item.name = e.name;
                            item.pinyin = TextResolver.resolve(e.name, null, true);
                            cachedContactsTwo.add(item);
                        }
                    }

                    rawData.addAll(cachedContactsTwo);
                }

                OrderedMap contacs = new OrderedMap();

                // userTags picks contact sources as bits: 1 the session's contacts, 2 every group
                // in ChatDataManager contacts, 4 every domain in ChatDataManager domains; all go
                // into one map keyed by jid.
                if ((filter & 4) == 4) {
                    if ((userTags & 1) == 1) {
                        for (MessageBase vcard : (ArrayList<MessageBase>) (ArrayList) UserSession.getInstance().getCurrentSession().contacts.toList()) {
                            contacs.put(vcard.jid, vcard);
                        }
                    }

                    if ((userTags & 2) == 2) {
                        for (OrgInfo e : (ArrayList<OrgInfo>) (ArrayList) ChatDataManager.getInstance().getContacts().toList()) {
                            for (MessageBase vcard : (ArrayList<MessageBase>) (ArrayList) e.contacts.toList()) {
                                contacs.put(vcard.jid, vcard);
                            }
                        }
                    }

                    if ((userTags & 4) == 4) {
                        for (OrgInfo e : (ArrayList<OrgInfo>) (ArrayList) ChatDataManager.getInstance().getDomains().toList()) {
                            for (MessageBase vcard : (ArrayList<MessageBase>) (ArrayList) e.contacts.toList()) {
                                contacs.put(vcard.jid, vcard);
                            }
                        }
                    }
                }

                rawData.addAll(contacs.toList());
                // dispatchPendingList must come first so that loadPendingList matches searchKey
                // against this request's items rather than an earlier list.
                IxrarelService.getInstance().dispatchPendingList(rawData);
                ArrayList<Object> rawResult = IxrarelService.getInstance().loadPendingList(searchKey);

                if (rawResult == null || rawResult.size() == 0) {
                    result.put("code", 0);
                } else {
                    result.put("code", 0);
                }

                // Matches are split by runtime type: NoteItem kind 1 into depts, kind 2 into
                // titles, and MessageBase entries whose status is not 2 into contacts.
                if (rawResult != null) {
                    for (Object object : rawResult) {
                        if (object instanceof NoteItem) {
                            NoteItem item = (NoteItem) object;

                            if (item.kind == 1) {
                                deptAry.put(nameJson(item.id, item.name));
                            } else if (item.kind == 2) {
                                titleAry.put(nameJson(item.id, item.name));
                            }
                        } else if (object instanceof MessageBase) {
                            MessageBase mb = (MessageBase) object;

                            if (mb.status != 2) {
                                JSONObject contaJ = contactJson(mb.jid, mb.name);
                                contactAry.put(contaJ);
                            }
                        }
                    }
                }
            }

            data.put("depts", deptAry);
            data.put("titles", titleAry);
            data.put("contacts", contactAry);
            result.put("", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns full and short names for each requested company id, in request order; an id found
     * nowhere still gets an entry with empty names.
     */
    private JSONObject fetchCorpInfo(String newData) {

        JSONObject result = new JSONObject();
        JSONObject value = new JSONObject();
        JSONArray companys = new JSONArray();
        try {
            JSONObject json = new JSONObject(newData);
            result.put("action", corpInfoAction);
            result.put("code", 0);
            JSONObject data = json.getJSONObject("parameter");
            JSONArray cids = data.getJSONArray("cids");

            for (int i = 0; i < cids.length(); i++) {
                JSONObject companyJ = new JSONObject();
                String cid = cids.getString(i);
                //当前session
                CompanyInfo currentSession = UserSession.getInstance().getCurrentSession();

                //session中匹配不到，新的session
                if (currentSession == null) {
                    // When no session is open the service's default session, fetched with a null
                    // id, is tried as the current one.
                    currentSession = IxrarelService.getInstance().getSessionInfo(null);
                }

                if (currentSession != null && cid.equals(currentSession.id)) {
                    companyJ.put("", cid);
                    companyJ.put("fullName", TextUtils.isEmpty(currentSession.name) ? "" : currentSession.name);
                    companyJ.put("shortName", TextUtils.isEmpty(currentSession.shortName) ? "" : currentSession.shortName);
                } else {
                    CompanyInfo foundSession;//在域服务中号找到了
                    Object domain;
                    // Ids other than the current session are looked up first in ChatDataManager's
                    // domains and then through the service; a result that is not a CompanyInfo
                    // counts as not found.
                    if (ChatDataManager.getInstance().getDomains() != null && ChatDataManager.getInstance().getDomains().get(cid) != null) {
                        domain = ChatDataManager.getInstance().getDomains().get(cid);
                    } else {
                        domain = IxrarelService.getInstance().getSessionInfo(cid);
                    }

                    if (domain == null || !(domain instanceof CompanyInfo)) {
                        companyJ.put("", cid);

                        //都没找到
                        companyJ.put("fullName", "");
                        companyJ.put("shortName", "");
                    } else {
                        foundSession = (CompanyInfo) domain;
                        companyJ.put("", cid);
                        companyJ.put("fullName", TextUtils.isEmpty(foundSession.name) ? "" : foundSession.name);
                        companyJ.put("shortName", TextUtils.isEmpty(foundSession.shortName) ? "" : foundSession.shortName);
                    }
                }

                companys.put(companyJ);
            }

            value.put("dataFlag", 0);
            value.put("companys", companys);
            result.put("", value);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Lists the user-defined groups with their member counts, using ChatDataManager's loaded
     * groups or, when none are loaded, entries collected by collectNotices.
     */
    private JSONObject fetchUdefGroups(String newData) {

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray value;

        try {
            result.put("action", fetchUdefGroupsAction);

            value = new JSONArray();
            result.put("code", 0);
            ArrayList<Object> orgEntries = new ArrayList<>();

            if (ChatDataManager.getInstance().getContacts() == null || ChatDataManager.getInstance().getContacts().size() == 0) {
                IxrarelService.getInstance().collectNotices(orgEntries);
            } else {
                orgEntries = ChatDataManager.getInstance().getContacts().toList();
            }

            for (ImDeptInfo orgEntry : (ArrayList<ImDeptInfo>) (ArrayList) orgEntries) {
                JSONObject val = nameJson(orgEntry.id, orgEntry.name);
                val.put("count", orgEntry.count);
                value.put(val);
            }
            data.put("udefGroups", value);
            result.put("", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Lists the members of one domain, taken from its loaded CompanyInfo or from collectFriends
     * when the domain or its contact list is missing or empty; entries with status 2 are dropped.
     */
    private JSONObject fetchUnCorpsContact(String newData) {

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray value;

        try {
            result.put("action", "selectPlugin/fetchUnCorpsContact");
            JSONObject json = new JSONObject(newData);
            JSONObject param = json.getJSONObject("parameter");
            String no;

            if (param.getString("") == null) {
                no = "";
            } else {
                no = param.getString("");
            }

            value = new JSONArray();
            result.put("code", 0);
            ArrayList<Object> messageBases = new ArrayList<>();
            CompanyInfo companyInfo;

            if (ChatDataManager.getInstance().getDomains() == null
                    || ChatDataManager.getInstance().getDomains().size() == 0
                    || ChatDataManager.getInstance().getDomains().get(no) == null) {

                IxrarelService.getInstance().collectFriends(messageBases, no);

            } else {
                companyInfo = (CompanyInfo) ChatDataManager.getInstance().getDomains().get(no);

                if (companyInfo.contacts == null || companyInfo.contacts.size() == 0) {
                    IxrarelService.getInstance().collectFriends(messageBases, no);
                } else {
                    messageBases = companyInfo.contacts.toList();
                }
            }

            for (MessageBase messageBase : (ArrayList<MessageBase>) (ArrayList) messageBases) {

                if (messageBase.status != 2) {
                    JSONObject contaJ = contactJson(messageBase.jid, messageBase.name);
                    value.put(contaJ);
                }
            }

            data.put("contacts", value);
            result.put("", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Lists every domain with its contact count, using shortName as the displayed name; when
     * ChatDataManager has none loaded the list comes from collectChannels.
     */
    private JSONObject fetchUnCorps(String newData) {

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray value;

        try {
            result.put("action", fetchUnCorpsAction);
            value = new JSONArray();

            ArrayList<Object> unCorps = new ArrayList<>();

            if (ChatDataManager.getInstance().getDomains() == null || ChatDataManager.getInstance().getDomains().size() == 0) {
                IxrarelService.getInstance().collectChannels(unCorps, null);
            } else {
                unCorps = ChatDataManager.getInstance().getDomains().toList();
            }

            for (CompanyInfo orgEntry : (ArrayList<CompanyInfo>) (ArrayList) unCorps) {
                JSONObject val = nameJson(orgEntry.id, orgEntry.shortName);
                val.put("count", orgEntry.count);
                value.put(val);
            }

            result.put("code", 0);
            data.put("uncorps", value);
            result.put("", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * With no deptId returns every session title, else the titles from getSettingsMap for that
     * dept; a dept missing everywhere or with status 2 yields no titles.
     */
    private JSONObject fetchTitle(String newData) {

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray value;

        try {
            result.put("action", fetchTitleAction);
            value = new JSONArray();

            JSONObject json = new JSONObject(newData);
            JSONObject param = json.getJSONObject("parameter");
            String deptId;
            // optString with a null fallback returns null only when deptId is absent, so an absent
            // key becomes the empty id used for the all-titles branch.
            if (param.optString("deptId", null) == null) {
                deptId = "";
            } else {
                deptId = param.getString("deptId");
            }

            ImSettings session = UserSession.getInstance().getCurrentSession();

            if (session == null) {
                result.put("code", 0);
            } else {
                Map<String, String> deptSettingTitles = null;
                result.put("code", 0);

                if (TextUtils.isEmpty(deptId)) {
                    ArrayList<Object> titles = session.titles.toList();

                    if (titles == null || titles.size() == 0) {
                        titles = new ArrayList<>();
                        IxrarelService.getInstance().fillAll(titles);
                    }

                    for (OrgInfo titile : (ArrayList<OrgInfo>) (ArrayList) titles) {
                        value.put(nameJson(titile.id, titile.name));
                    }

                } else {
                    // The dept is looked up in the session map first and then through
                    // getAccountInfo, so depts not loaded in memory can still be checked for
                    // status 2.
                    TreeNode orgInfo = (TreeNode) session.deptMap.get(deptId);
                    TreeNode rawToFill;

                    if (orgInfo == null) {
                        rawToFill = IxrarelService.getInstance().getAccountInfo(deptId);
                    } else {
                        rawToFill = orgInfo;
                    }

                    if (rawToFill == null || rawToFill.status == 2) {
                        deptSettingTitles = null;
                    } else {
                        deptSettingTitles = IxrarelService.getInstance().getSettingsMap(deptId);
                    }

                    if (deptSettingTitles == null) {
                        result.put("code", 0);
                    } else {
                        result.put("code", 0);
                        for (Map.Entry<String, String> titleEntry : deptSettingTitles.entrySet()) {
                            value.put(nameJson(titleEntry.getKey(), titleEntry.getValue()));
                        }
                    }
                }
            }

            data.put("titles", value);
            result.put("", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns contacts filtered by deptId, titleId, both or neither; groupFlag 0 puts them in one
     * group under "*", any other value groups them by first letter through buildContactList.
     */
    private JSONObject fetchContact(String newData) {

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray value;

        try {
            result.put("action", fetchContactAction);
            value = new JSONArray();

            JSONObject json = new JSONObject(newData);
            JSONObject param = json.getJSONObject("parameter");
            String did, tid;

            if (param.optString("deptId", null) == null) {
                did = "";
            } else {
                did = param.getString("deptId");
            }

            if (param.optString("titleId", null) == null) {
                tid = "";
            } else {
                tid = param.getString("titleId");
            }

            int groupFlag = param.getInt("groupFlag");

            ImSettings session = UserSession.getInstance().getCurrentSession();

            if (session == null) {
                result.put("code", 0);

            } else {
                result.put("code", 0);

                ArrayList contacts = new ArrayList<>();

                // No ids means every session contact; only a dept id means that dept's contacts;
                // only a title id means that title's contacts.
                if (TextUtils.isEmpty(did) && TextUtils.isEmpty(tid)) {
                    contacts = session.contacts.toList();
                } else {
                    if (!TextUtils.isEmpty(did) && TextUtils.isEmpty(tid)) {
                        TreeNode dept = (TreeNode) session.deptMap.get(did);

                        if (dept != null && dept.status != 2) {
                            contacts = dept.contacts.toList();
                        }
                    } else {
                        if (TextUtils.isEmpty(did) && !TextUtils.isEmpty(tid)) {
                            OrgInfo title = (OrgInfo) session.titles.get(tid);

                            if (title != null) {
                                contacts = title.contacts.toList();
                            }
                        } else {
                            // With both ids the dept's contacts are kept only when the owner id
                            // equals the title id, so for dept D and title T only D's members
                            // holding T remain.
                            if (!TextUtils.isEmpty(did) && !TextUtils.isEmpty(tid)) {
                                TreeNode dept = (TreeNode) session.deptMap.get(did);

                                if (dept != null && dept.status != 2) {
                                    ArrayList<MessageBase> messages = (ArrayList<MessageBase>) (ArrayList) dept.contacts.toList();

                                    for (MessageBase vcardMessage : messages) {
                                        if (vcardMessage.owner.id.equals(tid)) {
                                            contacts.add(vcardMessage);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Any empty or missing result falls back to fillByPair with the same ids, which
                // also covers a dept with status 2 or an unknown title.
                if (contacts == null || contacts.size() == 0) {
                    contacts = new ArrayList<>();
                    IxrarelService.getInstance().fillByPair(contacts, did, tid);
                }

                if (groupFlag == 0) {
                    JSONArray contactsArr = new JSONArray();
                    JSONObject consJ = new JSONObject();

                    for (MessageBase messageBase : (ArrayList<MessageBase>) contacts) {
                        if (messageBase.status != 2) {
                            contactsArr.put(contactJson(messageBase.jid, messageBase.name));
                        }
                    }

                    consJ.put("firstLetter", "*");
                    consJ.put("consArr", contactsArr);
                    value.put(consJ);

                } else {
                    value = buildContactList(contacts);
                }
            }

            data.put("contacts", value);
            result.put("", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Resolves each requested jid to id and name; with dataFlag 1 it also adds title and dept ids
     * and names, turning missing ones or a name of "undefined" into empty strings.
     */
    private JSONObject fetchUserInfo(String newData) {

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray value;

        try {
            result.put("action", "pubdata/userInfo");
            result.put("code", 0);
            value = new JSONArray();

            JSONObject json = new JSONObject(newData);
            JSONObject param = json.getJSONObject("parameter");
            int dataFlag = param.getInt("dataFlag");

            JSONArray jids = param.getJSONArray("jids");

            for (int i = 0; i < jids.length(); i++) {
                String jid = jids.getString(i);
                String[] strings = StringUtils.splitJid(jid);
                // splitJid gives the user and domain parts that loadUser expects; it runs before
                // the empty-jid check below, which only decides whether the entry is written.
                MessageBase messageBase = ChatDataManager.getInstance().loadUser(strings[0], strings[1], null, false);

                if (!TextUtils.isEmpty(jid)) {
                    JSONObject user = new JSONObject();
                    if (messageBase != null) {
                        user = contactJson(messageBase.jid, messageBase.name);

                        if (dataFlag == 1) {
                            user.put("titleId",
                                    messageBase.owner == null ? "" : messageBase.owner.id);
                            user.put("titleName",
                                    messageBase.owner == null || "undefined".equals(messageBase.owner.name) ? "" : messageBase.owner.name);
                            user.put("deptId",
                                    messageBase.dept == null ? "" : messageBase.dept.id);
                            user.put("deptName",
                                    messageBase.dept == null || "undefined".equals(messageBase.dept.name) ? "" : messageBase.dept.name);
                        }
                    } else {
                        // Unknown users are still returned with their jid and empty fields, so the
                        // page gets one entry for each non-empty jid it asked for.
                        user.put("", jid);
                        user.put("name", "");
                        if (dataFlag == 1) {
                            user.put("titleId", "");
                            user.put("titleName", "");
                            user.put("deptId", "");
                            user.put("deptName", "");
                        }
                    }
                    value.put(user);
                }
            }

            data.put("contacts", value);
            data.put("dataFlag", dataFlag);
            result.put("", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Lists members of one user-defined group, from its loaded contact list or from
     * collectContacts when the group is unknown or empty; entries with status 2 are dropped.
     */
    private JSONObject fetchUdefGroupContact(String newData) {

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray value = new JSONArray();

        try {
            result.put("action", fetchUdefGroupContactAction);

            // When ChatDataManager has no group map at all the reply still has code 0 and an empty
            // contacts array.
            if (ChatDataManager.getInstance().getContacts() == null) {
                result.put("code", 0);
            } else {
                result.put("code", 0);
                JSONObject json = new JSONObject(newData);

                JSONObject param = json.getJSONObject("parameter");
                String gid;

                if (param.get("groupId") == null) {
                    gid = "";
                } else {
                    gid = param.get("groupId").toString();
                }

                ArrayList<Object> vcards;
                OrgInfo orgInfo = (OrgInfo) ChatDataManager.getInstance().getContacts().get(gid);

                if (orgInfo != null) {
                    vcards = orgInfo.contacts.toList();

                    if (vcards == null || vcards.size() == 0) {
                        IxrarelService.getInstance().collectContacts(vcards, gid);
                    }
                } else {
                    vcards = new ArrayList<>();
                    IxrarelService.getInstance().collectContacts(vcards, gid);
                }

                if (vcards != null) {
                    for (MessageBase v : (ArrayList<MessageBase>) (ArrayList) vcards) {
                        if (v.status != 2) {
                            JSONObject contaJ = contactJson(v.jid, v.name);
                            value.put(contaJ);
                        }
                    }
                }
            }

            data.put("contacts", value);
            result.put("", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds one level of the org picker; filter bit 1 adds child depts, bit 2 titles and bit 4
     * contacts of deptId, and with no deptId the top level is used.
     */
    private JSONObject fetchDept(String newData) {

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray deptArray = new JSONArray();
        JSONArray titleArray = new JSONArray();
        JSONArray conArray = new JSONArray();

        try {
            result.put("action", fetchDeptAction);

            ImSettings session = UserSession.getInstance().getCurrentSession();

            if (session == null) {
                result.put("code", 0);
            } else {
                result.put("code", 0);

                JSONObject json = new JSONObject(newData);
                JSONObject param = json.getJSONObject("parameter");
                String deptId;

                if (param.get("deptId") == null) {
                    deptId = "";
                } else {
                    deptId = param.get("deptId").toString();
                }

                int filter = param.getInt("filter");
                if ((filter & 1) == 1) {
                    if (TextUtils.isEmpty(deptId)) {
                        ArrayList<Object> rawData = new ArrayList<>();
                        ArrayList<Object> depts = session.depts.toList();

                        // When the session has no top-level depts fillMessages fills the list with
                        // parent "-1", the id used for the top level.
                        if (depts == null || depts.size() == 0) {
                            IxrarelService.getInstance().fillMessages(depts, "-1");
                        }

                        int count = depts.size();
                        for (int i = 0; i < count; i++) {
                            TreeNode que = (TreeNode) depts.get(i);
                            if (que.status != 2) {
                                JSONObject deptJ = nameJson(que.id, que.name);
                                deptArray.put(deptJ);
                            }
                        }
                    } else {
                        // A deptId not in the session map is looked up through getAccountInfo; if
                        // that also fails or has no children, fillMessages loads the children by
                        // id.
                        TreeNode treeNode = (TreeNode) session.deptMap.get(deptId);
                        TreeNode readyToUse;

                        if (treeNode == null) {
                            readyToUse = IxrarelService.getInstance().getAccountInfo(deptId);
                        } else {
                            readyToUse = treeNode;
                        }

                        ArrayList<Object> rawData = readyToUse == null ? null : readyToUse.depts.toList();

                        if (rawData == null || rawData.size() == 0) {
                            rawData = new ArrayList<>();
                            IxrarelService.getInstance().fillMessages(rawData, deptId);
                        }

                        int count = rawData.size();
                        for (int i = 0; i < count; i++) {
                            TreeNode que = (TreeNode) rawData.get(i);
                            if (que.status != 2) {
                                JSONObject deptJ = nameJson(que.id, que.name);
                                deptArray.put(deptJ);
                            }
                        }
                    }
                }

                if ((filter & 2) == 2) {
                    if (TextUtils.isEmpty(deptId)) {
                        deptId = "";
                    }

                    // Titles for the dept, or for the top level when deptId is empty, come from
                    // getSettingsMap as id-to-name pairs.
                    Map<String, String> titlesMap = IxrarelService.getInstance().getSettingsMap(deptId);

                    if (titlesMap == null) {
                        result.put("code", 0);
                    } else {
                        result.put("code", 0);
                        for (Map.Entry<String, String> entry : titlesMap.entrySet()) {
                            titleArray.put(nameJson(entry.getKey(), entry.getValue()));
                        }
                    }
                }

                if ((filter & 4) == 4) {
                    if (TextUtils.isEmpty(deptId)) {
                        deptId = "";
                    }

                    // groupFlag is read only when contacts are asked for, so requests without bit
                    // 4 need not send it.
                    int groupFlag = param.getInt("groupFlag");
                    OrgInfo orgInfo = (OrgInfo) session.deptMap.get(deptId);
                    ArrayList<Object> vcards = new ArrayList<>();

                    if (orgInfo != null) {
                        vcards = orgInfo.contacts.toList();

                        if (vcards == null || vcards.size() == 0) {
                            IxrarelService.getInstance().collectDeptContacts(vcards, deptId);
                        }
                    } else {
                        vcards = new ArrayList<>();
                        IxrarelService.getInstance().collectDeptContacts(vcards, deptId);
                    }

                    // Unlike fetchContact, the single "*" group here is added only when at least
                    // one contact remains after dropping status 2.
                    if (groupFlag == 0) {
                        JSONArray contactsArr = new JSONArray();
                        JSONObject consJ = new JSONObject();

                        if (vcards != null) {
                            for (MessageBase v : (ArrayList<MessageBase>) (ArrayList) vcards) {
                                if (v.status != 2) {
                                    JSONObject contaJ = contactJson(v.jid, v.name);
                                    contactsArr.put(contaJ);
                                }
                            }
                        }

                        if (contactsArr.length() != 0) {
                            consJ.put("firstLetter", "*");
                            consJ.put("consArr", contactsArr);
                            conArray.put(consJ);
                        }

                    } else {
                        conArray = buildContactList(vcards);
                    }
                }
            }

            data.put("depts", deptArray);
            data.put("titles", titleArray);
            data.put("contacts", conArray);
            result.put("", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the two-field contact object used in every contact array; a JSONException is only
     * printed, so the object may come back partly filled.
     */
    private JSONObject contactJson(String uid, String name) {
        JSONObject json = new JSONObject();
        try {
            json.put("", uid);
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same shape as contactJson, kept apart for dept, title and group entries.
     */
    private JSONObject nameJson(String id, String name) {
        JSONObject json = new JSONObject();
        try {
            json.put("", id);
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void getAsynPubData(Object data) {
        handlePluginPubdata(data);
    }

    /**
     * Handles the asynchronous pubdata requests; only contactIcon is served, and any other action
     * gets no reply from here.
     */
    public void handlePluginPubdata(Object data) {

        Logger.logInfo("CampoIxrarel", Thread.currentThread().getName());

        PluginPubdata pubdata = null;
        String action = null;

        if (data instanceof PluginPubdata) {
            pubdata = (PluginPubdata) data;
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(pubdata.data);
                action = jsonObject.optString("action");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (action != null) {
                if (action.equals(contactIconAction)) {
                    try {
                        JSONObject json = new JSONObject(pubdata.data);
                        JSONObject param = json.getJSONObject("parameter");

                        // An empty jid still gets a reply, with the default icon and a null user
                        // id, so the page's request is always answered.
                        String jid = param.optString("", "").trim();
                        ContactIconCallback callback = new ContactIconCallback(pubdata, jid);

                        if (TextUtils.isEmpty(jid)) {
                            callback.sendIconResult(pubdata, null);
                        } else {
                            //拆分jid
                            String splitArray[] = StringUtils.splitJid(jid);
                            MessageBase vcard = ChatDataManager.getInstance().loadUser(splitArray[0], splitArray[1], null, false);
                            Integer isUpdateI;

                            // optInt gives 0 when isUpdate is absent and boxing never yields null,
                            // so the flag is 1 only when isUpdate is exactly 1 and 0 for any other
                            // value.
                            if ((isUpdateI = param.optInt("isUpdate")) != null && isUpdateI == 1) {
                                isUpdateI = 1;
                            } else {
                                isUpdateI = 0;
                            }

                            Logger.logInfo("CampoIxrarel  load photo =" + (vcard == null ? null : vcard.name),
                                    Thread.currentThread().getName());
                            // Users that cannot be loaded, or have no name, get the default icon
                            // at once without starting an image load.
                            if (vcard == null || TextUtils.isEmpty(vcard.name)) {
                                callback.sendIconResult(pubdata, jid);
                            } else {
                                // The load result reaches the page through
                                // ContactIconCallback.onBitmapReady, which answers the same
                                // pubdata request.
                                ImageLoader.getInstance().loadBitmap(appContext, vcard.url, isUpdateI != 0, callback);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Carries one contactIcon request to the end of an image load and answers it through
     * CampoManager's callbackSuccess, the only path by which icon replies are sent.
     */
    static class ContactIconCallback implements BitmapCallback {

        PluginPubdata pubdata = null;
        String userId;

        public ContactIconCallback(PluginPubdata pubdata, String jid) {
            this.pubdata = pubdata;
            userId = jid;
        }

        /**
         * Any failure while encoding or replying falls back to sendIconResult, which retries with
         * the default icon.
         */
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            try {
                pubdata.outObject = buildIconJson(userId, bitmap);
                CampoManager.peekInstance().callbackSuccess(pubdata);
            } catch (Exception e) {
                sendIconResult(pubdata, userId);
            }
        }

        /**
         * A null bitmap is replaced by the bundled g_loconline drawable, so every reply carries
         * some image data.
         */
        private String buildIconBase64(Bitmap bitmap) {
            String base64Str;

            if (bitmap == null) {
                Bitmap tempBitmap = BitmapFactory.decodeResource(AppHelper.getResources(), R.drawable.g_loconline);
                base64Str = Base64Codec.encode(tempBitmap);
            } else {
                base64Str = Base64Codec.encode(bitmap);
            }

            return base64Str;
        }

        /**
         * Always replies with the default icon; if building the JSON fails the error is logged and
         * the page gets no reply.
         */
        public void sendIconResult(PluginPubdata pubdata, String userId) {
            try {
                pubdata.outObject = buildIconJson(userId, null);
                CampoManager.peekInstance().callbackSuccess(pubdata);
            } catch (JSONException e) {
                Logger.logError(e.getClass(), e.getLocalizedMessage());
            }
        }


        /**
         * Wraps the user id and Base64 image in the pubdata reply envelope with action contactIcon
         * and code 0.
         */
        private JSONObject buildIconJson(String userId, Bitmap bitmap)
                throws JSONException {
            JSONObject out = new JSONObject();
            JSONObject json = new JSONObject();

            out.put("action", "pubdata/contactIcon");
            out.put("code", 0);

            json.put("", userId);
            json.put("base64", buildIconBase64(bitmap));
            out.put("", json);

            return out;
        }
    }

    /**
     * Sorts the given list in place by pinyin and groups contacts by the upper-cased first
     * character of their pinyin; entries with status 2 or empty pinyin are skipped.
     */
    public JSONArray buildContactList(ArrayList<Object> rawMessages) {
        JSONArray value = new JSONArray();
        JSONObject letter = new JSONObject();
        JSONArray letterAry = new JSONArray();

        JSONObject number = new JSONObject();
        JSONArray numberAry = new JSONArray();

        // Sorting puts contacts sharing a first letter next to each other, which the single-pass
        // grouping below depends on; null pinyin sorts first.
        Collections.sort(rawMessages, new ContactNameComparator());

        int count = rawMessages.size();
        String last = "";
        String pattern = "";

        try {
            for (int i = 0; i < count; i++) {
                MessageBase messageBase = (MessageBase) rawMessages.get(i);

                if (messageBase.status != 2) {
                    String pinyin = messageBase.pinyin;

                    if (!TextUtils.isEmpty(pinyin)) {
                        pinyin = pinyin.replace("", "");

                        pinyin = pinyin.trim();
                        char tag = pinyin.charAt(0);
                        String tempKey = tag + "";

                        tempKey = tempKey.toUpperCase();

                        boolean isLetter = Pattern.matches(pattern, tempKey);

                        String fKey;
                        // For keys matching the pattern, fKey holds the previous key and last the
                        // current one; with pinyin an, ao, bo the group for A grows twice, then bo
                        // flushes it under A and starts a new one.
                        if (!isLetter) {
                            last = "";
                            fKey = "#";
                        } else {
                            fKey = last;
                            last = tempKey;
                        }

                        JSONObject contaJ = contactJson(messageBase.jid, messageBase.name);
                        contaJ.put("firstKey", tempKey);

                        // 首字母变化时，收起上一组
                        if (!"".equals(fKey) && !fKey.equals("#") && !fKey.equals(last)) {
                            if (letterAry.length() != 0) {
                                letter.put("firstLetter", fKey);
                                letter.put("consArr", letterAry);
                                value.put(letter);
                            }
                            letterAry = new JSONArray();
                            letter = new JSONObject();
                        }

                        // Contacts go to the separate number group only when last is "#"; all
                        // others join the current letter group.
                        if (last.equals("#")) {
                            number.put("firstLetter", last);
                            numberAry.put(contaJ);
                        } else {
                            letterAry.put(contaJ);
                        }
                    }
                }
            }

            // The last open group has no following key to flush it, so it is labelled with its
            // first entry's key; for an, ao, bo that is B.
            if (letterAry.length() != 0) {
                letter.put("firstLetter", letterAry.getJSONObject(0).getString("firstKey"));
                letter.put("consArr", letterAry);
                value.put(letter);
            }

            // The number group, when it has entries, always comes after every letter group.
            if (numberAry.length() != 0) {
                number.put("consArr", numberAry);
                value.put(number);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Orders MessageBase objects by pinyin with nulls first, so li sorts before wang; any pair
     * that are not both MessageBase compares as equal.
     */
    public static class ContactNameComparator implements Comparator<Object> {
        @Override // 名字
        public int compare(Object lhs, Object rhs) {
            int res = 0;

            if (lhs instanceof MessageBase && rhs instanceof MessageBase) {
                String l = ((MessageBase) lhs).pinyin;
                String r = ((MessageBase) rhs).pinyin;

                if (l == null && r == null) {
                    res = 0;
                } else if (l == null) {
                    res = -1;
                } else if (r == null) {
                    res = 1;
                } else {
                    res = ((MessageBase) lhs).pinyin.compareTo(((MessageBase) rhs).pinyin);
                }
            }

            return res;
        }
    }

    /**
     * Reports no connection only when AppState.loginState is 4; every other state counts as
     * connected.
     */
    @Override
    public boolean getNetConnect() {
        boolean connect = true;
        if (AppState.loginState != 4) {
            connect = true;
        } else {
            connect = false;
        }
        return connect;
    }

    /**
     * Returns 1000 for an empty jid or one without "@", else 0 after opening a screen: the
     * logged-in user's own jid opens MyVcardInfoActivity and any other jid opens ChatActivity.
     */
    @Override
    public int goChat(String jid, String appId, Context context) {

        if (TextUtils.isEmpty(jid) || !jid.contains("@")) {
            return 1000;
        }

        boolean isSelfTalk = false;
        String[] splitArray = null;
        splitArray = StringUtils.splitJid(jid);
        String selfJid = "";

        if (UserSession.getInstance().getCurrentAccount() != null) {
            selfJid = UserSession.getInstance().getCurrentAccount().jid;
        }

        // Without a current account selfJid stays empty, so a jid is never treated as the user's
        // own.
        if (selfJid.equals(jid)) {
            isSelfTalk = true;
        }

        if (isSelfTalk) {
            Intent intent = new Intent(context, MyVcardInfoActivity.class);
            intent.putExtra("USERINFO", jid);
            intent.putExtra("COMPANYINFO", splitArray[1]);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, ChatActivity.class);
            intent.putExtra("", jid);
            intent.putExtra("CHAT", "");
            // A null appId is passed as an empty ROOMID so the extra is always a string.
            intent.putExtra("ROOMID", appId == null ? "" : appId);
            context.startActivity(intent);
        }

        return 0;
    }

    /**
     * Same jid check and 1000 result as goChat, but always opens the vcard screen with the jid's
     * second part as the company.
     */
    @Override
    public int goVcard(String jid, String appId, Context context) {

        if (TextUtils.isEmpty(jid) || !jid.contains("@")) {
            return 1000;
        }

        String[] splitArray = null;
        splitArray = StringUtils.splitJid(jid);
        Intent intent = new Intent(context, MyVcardInfoActivity.class);
        intent.putExtra("USERINFO", jid);
        intent.putExtra("COMPANYINFO", splitArray[1]);
        context.startActivity(intent);
        return 0;
    }

    /**
     * Searches the phone's address book by name or number; returns a total and a list of matching
     * name/phone pairs, or total 0 for an empty key.
     */
    @Override
    public JSONObject searchTelContactFromIxrarel(String key) {

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray value = new JSONArray();

        ArrayList<ContactItem> rawSummarys = ContactHelper.getInstance(AppHelper.getApplication()).getAllPhones();

        try {
            if (TextUtils.isEmpty(key)) {
                data.put("total", 0);
            } else {
                key = key.trim();
                ArrayList<Object> rawData = new ArrayList<>();
                // Each phone contact is turned into a search item by its own SummaryLoadTask on a
                // nine-thread pool, all adding into the shared rawData list.
                ExecutorService fixedThreadPool = Executors.newFixedThreadPool(9);
                // The latch is sized to the contact count and handed to every task; await blocks
                // this thread until it reaches zero, and zero contacts makes it return at once.
                CountDownLatch latch = new CountDownLatch(rawSummarys.size());

                for (ContactItem summary : rawSummarys) {
                    fixedThreadPool.submit(new SummaryLoadTask(rawData, summary, latch));
                }
                latch.await();
                fixedThreadPool.shutdown();

                // As in searchContactInfo, the pending list is set before it is filtered by the
                // trimmed key.
                IxrarelService.getInstance().dispatchPendingList(rawData);
                ArrayList<Object> rawResult = IxrarelService.getInstance().loadPendingList(key);

                if (rawResult == null || rawResult.size() == 0) {
                    data.put("total", 0);
                } else {
                    data.put("total", rawResult.size());
                }

                if (rawResult != null) {
                    for (Object object : rawResult) {
                        if (object instanceof NoteItem) {
                            NoteItem item = (NoteItem) object;
                            JSONObject contactJson = new JSONObject();

                            try {
                                contactJson.put("name", item.name);
                                contactJson.put("phone", item.phone);
                                value.put(contactJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            data.put("contactlist", value);
            result.put("", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns 1000 for an empty uid or one without "@"; otherwise opens PFSearchNotFriendActivity
     * with the uid, name and account details and returns 0.
     */
    @Override
    public int goAddFriend(String uid, String userName, String accountType, String typeContent, Context ActivityContext) {
        Intent toAddfriend = null;
        if (TextUtils.isEmpty(uid) || !uid.contains("@")) {
            return 1000;
        }
        toAddfriend = new Intent(ActivityContext, PFSearchNotFriendActivity.class);
        toAddfriend.putExtra("", uid);
        toAddfriend.putExtra("USERNAME", userName);
        toAddfriend.putExtra("ACCOUNTTYPE", accountType);
        toAddfriend.putExtra("TYPECONTENT", typeContent);
        ActivityContext.startActivity(toAddfriend);

        return 0;
    }

    /**
     * Action 0 opens the first recipient's vcard with the summary attached and reports code 0 at
     * once; action 1 hands sending and the reply to SummaryManager; other actions do nothing.
     */
    @Override
    public int sendAppSummaryToIM(SummaryToIMInfo businessSummaryMsg, Context ActivityContext, CallbackContext callbackContext) {

        switch (businessSummaryMsg.getAction()) {
            case 0:
                Intent intent = new Intent(ActivityContext, MyVcardInfoActivity.class);
                Bundle bundle = new Bundle();
                // Reads the first recipient, so action 0 needs at least one entry in the recipient
                // list.
                bundle.putString("USERINFO", businessSummaryMsg.getSummaryToUsers().get(0).getToJid());
                bundle.putString("CHAT_UER_JNAME", businessSummaryMsg.getSummaryToUsers().get(0).getToName());
                bundle.putSerializable("businessSummaryMsg", businessSummaryMsg);
                intent.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK lets the screen start even when the given context is not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityContext.startActivity(intent);
                try {
                    callbackContext.success(new JSONObject().put("code", 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                SummaryManager.getInstance().sendSummary(businessSummaryMsg, callbackContext);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Routes the deep link only when it has a URL; null links or URLs are ignored.
     */
    @Override
    public void redirect(DeepLinkData link, Context context) {
        if (link != null && link.url != null) {
            LinkRouter.getInstance().route(link, context);
        }
    }

    /**
     * Drops both search caches so the next searchContactInfo rebuilds them from the current
     * session data.
     */
    @Override
    public void closeData() {
        if (cachedContacts != null) {
            cachedContacts.clear();
            cachedContacts = null;
        }

        if (cachedContactsTwo != null) {
            cachedContactsTwo.clear();
            cachedContactsTwo = null;
        }
    }

    /**
     * Lazily built dept (kind 1) and title (kind 2) search items for searchContactInfo, kept
     * across searches until closeData.
     */
    private ArrayList<NoteItem> cachedContacts = null;
    private ArrayList<NoteItem> cachedContactsTwo = null;
}
