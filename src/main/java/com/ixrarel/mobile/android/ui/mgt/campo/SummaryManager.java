/*
 * Singleton that sends a summary to IM in two steps. First, sendSummary stores the request and its
 * Cordova callback and saves one ImMessageState per recipient. Later, an event-bus message tagged
 * event_muc_summary_createroom arrives on the main thread; if a summary is still pending, the
 * handler opens ChatActivity for the new room and answers the callback with a code. The two steps
 * share the summaryInfo and callback fields, so sendSummary must run first, and only one request
 * is held: a second call replaces the first.
 */
package com.ixrarel.mobile.android.ui.mgt.campo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.teldalin.campo.jsobject.SummaryToUser;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;

import control.EBEventBus;
import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryManager {
    private static SummaryManager instance = null;

    private Context context = null;
    private EBEventBus eventBus = null;

    private SummaryToIMInfo summaryInfo = null;
    private CallbackContext callback = null;


    private SummaryManager(Context context) {
        this.context = context.getApplicationContext();
        eventBus = PatchApplication.getInstance().getEventBus();
        eventBus.register(this);
    }

    /**
     * Double-checked locking, so only one instance is created, using the application context.
     */
    public static SummaryManager getInstance() {
        if (instance == null) {
            synchronized (SummaryManager.class) {
                if (instance == null) {
                    instance = new SummaryManager(PatchApplication.getInstance()
                            .getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void sendSummary(SummaryToIMInfo sinfo, CallbackContext cb) {
        summaryInfo = sinfo;
        callback = cb;
        summaryInfo.getMucSubject();

        String[] ds;
        ArrayList<ImMessageState> states = new ArrayList<ImMessageState>();
        // Splits each recipient JID into name and domain, looks the member up in the current
        // company, and falls back to ChatDataManager when there is no company or no match.
        for (SummaryToUser user:sinfo.getSummaryToUsers()){
            ds = StringUtils.splitJid(user.getToJid());

            MessageBase u = null;
            if(UserSession.getInstance().getCurrentCompany() != null){
                u = UserSession.getInstance().getCurrentCompany().getMember(ds[0]);
            }
            if(u == null) {
                ChatDataManager cacheDataManager = ChatDataManager.getInstance();
                u = cacheDataManager.loadUser(ds[0], ds[1], null,false);
            }

            // Each record holds the user, the current time and deleted set to true; all records
            // are saved in one batch after the loop.
            ImMessageState scs = new ImMessageState();
            scs.deleted = true;
            scs.target  = u;
            scs.createTime = DateUtils2.nowMillis();
            states.add(scs);
        }

        IxrarelService.getInstance().saveMessages(states);
    }

    @Subcriber(tag = "event_muc_summary_createroom", threadMode = ThreadMode.MainThread)
    public void onEventRcvSummaryCreateMucRoom(Envelope msg){
        if(summaryInfo != null) {
            JSONObject object = new JSONObject();
            // Success needs both index and id to be zero; the extra is then an OrgTreeNode whose
            // title is the room id. A null message or any other values give code 1001.
            if(msg != null && msg.getIndex() == 0 && msg.getId() == 0){
                OrgTreeNode rooms = (OrgTreeNode)msg.getExtra();
                if(summaryInfo != null && !TextUtils.isEmpty(summaryInfo.getMucSubject())) {
                    IxrarelService jservice = IxrarelService.getInstance();
                    jservice.initMessage(rooms.title, summaryInfo.getMucSubject());
                }

                Intent intent = new Intent(context, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ROOMID", rooms.title);
                bundle.putString("CHAT", "MUC");
                bundle.putSerializable("businessSummaryMsg", summaryInfo);

                intent.putExtras(bundle);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                try {
                    object.put("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    object.put("code", 1001);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both outcomes go through success; the code field (0 or 1001) is how the caller tells
            // them apart.
            if(summaryInfo != null && callback != null){
                callback.success(object);
            }

            // Clearing the summary turns later room-creation events into no-ops until sendSummary
            // runs again.
            summaryInfo = null;
        }
    }
}
