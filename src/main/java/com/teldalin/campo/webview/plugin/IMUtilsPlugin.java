/*
 * Connects web page actions to the host app's messaging and account features. execute compares the
 * action string with the fixed names below and runs one branch. The chat, contact card and
 * add-friend branches read one JSON object from the arguments, call the matching method on the
 * CampoManager's responseListener and send its status back as {"code": status}. The login and
 * account-switch branches Base64-decode a UTF-8 JSON payload, build a LoginInfo, hand it to
 * IxrarelService and may then close template pages through closeH5Page. The summary branches fill
 * a SummaryToIMInfo from two arguments and pass the callback context to the listener, which
 * answers the page.
 */
package com.teldalin.campo.webview.plugin;

import android.app.Activity;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.callback.FinishNotifiable;
import com.teldalin.campo.callback.FinishNotifier;
import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.teldalin.campo.jsobject.SummaryToUser;
import com.teldalin.campo.view.CampoActivity;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.service.IxrarelService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUtilsPlugin extends CampoPlugin {

    private static final String TAG = "IMUtilsPlugin";

    /**
     * Action names matched against the action argument of execute; each selects one branch, and a
     * name that matches none falls through to return true with no callback sent.
     */
    private final String     GOCHAT             = "goChat";
    private final String     GOVCARD            = "goVcard";
    private final String     GOADDFRIEND        = "goAddFriend";
    private final String     LOGIN_STATUS       = "loginStatus";
    private final String     GO_LOGIN           = "goLogin";
    private final String     SENDAPPSUMMARYTOCHAT = "sendAppSummaryToChat";
    private final String     SENDAPPSUMMARYTOMUC = "sendAppSummaryToMuc";
    private final String     SWITCH_ACCOUNT     = "switchAccount";

    public IMUtilsPlugin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        log(TAG, action, args);
        int i = 0;
        Activity activity = cordova.getActivity();
        CampoActivity act = null;
        if (activity instanceof CampoActivity) {
            act = (CampoActivity) activity;
        }
        if(GOCHAT.equals(action)) {
            String jid = null;
            String name = null;
            JSONObject jsonObject = null;
            int length = args.length();
            // Only index 0 is read and the switch ignores any further arguments. With an empty
            // array jsonObject stays null, so the listener receives a null jid and name.
            for (i = 0; i < length; i++)
            {
                switch (i)
                {
                    case 0:
                        jsonObject = args.getJSONObject(i);
                        break;
                }
            }
            if (jsonObject != null) {
                // get throws JSONException when the key is absent, so the page must send both
                // "jid" and "name". Either may be JSON null, which leaves the field null.
                if (JSONObject.NULL != jsonObject.get("jid")) {
                    jid = jsonObject.getString("jid");
                }
                if (JSONObject.NULL != jsonObject.get("name")) {
                    name = jsonObject.getString("name");
                }
            }
            // The listener's integer result goes back unchanged in the code field; for example, a
            // status of 3 reaches the page as {"code":3}.
            int status = CampoManager.peekInstance().responseListener.goChat(jid, name, act);
            JSONObject json = new JSONObject();
            try {
                json.put("code", status);
                callbackContext.success(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(GOVCARD.equals(action)) {
            String jid = null;
            String name = null;
            JSONObject jsonObject = null;
            int length = args.length();
            for (i = 0; i < length; i++)
            {
                switch (i)
                {
                    case 0:
                        jsonObject = args.getJSONObject(i);
                        break;
                }
            }
            if (jsonObject != null) {
                // Same rules as goChat: both keys must be present and their values may be null.
                // Only the listener method differs.
                if (JSONObject.NULL != jsonObject.get("jid")) {
                    jid = jsonObject.getString("jid");
                }
                if (JSONObject.NULL != jsonObject.get("name")) {
                    name = jsonObject.getString("name");
                }
            }
            int status = CampoManager.peekInstance().responseListener.goVcard(jid, name, act);
            JSONObject json = new JSONObject();
            try {
                json.put("code", status);
                callbackContext.success(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(GOADDFRIEND.equals(action)) {
            String jid = null;
            String name = null;
            String accountType = null;
            String accountValue = null;
            JSONObject jsonObject = null;
            int length = args.length();
            for (i = 0; i < length; i++)
            {
                switch (i)
                {
                    case 0:
                        jsonObject = args.getJSONObject(i);
                        break;
                }
            }
            if (jsonObject != null) {
                // isNull is true for a missing key as well as for JSON null, so unlike goChat and
                // goVcard this action accepts absent fields. Each of the four strings stays null
                // when not supplied.
                if (!jsonObject.isNull("jid")) {
                    jid = jsonObject.getString("jid");
                }
                if (!jsonObject.isNull("name")) {
                    name = jsonObject.getString("name");
                }
                if (!jsonObject.isNull("accountType")) {
                    accountType = jsonObject.getString("accountType");
                }
                if (!jsonObject.isNull("accountValue")) {
                    accountValue = jsonObject.getString("accountValue");
                }
            }
            // The account type and value are passed through untouched; how they are read is left
            // to the listener.
            int status = CampoManager.peekInstance().responseListener.goAddFriend(jid, name, accountType, accountValue, act);
            JSONObject json = new JSONObject();
            try {
                json.put("code", status);
                callbackContext.success(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (GO_LOGIN.equals(action)) {
            String resultDataStr = null;
            // getString(0) throws JSONException when no argument was sent, before any decoding.
            // Base64 text is ASCII, so the default charset used by getBytes does not change it.
            byte[] byteReqData = args.getString(0).getBytes();
            try {
                byte[] resultData = Base64Codec.decode(byteReqData, 0);
                resultDataStr = new String(resultData, "UTF-8");
            } catch (Exception e) {
                Logger.logException(e);
                callbackContext.error("decode failed");
            }
            if(resultDataStr != null) {
                JSONObject jsonObject1 = new JSONObject(resultDataStr);
                // getJSONObject throws when "loginInfo" is missing or is not an object, so the
                // decoded payload must have the form {"loginInfo":{...}}.
                JSONObject jsonObject = jsonObject1.getJSONObject("loginInfo");
                String loginCountry = null;
                // Defaults used when a key is missing or null are loginType 1 and close 0. A close
                // of 0 closes the template pages after login.
                int loginType = 1;
                String loginName = null;
                String loginAccount = null;
                String loginId = null;
                int close = 0;
                JSONObject json;
                if (jsonObject != null) {
                    if (jsonObject.isNull("account") == false && JSONObject.NULL != jsonObject.get("account")) {
                        loginName = jsonObject.getString("account");
                    }
                    if(jsonObject.isNull("pswd") == false && JSONObject.NULL != jsonObject.get("pswd")) {
                        loginAccount = jsonObject.getString("pswd");
                    }
                    if(jsonObject.isNull("loginId") == false && JSONObject.NULL != jsonObject.get("loginId")) {
                        loginId = jsonObject.getString("loginId");
                    }
                    if(jsonObject.isNull("loginType") == false && JSONObject.NULL != jsonObject.get("loginType")) {
                        loginType = jsonObject.getInt("loginType");
                    }
                    if(jsonObject.isNull("loginStr") == false && JSONObject.NULL != jsonObject.get("loginStr")) {
                        loginCountry = jsonObject.getString("loginStr");
                    }
                    if(jsonObject.isNull("close") == false && JSONObject.NULL != jsonObject.get("close")) {
                        close = jsonObject.getInt("close");
                    }
                }
                // Field mapping from the page: "account" becomes loginName, "pswd" becomes pswd,
                // "loginStr" becomes account, and "loginId" fills both loginId and jid.
                LoginInfo info1 = new LoginInfo();
                info1.loginName = loginName;
                info1.account = loginCountry;
                info1.pswd = loginAccount;
                info1.loginId = loginId;
                info1.jid = loginId;
                // The int is narrowed to a byte, so values above 127 wrap; for example, 200
                // becomes -56.
                info1.loginType = (byte) loginType;
                // Login is started before the page is answered. The page receives {"code":0}
                // whatever login does, because no result from the call is read.
                IxrarelService.getInstance().login(Logger.tag("H5"), info1);
                json = new JSONObject();
                try {
                    json.put("code", 0);
                    callbackContext.success(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Worked example: a decoded payload {"loginInfo":{"loginId":"u1","close":1}} logs
                // in with loginType 1 and leaves the pages open. Omitting close would close them.
                if(close == 0) {
                    closeH5Page(act);
                }
            }
        }else if (LOGIN_STATUS.equals(action)) {
            JSONObject json = new JSONObject();
            String resultDataStr = null;
            // The status depends only on the local user's loginType: any non-zero value counts as
            // logged in.
            LoginInfo loginUser = UserSession.getInstance().getLocalUser();
            try {
                JSONObject json1 = new JSONObject();
                JSONObject json2 = new JSONObject();
                if(loginUser.loginType != 0) {
                    json1.put("loginStatus", 2);
                    // json2 is put into json1 before it is filled. This still works because json1
                    // holds a reference to the same object, so the later puts appear when json1 is
                    // serialised.
                    json1.put("loginInfo", json2);
                    json2.put("loginId", loginUser.loginId);
                    // Example: a local user with loginType 2 and loginId "u1" yields loginStatus
                    // 2, with loginInfo holding loginId "u1" and loginType 2.
                    json2.put("loginType", loginUser.loginType);
                }else {
                    json1.put("loginStatus", 0);
                    // With org.json, putting null removes the key, so for a logged-out user the
                    // result holds only loginStatus 0.
                    json1.put("loginInfo", null);
                }
                resultDataStr = json1.toString();
                // The status object is sent as a JSON string under "json" with code 1, so the page
                // must parse that nested text itself.
                json.put("code", 1);
                json.put("json", resultDataStr);
                callbackContext.success(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (SWITCH_ACCOUNT.equals(action)) {
            String resultDataStr = null;
            byte[] byteReqData = args.getString(0).getBytes();
            try {
                byte[] resultData = Base64Codec.decode(byteReqData, 0);
                resultDataStr = new String(resultData, "UTF-8");

            } catch (Exception e) {
                Logger.logException(e);
                callbackContext.error("decode failed");
            }
            if(resultDataStr != null) {
                JSONObject jsonObject1 = new JSONObject(resultDataStr);
                // Same payload form as goLogin: Base64 of a UTF-8 JSON object with a "loginInfo"
                // object inside.
                JSONObject jsonObject = jsonObject1.getJSONObject("loginInfo");


                String loginAccount = null;
                byte loginType = 1;

                // The current user is read now, on the calling thread. Its name, mode and password
                // fields are reused for the new account, and only account and loginType come from
                // the page.
                final LoginInfo localUser = UserSession.getInstance().getLocalUser();

                int close = 0;
                int showLoading = 0;
                if (jsonObject != null) {
                    if (jsonObject.isNull("account") == false && JSONObject.NULL != jsonObject.get("account")) {
                        loginAccount = jsonObject.getString("account");
                    }

                    if(jsonObject.isNull("loginType") == false && JSONObject.NULL != jsonObject.get("loginType")) {
                        loginType = (byte)jsonObject.getInt("loginType");
                    }
                    // close and showLoading default to 0. A key that is missing or null keeps that
                    // default.
                    if(jsonObject.isNull("close") == false && jsonObject.has("close")) {
                        close = jsonObject.getInt("close");
                    }
                    if(jsonObject.isNull("showLoading") == false && jsonObject.has("showLoading")) {
                        showLoading = jsonObject.getInt("showLoading");
                    }

                }


                // Copied into final locals so the anonymous runnable can capture them.
                final String finalAccount = loginAccount;
                final byte finalType = loginType;
                final int isShowLoaing = showLoading;

                // The new LoginInfo is built and the switch started in a background task. The
                // close check below runs at once and does not wait for that task.
                AsyncTaskRunner.execute(new SafeRunnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void runInTryCatch() {
                        final LoginInfo user = new LoginInfo();
                        user.account = finalAccount;
                        user.loginName = localUser.loginName;
                        user.loginMode = localUser.loginMode;
                        user.loginType = finalType;
                        user.pswd = localUser.pswd;
                        user.pswdHash = localUser.pswdHash;

                        // With showLoading 1, the user is handed to EventBus as the payload of
                        // event 264, and no login call is made here.
                        if(isShowLoaing == 1) {
                            EventBus.dispatchStatic((short)264, null, 0, 0, user);
                        }else {
                            // Otherwise, if a plugin is registered as current, login waits until
                            // that plugin calls clearFinishNotify on the notifier set here. With
                            // no current plugin, login runs immediately.
                            FinishNotifiable plugin = CampoManager.peekInstance().getCurrentPlugin();
                            if(plugin != null) {
                                plugin.setFinishNotifier(new FinishNotifier() {
                                    {
                                        if (Boolean.FALSE) {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    @Override
                                    public void clearFinishNotify() {
                                        IxrarelService.getInstance().login(Logger.tag("H5_SWITCH_ACCOUNT_1"), user);
                                    }
                                });
                            }else {
                                IxrarelService.getInstance().login(Logger.tag("H5_SWITCH_ACCOUNT_2"), user);
                            }
                        }
                    }

                });

                // Page closing here depends only on close, not on whether the background login has
                // run.
                if(close == 0) {
                    closeH5Page(act);
                }
            }
        } else if(SENDAPPSUMMARYTOCHAT.equals(action)){
            // args[0] is a Base64 UTF-8 JSON object with the summary fields. args[1] is plain JSON
            // naming the sender and the recipient.
            SummaryToIMInfo sumToImInfo = new SummaryToIMInfo();
            byte[] byteReqData = args.getString(0).getBytes();
            // Decoding and JSON parsing have no handler for their own failures, so these propagate
            // out of execute. Only UnsupportedEncodingException is caught below.
            byte[] resultData = Base64Codec.decode(byteReqData, 0);
            try {
                String sumToIMInfoDataStr = new String(resultData, "UTF-8");
                JSONObject myJsonObject = new JSONObject(sumToIMInfoDataStr);
                // Each summary field falls back to "" when missing or null. "urlQueryParameter" is
                // what fills the summary URL.
                String title = myJsonObject.isNull("title") ? "" : myJsonObject.getString("title");
                String content = myJsonObject.isNull("content") ? "" : myJsonObject.getString("content");
                String summaryUrl = myJsonObject.isNull("urlQueryParameter") ? "" : myJsonObject.getString("urlQueryParameter");
                String moudleId = myJsonObject.isNull("moduleId") ? "" : myJsonObject.getString("moduleId");
                String moudleName = myJsonObject.isNull("moduleName") ? "" : myJsonObject.getString("moduleName");
                String owner = myJsonObject.isNull("owner") ? "" : myJsonObject.getString("owner");
                sumToImInfo.setMoudleId(moudleId);
                sumToImInfo.setMoudleName(moudleName);
                sumToImInfo.setTitle(title);
                sumToImInfo.setContent(content);
                sumToImInfo.setOwner(owner);
                sumToImInfo.setmSummaryUrl(summaryUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String toSummaryStr = args.getString(1);
            JSONObject myToSummaryJsonObject = new JSONObject(toSummaryStr);
            // The action byte is 0 here and 1 in sendAppSummaryToMuc. Apart from the recipients
            // and mucSubject, this byte is the only difference between the two requests.
            sumToImInfo.setAction((byte) 0);
            String from = myToSummaryJsonObject.isNull("from") ? "" : myToSummaryJsonObject.getString("from");
            String to = myToSummaryJsonObject.isNull("to") ? "" : myToSummaryJsonObject.getString("to");
            sumToImInfo.setFromJid(from);
            // "to" is itself a JSON string holding one object, hence this second parse. If "to" is
            // missing it becomes "" and this parse throws JSONException. Example:
            // {"from":"a","to":"{\"jid\":\"b\",\"name\":\"B\"}"} gives one recipient, b named B.
            JSONObject myToToObject = new JSONObject(to);
            SummaryToUser summaryToUser;
            ArrayList<SummaryToUser> summaryToUsersList = new ArrayList<SummaryToUser>();
            summaryToUser = new SummaryToUser();
            String toJid = myToToObject.isNull("jid") ? "" : myToToObject.getString("jid");
            String toName = myToToObject.isNull("name") ? "" : myToToObject.getString("name");
            summaryToUser.setToJid(toJid);
            summaryToUser.setToName(toName);
            summaryToUsersList.add(summaryToUser);
            sumToImInfo.setSummaryToUsers(summaryToUsersList);
            // The callback context goes to the listener, which answers the page; this branch sends
            // nothing itself.
            CampoManager.peekInstance().responseListener.sendAppSummaryToIM(sumToImInfo,act.getApplicationContext(),callbackContext);
        } else if(SENDAPPSUMMARYTOMUC.equals(action)){
            SummaryToIMInfo sumToImInfo = new SummaryToIMInfo();
            byte[] byteReqData = args.getString(0).getBytes();
            byte[] resultData = Base64Codec.decode(byteReqData, 0);
            try {
                String sumToIMInfoDataStr = new String(resultData, "UTF-8");
                JSONObject myJsonObject = new JSONObject(sumToIMInfoDataStr);
                String title = myJsonObject.isNull("title") ? "" : myJsonObject.getString("title");
                String content = myJsonObject.isNull("content") ? "" : myJsonObject.getString("content");
                String summaryUrl = myJsonObject.isNull("urlQueryParameter") ? "" : myJsonObject.getString("urlQueryParameter");
                String moudleId = myJsonObject.isNull("moduleId") ? "" : myJsonObject.getString("moduleId");
                String moudleName = myJsonObject.isNull("moduleName") ? "" : myJsonObject.getString("moduleName");
                String owner = myJsonObject.isNull("owner") ? "" : myJsonObject.getString("owner");
                sumToImInfo.setMoudleId(moudleId);
                sumToImInfo.setMoudleName(moudleName);
                sumToImInfo.setTitle(title);
                sumToImInfo.setContent(content);
                sumToImInfo.setOwner(owner);
                sumToImInfo.setmSummaryUrl(summaryUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String toSummaryStr = args.getString(1);
            JSONObject myToSummaryJsonObject = new JSONObject(toSummaryStr);
            sumToImInfo.setAction((byte) 1);
            // mucSubject defaults to "" like the other fields.
            String mucSubject = myToSummaryJsonObject.isNull("mucSubject") ? "" : myToSummaryJsonObject.getString("mucSubject");
            sumToImInfo.setMucSubject(mucSubject);
            // Unlike the chat branch, "to" here must be a real JSON array rather than a string,
            // and getJSONArray throws if it is missing. An empty array gives an empty recipient
            // list. Example: [{"jid":"b"},{"jid":"c","name":"C"}] gives two recipients, the first
            // with name "".
            JSONArray jsonArray = myToSummaryJsonObject.getJSONArray("to");
            JSONObject myToToObject;
            SummaryToUser summaryToUser;
            ArrayList<SummaryToUser> summaryToUsersList = new ArrayList<SummaryToUser>();
            for (int j = 0; j < jsonArray.length(); j++) {
                summaryToUser = new SummaryToUser();
                myToToObject = jsonArray.getJSONObject(j);
                String toJid = myToToObject.isNull("jid") ? "" : myToToObject.getString("jid");
                String toName = myToToObject.isNull("name") ? "" : myToToObject.getString("name");
                summaryToUser.setToJid(toJid);
                summaryToUser.setToName(toName);
                summaryToUsersList.add(summaryToUser);
            }
            sumToImInfo.setSummaryToUsers(summaryToUsersList);
            CampoManager.peekInstance().responseListener.sendAppSummaryToIM(sumToImInfo, act.getApplicationContext(), callbackContext);
        }
        return true;
    }

    /**
     * Finishes each activity on the controller's stack whose short component name contains
     * "TemplateActivity", setting RESULT_OK on it first. Before each finish it posts
     * "close_template_flag" on the manager's event bus when a manager exists. With no controller,
     * nothing is closed.
     */
    private void closeH5Page(CampoActivity campoActivity) {
        if(campoActivity.getController() != null) {
            for(Activity h : campoActivity.getController().getActivityStack()) {
                String componentName = h.getComponentName().toShortString();
                // Matching is by substring, so any activity class whose name includes
                // TemplateActivity is closed, and one event is posted per match.
                if (componentName.contains("TemplateActivity")) {
                    if(CampoManager.peekInstance() != null) {
                        CampoManager.peekInstance().getEventBus().post("", "close_template_flag");
                    }
                    h.setResult(Activity.RESULT_OK);
                    h.finish();
                }
            }
        }
    }

}
