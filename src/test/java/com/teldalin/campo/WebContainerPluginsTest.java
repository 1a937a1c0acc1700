package com.teldalin.campo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.ixrarel.track.dao.EventLogDao;
import com.teldalin.campo.view.TemplateActivity;

import org.apache.cordova.ExposedJsApi;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web app's page (the apps page's approval app, opened by its tap after the typed login) calls the plug-ins of
 * res/xml/config.xml through Cordova's bridge: the page's alert (CPUtils.showAlertView) shows a native dialog and the button the user taps
 * answers the page's callback; a call the page gets wrong is answered as such, or not at all. An attachment that the
 * page downloads by its fsid is previewed from its download banner's tap. A recording that the page asks for is
 * made on the recorder screen, played back there with its time to the tenth, and uploaded from the copy that the
 * upload reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebContainerPluginsTest.Microphone.class)
public class WebContainerPluginsTest {

    private ActivityController<TemplateActivity> page;
    private ExposedJsApi bridge;
    private int secret;

    private ActivityController<com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame> frame;

    @Before
    public void openTheWebApp() throws Exception {
        // the typed login's main frame makes the web container's manager (MainFrame.onCreate)
        frame = com.ixrarel.mobile.android.start.TypedLogin.as("lena", "lena2468");
        // the apps page's approval app (module 126), a web app that opens embedded
        page = Robolectric.buildActivity(TemplateActivity.class,
                com.ixrarel.mobile.android.ui.mgt.AppsPage.open(frame.get(), 126)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = (WebView) page.get().getAppView().getView();
        ShadowWebView shadow = shadowOf(view);
        final String[] answer = new String[1];
        shadow.getWebChromeClient().onJsPrompt(view, shadow.getLastLoadedUrl(), "", "gap_init:0",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                        answer[0] = ((JsPromptResult) result).getStringResult();
                    }
                }));
        secret = Integer.parseInt(answer[0]);
        bridge = (ExposedJsApi) shadow.getJavascriptInterface("_cordovaNative");
    }

    @After
    public void close() {
        page.pause().stop().destroy();
        frame.pause().stop().destroy();
        com.ixrarel.mobile.android.start.TypedLogin.logout();
        // the page's visit that the tracker stored (its store outlives the test) goes with it
        EventLogDao visits = new EventLogDao(RuntimeEnvironment.getApplication());
        visits.deleteEvents(visits.loadEvents());
    }

    @Test
    public void thePagesAlertAnswersWithTheButtonTheUserTaps() throws Exception {
        exec("CPUtils", "showAlertView", "CPUtils1", "[\"Leave the form?\",\"Your text is not sent\","
                + "\"{\\\"title\\\":\\\"Stay\\\",\\\"callbackId\\\":\\\"stay\\\"}\","
                + "\"{\\\"title\\\":\\\"Leave\\\",\\\"callbackId\\\":\\\"leave\\\"}\"]");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        assertEquals("Your text is not sent", shadowOf(dialog).getMessage().toString());
        assertEquals("Stay", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String answer = bridge.retrieveJsMessages(secret, false);
        assertTrue(answer, answer.contains("CPUtils1") && answer.contains("leave") && !answer.contains("stay"));
    }

    @Test
    public void aCallThePageGetsWrongIsRefusedOrDropped() throws Exception {
        // SQL for a web app that has no database of its own: the page gets the error
        exec("CPCommonDB", "executeSqlQuery", "CPCommonDB1", "[\"SELECT * FROM notes\"]");
        String answer = bridge.retrieveJsMessages(secret, false);
        assertTrue(answer, answer.contains("CPCommonDB1")
                && answer.contains(page.get().getString(R.string.campo_no_database)));

        // an alert whose button is no button: no dialog, and no answer to wait for
        android.app.Dialog before = ShadowAlertDialog.getLatestDialog();
        exec("CPUtils", "showAlertView", "CPUtils2", "[\"Title\",\"Text\",\"not a button\"]");
        org.junit.Assert.assertSame(before, ShadowAlertDialog.getLatestDialog());
        assertFalse(String.valueOf(bridge.retrieveJsMessages(secret, false)).contains("CPUtils2"));
    }

    @Test
    public void anAttachmentThePageDownloadsIsPreviewedFromItsBannersTap() throws Exception {
        // the page's attachment: a file that the file server holds (the page names it by its fsid)
        standin.NetdiskRoutes disk = standin.NetdiskRoutes.get();
        String fsid = disk.fsid(disk.addFile(disk.addDisk("Approvals"), "minutes.txt", "Signed off.".getBytes()));
        exec("CPAttachUpload", "startCommonDownloadWithFSid", "CPAttachUpload1", "[{\"attachId\":\"att-minutes\","
                + "\"fsid\":\"" + fsid + "\",\"fileName\":\"minutes.txt\",\"fileSize\":11,\"fromId\":\"a7\","
                + "\"fromName\":\"Approval\"}]");
        Application app = RuntimeEnvironment.getApplication();
        android.app.NotificationManager manager = (android.app.NotificationManager) app
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        com.ixrarel.mobile.android.ui.im.TypedChat.waitFor(() -> shadowOf(manager).size() > 0);
        android.app.Notification banner = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("minutes.txt", String.valueOf(shadowOf(banner).getContentTitle()));
        banner.contentIntent.send();
        // the tap opens the documents' preview of the downloaded file
        android.content.Intent preview = com.ixrarel.mobile.android.start.TypedLogin.next(com.prilaria.EBLocalfilePreviewActivity.class, 15);
        assertNotNull("the banner's tap opened no preview", preview);
        com.ixrarel.c.a.model.DiskItem file = (com.ixrarel.c.a.model.DiskItem) preview.getSerializableExtra("pretaskWhat");
        assertEquals("Signed off.", new String(java.nio.file.Files.readAllBytes(new java.io.File(file.title).toPath())));
    }

    @Test
    public void theSelectPluginsContactsAskedWithoutDepartmentOrTitleAreAnswered() throws Exception {
        // the login's data that the container asks the app for (CampoManager's listener, which MainFrame set)
        org.json.JSONObject result = CampoManager.peekInstance().responseListener.getPubdataFromIxrarel(
                "{\"action\":\"selectPlugin/fetchContact\",\"parameter\":{\"groupFlag\":0}}");
        assertEquals(0, result.getInt("code"));
        assertEquals("*", result.getJSONObject("").getJSONArray("contacts").getJSONObject(0).getString("firstLetter"));
    }

    @Test
    public void aQqShareThatFailsIsAnsweredAsFailed() throws Exception {
        // QQ is on the device; its share of the page's link ends in an error
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new android.content.pm.ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // the plug-in answers within the call: the bridge hands the answer back as the call's result
        String answer = bridge.exec(secret, "CPInviteContact", "shareQQ", "CPInviteContact1", "[{\"messageObject\":{\"title\":\"Plan\","
                + "\"url\":\"http://127.0.0.1/doc/7\",\"iconObj\":{\"binval\":\"UE5H\"},"
                + "\"content\":{\"text\":\"The plan\"}}}]");
        assertTrue(answer, answer.contains("CPInviteContact1") && answer.contains("\"resultCode\":-1")
                && !answer.contains("\"resultCode\":0"));
    }

    @Test
    public void theWebAppsUserAgentNamesTheContainerTheSystemAndTheLanguage() {
        String ua = ((WebView) page.get().getAppView().getView()).getSettings().getUserAgentString();
        String language = com.ixrarel.mobile.android.lanage.LanguageManager.getUaStr();
        assertTrue(ua, ua.contains("Android " + android.os.Build.VERSION.RELEASE) && ua.contains(language));
    }

    @Test
    public void aRecordingThePageAsksForIsAnsweredWithItsLength() throws Exception {
        ActivityController<com.teldalin.campo.view.AttRecordActivity> recorder = record();
        recorder.get().findViewById(R.id.btn_upload).performClick();
        answerThePage(recorder);
        String answer = bridge.retrieveJsMessages(secret, false);
        assertTrue(answer, answer.contains("CPAttachUpload1"));
        assertEquals(3f, Float.parseFloat(field(answer, "duration")), 0f);
    }

    @Test
    public void aRecordingThePageUploadsIsCopiedWhereItsUploadReadsIt() throws Exception {
        ActivityController<com.teldalin.campo.view.AttRecordActivity> recorder = record();
        recorder.get().findViewById(R.id.btn_upload).performClick();
        answerThePage(recorder);
        String answer = bridge.retrieveJsMessages(secret, false);
        String attachId = field(answer, "attachId");
        exec("CPAttachUpload", "startUpload", "CPAttachUpload2", "[\"" + attachId + "\",\"fs-rec-1\",\""
                + field(answer, "attachSize") + "\",\"" + field(answer, "attachHash") + "\"]");

        // the upload reads the recording's copy in the user's upload folder, named by the attachment and its type
        java.io.File recording = new java.io.File(shadowOf(recorder.get()).getResultIntent().getStringExtra("audioPathResult"));
        String type = recording.getName().substring(recording.getName().lastIndexOf(".") + 1);
        java.io.File copy = new java.io.File(com.ixrarel.core.NetDiskManager.getExistingInstance().getUploadDir(
                com.ixrarel.mobile.android.config.session.UserSession.getInstance().getUserId()), attachId + "." + type);
        assertTrue("no copy at " + copy, copy.isFile());
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(recording.toPath()),
                java.nio.file.Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aRecordingPlaysBackWithItsTenthsOfASecond() throws Exception {
        ActivityController<com.teldalin.campo.view.AttRecordActivity> recorder = record();
        android.widget.TextView time = recorder.get().findViewById(R.id.tv_time_length);
        assertEquals("03\".00", time.getText().toString());
        // the user plays the recording back and hears 1.3 s of it (the screen's frames take no time on the test's
        // clock, so the player's position is the time that the test lets pass)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                clip -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO);
        recorder.get().findViewById(R.id.img_btn_record).performClick();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1300));
        // the player's position is read every 200 ms
        for (int i = 0; i < 500 && !time.getText().toString().startsWith("01"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("01\".30", time.getText().toString());
        recorder.get().findViewById(R.id.img_btn_record).performClick();
        recorder.pause().stop().destroy();
    }

    /** A phone's microphone: the recording's file holds 3 seconds of AMR-NB sound (12.2 kbit/s) once it starts. */
    @Implements(android.media.MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (java.io.FileOutputStream sound = new java.io.FileOutputStream(getOutputPath())) {
                sound.write("#!AMR\n".getBytes("US-ASCII"));
                byte[] frame = new byte[32];
                frame[0] = 0x3C; // mode 7 (12.2 kbit/s), quality bit set
                for (int i = 0; i < 3 * 50; i++) {
                    sound.write(frame);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ShadowActivity.IntentForResult recorderAsked;

    /** The page asks for a recording; the user allows the microphone, taps record and, later, stop. */
    private ActivityController<com.teldalin.campo.view.AttRecordActivity> record() throws Exception {
        exec("CPAttachUpload", "callAudio", "CPAttachUpload1", "[]");
        recorderAsked = shadowOf(page.get()).getNextStartedActivityForResult();
        assertNotNull("the page's call opened no recorder", recorderAsked);
        ActivityController<com.teldalin.campo.view.AttRecordActivity> recorder = Robolectric.buildActivity(
                com.teldalin.campo.view.AttRecordActivity.class, recorderAsked.intent).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        recorder.get().findViewById(R.id.img_btn_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        recorder.get().findViewById(R.id.img_btn_record).performClick();
        // the stopped recording shows its length
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return recorder;
    }

    /** The recorder, finished, answers the page that asked for it. */
    private void answerThePage(ActivityController<com.teldalin.campo.view.AttRecordActivity> recorder) {
        assertTrue(recorder.get().isFinishing());
        shadowOf(page.get()).receiveResult(recorderAsked.intent, shadowOf(recorder.get()).getResultCode(),
                shadowOf(recorder.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        recorder.pause().stop().destroy();
    }

    /** A string or number field of the page's answer. */
    private static String field(String answer, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(answer);
        assertTrue(name + " not in " + answer, m.find());
        return m.group(1);
    }

    private void exec(String service, String action, String callbackId, String args) throws Exception {
        bridge.exec(secret, service, action, callbackId, args);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
