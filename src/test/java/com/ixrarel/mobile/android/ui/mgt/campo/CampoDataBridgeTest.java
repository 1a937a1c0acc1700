package com.ixrarel.mobile.android.ui.mgt.campo;

import static org.junit.Assert.assertEquals;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The select plug-in's data that the web pages ask the bridge for. */
@RunWith(RobolectricTestRunner.class)
public class CampoDataBridgeTest {

    @After
    public void logout() {
        UserSession.getInstance().setSettings(null);
    }

    @Test
    public void aDepartmentKnownNowhereHasNoSubDepartments() throws Exception {
        ImSettings settings = new ImSettings();
        settings.id = "c9";
        UserSession.getInstance().setSettings(settings);

        JSONObject result = CampoDataBridge.getInstance(RuntimeEnvironment.getApplication()).getPubdataFromIxrarel(
                "{\"action\":\"selectPlugin/fetchDept\",\"parameter\":{\"deptId\":\"d9\",\"filter\":1}}");

        assertEquals(0, result.getInt("code"));
        assertEquals(0, result.getJSONObject("").getJSONArray("depts").length());
    }

    @Test
    public void aDepartmentOfTheLoginsTreeListsItsChildDepartments() throws Exception {
        ImSettings settings = new ImSettings();
        settings.id = "c9";
        ImFileMessage dept = new ImFileMessage();
        dept.id = "d9";
        ImFileMessage child = new ImFileMessage();
        child.id = "d10";
        child.name = "Sales";
        settings.allDepts.put(dept.id, dept);
        settings.allDepts.put(child.id, child);
        dept.children.put(child.id, child);
        UserSession.getInstance().setSettings(settings);

        JSONObject result = CampoDataBridge.getInstance(RuntimeEnvironment.getApplication()).getPubdataFromIxrarel(
                "{\"action\":\"selectPlugin/fetchDept\",\"parameter\":{\"deptId\":\"d9\",\"filter\":1}}");

        assertEquals(1, result.getJSONObject("").getJSONArray("depts").length());
    }
}
