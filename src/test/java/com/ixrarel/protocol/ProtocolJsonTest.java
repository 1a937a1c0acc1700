package com.ixrarel.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.protocol.mobile.config.JMPConfigData_AdditionalData;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskError;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskInfo;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskListPage;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskUploadFile;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskUploadFile_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebShare_RT;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubLogin;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The management server's beans as the app's own JSON parser (JsonHelper) reads and writes them: an answer becomes
 * the bean that a job uses, a bean that the app sends becomes the body that the server reads.
 */
public class ProtocolJsonTest {

    private static JsonObject parse(String json) {
        JsonHelper helper = new JsonHelper(null);
        return helper.parseStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), null)
                .getAsJsonObject();
    }

    /** Mobile web app: a message of the web page, read by its class name from the protocol package. */
    @Test
    public void webPageMessageBecomesTheNamedBean() {
        String json = "{\"ns\":\"ixrarel.mobile.mgt.webjs.pub\",\"type\":\"common/Share\",\"body\":{"
                + "\"messageType\":\"sms\",\"moduleid\":12,\"reqid\":5,\"messageObject\":{\"title\":\"Plan\","
                + "\"url\":\"http://x/a\",\"content\":{\"text\":\"read me\",\"hasWebpage\":true}}}}";
        Object bean = JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebShare_RT",
                parse(json));

        JMPMWebShare_RT share = (JMPMWebShare_RT) bean;
        assertEquals("sms", share.messageType);
        assertEquals(12, share.moduleid);
        assertEquals(5, share.reqid);
        assertEquals("Plan", share.messageObject.title);
        assertEquals("read me", share.messageObject.content.text);
        assertTrue(share.messageObject.content.hasWebpage);
        // the scene is not sent by the page: 0, the session
        assertEquals(0, share.messageScene);
    }

    /** Documents: the answer to a disk list, with its nested disks and their creators. */
    @Test
    public void diskListAnswerBecomesBean() {
        String json = "{\"page_size\":20,\"total\":2,\"version\":1700000000123,\"disks\":["
                + "{\"id\":\"d1\",\"id_type\":\"public\",\"name\":\"Team\",\"right\":\"P\",\"rights\":\"LDUV\","
                + "\"create_user\":{\"jid\":\"1001\",\"name\":\"Ann\"},\"update_time\":1700000000000},"
                + "{\"id\":\"d2\",\"id_type\":\"private\",\"name\":\"Mine\"}]}";
        JMPDiskListPage page = JsonHelper.readObject(JMPDiskListPage.class, parse(json));

        assertEquals(20, page.page_size);
        assertEquals(1700000000123L, page.version);
        assertEquals(2, page.disks.size());
        JMPDiskInfo first = page.disks.get(0);
        assertEquals("Team", first.name);
        assertEquals("1001", first.create_user.jid);
        assertEquals(1700000000000L, first.update_time);
        assertNull(page.disks.get(1).create_user);
    }

    /** Documents: the upload request that the app sends is the body that the server reads. */
    @Test
    public void uploadRequestBeanBecomesBody() {
        JMPDiskUploadFile_RT rt = new JMPDiskUploadFile_RT();
        rt.target_id = "f9";
        rt.target_type = "a";
        rt.name = "report.doc";
        rt.file_size = 5000000000L;
        rt.token = "tk";
        rt.fsid = "fs1";
        String body = new JsonHelper(null).toJson(rt);

        JsonObject read = JsonParser.parseString(body).getAsJsonObject();
        assertEquals("f9", read.get("target_id").getAsString());
        assertEquals("a", read.get("target_type").getAsString());
        assertEquals("report.doc", read.get("name").getAsString());
        assertEquals(5000000000L, read.get("file_size").getAsLong());
        assertEquals("tk", read.get("token").getAsString());
        assertEquals("fs1", read.get("fsid").getAsString());
        assertFalse(read.get("force_replace").getAsBoolean());
    }

    /** Login: the login answer, and the defaults that stand when the server leaves a value out. */
    @Test
    public void loginAnswerKeepsDefaultsOfMissingValues() {
        JMPMgtPubLogin login = JsonHelper.fromJson(JMPMgtPubLogin.class,
                "{\"jid\":\"42@acme\",\"account\":\"ann\",\"token\":\"t0\",\"mgt_time\":1700000000000,\"pwd_weak\":1}");
        assertEquals("42@acme", login.jid);
        assertEquals("t0", login.token);
        assertEquals(1700000000000L, login.mgt_time);
        assertEquals(1, login.pwd_weak);
        assertEquals(0, login.pwd_init);
        assertEquals(30, login.token_duration);

        JMPConfigData_AdditionalData data = JsonHelper.fromJson(JMPConfigData_AdditionalData.class,
                "{\"config_interval\":5,\"feature_switch\":{\"eim_start\":1,\"eim_end\":0}}");
        assertEquals(5, data.config_interval);
        assertEquals(60, data.banner_interval);
        assertEquals(600, data.dsp_timeout_request);
        assertEquals(900, data.dsp_timeout_download);
        assertEquals(Integer.valueOf(1), data.feature_switch.get("eim_start"));
    }

    /** Documents: an error answer keeps its code as text, and the upload answer takes numbers as text. */
    @Test
    public void errorAndTextValuedAnswers() {
        JMPDiskError error = JsonHelper.readObject(JMPDiskError.class,
                parse("{\"request\":\"/disk/list\",\"error_code\":\"1002\",\"error\":\"no right\"}"));
        assertEquals("1002", error.error_code);
        assertEquals(1002, Integer.parseInt(error.error_code));
        assertEquals("no right", error.error);

        JMPDiskUploadFile up = JsonHelper.readObject(JMPDiskUploadFile.class, parse(
                "{\"id\":\"u1\",\"space\":2048,\"create_time\":1700000000000,\"version\":3,"
                        + "\"create_user\":{\"jid\":\"7\",\"name\":\"Bo\"}}"));
        assertEquals("2048", up.space);
        assertEquals("1700000000000", up.create_time);
        assertEquals("3", up.version);
        assertEquals("Bo", up.create_user.name);
    }
}
