package com.ixrarel.mobile.android.ui.mgt.campo;

import static org.junit.Assert.assertEquals;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.OrderedMap;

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
        settings.deptMap = new OrderedMap();
        UserSession.getInstance().setSettings(settings);

        JSONObject result = CampoDataBridge.getInstance(RuntimeEnvironment.getApplication()).getPubdataFromIxrarel(
                "{\"action\":\"selectPlugin/fetchDept\",\"parameter\":{\"deptId\":\"d9\",\"filter\":1}}");

        assertEquals(0, result.getInt("code"));
        assertEquals(0, result.getJSONObject("").getJSONArray("depts").length());
    }

    @Test
    public void aDepartmentOfTheSessionWithNoSubDepartmentsLoadedHasNone() throws Exception {
        ImSettings settings = new ImSettings();
        settings.id = "c9";
        settings.deptMap = new OrderedMap();
        ImFileMessage dept = new ImFileMessage();
        dept.id = "d9";
        settings.deptMap.put(dept.id, dept);
        UserSession.getInstance().setSettings(settings);

        JSONObject result = CampoDataBridge.getInstance(RuntimeEnvironment.getApplication()).getPubdataFromIxrarel(
                "{\"action\":\"selectPlugin/fetchDept\",\"parameter\":{\"deptId\":\"d9\",\"filter\":1}}");

        assertEquals(0, result.getJSONObject("").getJSONArray("depts").length());
    }
}
