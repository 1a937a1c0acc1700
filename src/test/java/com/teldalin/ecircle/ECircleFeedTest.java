package com.teldalin.ecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.wheel.widget.WheelView;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.model.data.DataResCache;
import com.ixrarel.track.dao.EventLogDao;
import com.teldalin.campo.view.TemplateActivity;
import com.teldalin.campo.webview.NativeInterface;
import com.teldalin.ecircle.campo.DynamicDraftManager;
import com.teldalin.ecircle.config.AppConfig2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.mgt.AppsPage;

import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;
import standin.TeldalinRoutes;

/**
 * The e-circle from the typed login: the apps' page's e-circle channel opens the feed's index page (module 3000) in the
 * web container; the login signed the user in at the gateway, so the main frame's start starts the feed's native side
 * (MainFrame.requestTokenUrl: the feed manager made, its sends resumed). Then the page uses it: the area and industry
 * tables (the server's, which replace the shipped ones) are picked on the wheels the page opens
 * (CPUtils.multiDataPicker); a post with its picture that the page sends (CPUtils.callAlbum, CPNotification.notifyData)
 * reaches the server, the page is told, and the page's own requests (AndroidNativeClient.post) comment on it and list
 * the feed; the pictures are previewed; a colleague's comment on the user's post is counted for the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ECircleFeedTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<MainFrame> frame;
    private ActivityController<TemplateActivity> page;
    private WebView view;
    private ExposedJsApi bridge;
    private int secret;

    @Before
    public void openTheCircleFromTheAppsPage() throws Exception {
        frame = TypedLogin.as("demo", "demo1234");
        server = StandInServer.start();
        page = Robolectric.buildActivity(TemplateActivity.class, AppsPage.open(frame.get(), 3000)).setup();
        idle();
        view = (WebView) page.get().getAppView().getView();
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
    public void close() throws Exception {
        if (page != null) {
            page.pause().stop().destroy();
        }
        frame.pause().stop().destroy();
        if (AppConfig2.netService != null) {
            AppConfig2.netService.release();
        }
        TypedLogin.logout();
        forgetCallbacks();
        forgetLastGatewayLogin();
        // the screens' visits that the tracker stored (its store outlives the test) go with them
        EventLogDao visits = new EventLogDao(app);
        visits.deleteEvents(visits.loadEvents());
    }

    /** The page's own first request, its feed (the feed's native side started with the login's gateway session). */
    private JSONObject listTheFeed(int count, String callbackId) throws Exception {
        NativeInterface client = (NativeInterface) shadowOf(view).getJavascriptInterface("AndroidNativeClient");
        client.post(request("ecircle/dynamicList.json", new JSONObject().put("count", count), callbackId));
        JSONObject list = callback(callbackId);
        waitFor(() -> AppConfig2.netService != null);
        return list;
    }

    @Test
    public void theAppsECircleChannelOpensTheFeedsIndexPage() throws Exception {
        String loaded = shadowOf(view).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains(com.teldalin.campo.WebUrlUtils.resolvePageUrl(
                com.teldalin.campo.page.preset.PresetPages.ENTERPRISE_DYNAMIC)));
        assertEquals(0, listTheFeed(5, "cbList").getInt("code"));
    }

    @Test
    public void aRequestWhoseCacheHeaderHasMoreDirectivesIsAnsweredAgainFromTheCache() throws Exception {
        // the page asks for its feed twice with a cache header of two directives: the first answer is kept, and the
        // second, which finds it, is answered from it
        NativeInterface client = (NativeInterface) shadowOf(view).getJavascriptInterface("AndroidNativeClient");
        String heads = new JSONObject().put("Campo-Cache-Control", "max-age=60, private").toString();
        client.post(new JSONObject(request("ecircle/dynamicList.json", new JSONObject().put("count", 1), "cbCache1"))
                .put("heads", heads).toString());
        JSONObject first = callback("cbCache1");
        client.post(new JSONObject(request("ecircle/dynamicList.json", new JSONObject().put("count", 1), "cbCache2"))
                .put("heads", heads).toString());
        assertEquals(first.toString(), callback("cbCache2").toString());
    }

    @Test
    public void theAreaAndIndustryPickersAnswerThePageFromTheServersTables() throws Exception {
        // the feed's start (the main frame's, with the login's gateway session) asks the server for its tables, whose
        // newer versions replace the ones that the launcher copied from the assets
        listTheFeed(1, "cbList");
        waitFor(() -> TeldalinRoutes.AREA_VER.equals(DataResCache.getAreaData().getVer())
                && TeldalinRoutes.INDUSTRY_VER.equals(DataResCache.getIndustryData().getVer()));

        // the area: Shanghai, then its third city
        bridge.exec(secret, "CPUtils", "multiDataPicker", "CPUtils1", "[\"1\",{},[]]");
        AreaWheelActivity area = Robolectric.buildActivity(AreaWheelActivity.class, nextScreen(AreaWheelActivity.class)).setup().get();
        ((WheelView) area.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) area.findViewById(R.id.id_city)).setCurrentItem(2);
        area.findViewById(R.id.btn_confirm).performClick();
        assertTrue(area.isFinishing());
        JSONArray picked = answer("CPUtils1").getJSONObject("rel").getJSONArray("pos");
        assertEquals("31", picked.getJSONObject(0).getString("code"));
        assertEquals("Pudong", picked.getJSONObject(1).getString("name"));

        // the industry: the page's earlier choice (2nd industry, its 3rd child) is where the wheels open
        bridge.exec(secret, "CPUtils", "multiDataPicker", "CPUtils2", "[\"2\",{},[\"1\",\"2\"]]");
        IndustryWheelActivity industry = Robolectric.buildActivity(IndustryWheelActivity.class,
                nextScreen(IndustryWheelActivity.class)).setup().get();
        industry.findViewById(R.id.btn_confirm).performClick();
        JSONObject rel = answer("CPUtils2").getJSONObject("rel");
        assertEquals(2, rel.getInt("dataType"));
        assertEquals("I", rel.getJSONArray("pos").getJSONObject(0).getString("code"));
        assertEquals("I65", rel.getJSONArray("pos").getJSONObject(1).getString("code"));

        // the page names the industries of its posts by their codes (CPEnterCircle.getIndustry); unknown codes drop
        // (a call answered at once gets its answer as the exec's own return)
        String named = bridge.exec(secret, "CPEnterCircle", "getIndustry", "CPEnterCircle1", "[[\"I65\",\"A\",\"Z9\"]]");
        assertTrue(named, named.contains("CPEnterCircle1"));
        JSONObject names = new JSONObject(named.substring(named.indexOf('{'), named.lastIndexOf('}') + 1)).getJSONObject("rel");
        assertEquals("Software", names.getString("I65"));
        assertEquals("Agriculture", names.getString("A"));
        assertEquals(2, names.length());
    }

    @Test
    public void aPictureOfTheFeedOpensWithItsTextAndCommentsAndLeadsToThePost() throws Exception {
        listTheFeed(1, "cbList");
        // the page keeps the feed it listed in its module's database (CPCommonDB, the e-circle's tables; the table
        // keeps a post's comment count in praiseCount and its praise count in reviewCount, read so by DynamicCompany)
        String cid = ApiSession.getLoginUser().getCid();
        bridge.exec(secret, "CPCommonDB", "executeSqlArrNonQuery", "CPCommonDB1", new JSONArray().put(new JSONArray()
                .put(new JSONArray().put("INSERT INTO wapp_entercircle_dynamicinfo_company (dynamicId, companyId, dynamicType,"
                        + " context, reviewCount, praiseCount, publishTime) VALUES (?,?,?,?,?,?,?)")
                        .put(new JSONArray().put("d7").put(cid).put(2).put("Team photo").put(1).put(3).put(1000)))
                .put(new JSONArray().put("INSERT INTO wapp_entercircle_dynamicImage (dynamicId, imageOrder, fsid, companyId,"
                        + " originSend) VALUES (?,?,?,?,?)").put(new JSONArray().put("d7").put(1).put("f7").put(cid).put(0))))
                .toString());
        idle();
        String stored = bridge.retrieveJsMessages(secret, false);
        assertTrue(stored, stored.contains("S01 CPCommonDB1"));
        // its picture is tapped: the preview with the post's text and comment count
        bridge.exec(secret, "CPNotification", "notifyData", "CPNotification2", new JSONArray().put(new JSONObject()
                .put("moduleId", "3000").put("result", new JSONObject().put("type", "image_browse_withText")
                        .put("companyId", cid).put("dynamicId", "d7").put("pageInfo", new JSONObject()
                                .put("commentPage", "comment")))
                .toString()).toString());
        ImagePreViewWithCommActvity preview = Robolectric.buildActivity(ImagePreViewWithCommActvity.class,
                nextScreen(ImagePreViewWithCommActvity.class)).setup().get();
        assertEquals("Team photo", ((android.widget.TextView) preview.findViewById(R.id.circle_detail)).getText().toString());
        assertEquals("3", ((android.widget.TextView) preview.findViewById(R.id.circle_comment_num)).getText().toString());
        // the comment button opens the post's own page (dyid, mycid), for demo, the company's administrator (as the
        // enterprise screens list him), with the administrator's flag that the feed's start asked the server for
        waitFor(() -> AppConfig2.loggedIn);
        preview.findViewById(R.id.circle_comment_img).performClick();
        Intent post = nextScreen(TemplateActivity.class);
        String url = post.getStringExtra("URL");
        assertTrue(url, url.contains("comment") && url.contains("dyid=d7") && url.contains("mycid=" + cid)
                && url.contains("sysadmin=1"));
    }

    @Test
    public void theCompaniesLogosAreShownOnThePage() throws Exception {
        listTheFeed(1, "cbList");
        // the page shows the logo of the user's company and of another company that the server keeps
        String other = standin.ScreensRoutes.CORPS.get(0)[0];
        Bitmap own = logo(ApiSession.getLoginUser().getCid(), "CPEnterCircle1");
        Bitmap colleagues = logo(other, "CPEnterCircle2");
        assertTrue(own.getPixel(0, 0) != colleagues.getPixel(0, 0));
        // a company that the server doesn't know: the page is told that its logo failed
        String failed = askLogo("9999", "CPEnterCircle3");
        // (Cordova's message: F, not kept, status 9 = ERROR, the callback, the company as its text)
        assertTrue(failed, failed.contains("F09 CPEnterCircle3 s9999"));
    }

    /** The page's request for the company's logo (CPEnterCircle.getCompanyIcon: the company, no update, its parameters); the answer's message. */
    private String askLogo(String companyId, String callbackId) throws Exception {
        bridge.exec(secret, "CPEnterCircle", "getCompanyIcon", callbackId, "[\"" + companyId + "\",false,{\"row\":1}]");
        String got = null;
        for (int i = 0; i < 100 && got == null; i++) {
            idle();
            String messages = bridge.retrieveJsMessages(secret, false);
            if (messages != null && messages.contains(callbackId)) {
                got = messages;
            } else {
                Thread.sleep(100);
            }
        }
        assertNotNull("the page got no answer", got);
        return got;
    }

    /** The logo that the page gets for the company. */
    private Bitmap logo(String companyId, String callbackId) throws Exception {
        String got = askLogo(companyId, callbackId);
        JSONObject answer = new JSONObject(got.substring(got.indexOf('{'), got.lastIndexOf('}') + 1));
        assertEquals(companyId, answer.getJSONObject("rel").getString("companyId"));
        byte[] png = Base64.decode(answer.getJSONObject("rel").getString("base64"), Base64.DEFAULT);
        Bitmap logo = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull("no picture", logo);
        return logo;
    }

    @Test
    public void aPostWithItsPictureIsSentAndCommented() throws Exception {
        listTheFeed(1, "cbList0");
        // the page asks for pictures of the album (CPUtils.callAlbum: its parameters, at most 9, chosen on the screen)
        bridge.exec(secret, "CPUtils", "callAlbum", "CPUtils3", "[[],\"9\",\"1\"]");
        PhotoChoiceFragmentActivity choice = Robolectric.buildActivity(PhotoChoiceFragmentActivity.class,
                nextScreen(PhotoChoiceFragmentActivity.class)).setup().get();
        // the user picked one and sent it: the choice hands the processed photos to its screen
        byte[] photo = picture(new File(app.getFilesDir(), "DCIM/team.png"));
        PhotoItem picked = new PhotoItem();
        picked.setPath(app.getFilesDir() + "/DCIM/team.png");
        picked.setSendPath(app.getFilesDir() + "/DCIM/team.png");
        choice.onPhotosProcessed(Collections.singletonList(picked), null);
        String img = answer("CPUtils3").getJSONObject("rel").getJSONArray("imglist").getJSONObject(0).getString("img");

        // the page sends its post with the picture: the picture is uploaded, then the post names it
        bridge.exec(secret, "CPNotification", "notifyData", "CPNotification3", new JSONArray().put(new JSONObject()
                .put("moduleId", "3000")
                .put("result", new JSONObject().put("type", "send_dynamic").put("dynamicId", "draft2")
                        .put("context", "Our team").put("imglist", new JSONArray().put(img)))
                .toString()).toString());
        // the server kept the post; the page is told with the server's id
        String notice = waitForScript("sendDynamicSuccess");
        JSONObject sent = new JSONObject(notice.substring(notice.indexOf("nativeHandle(") + 13, notice.length() - 2));
        assertEquals("draft2", sent.getJSONObject("body").getString("sendDynamicId"));
        String dynamicId = sent.getJSONObject("body").getString("dynamicId");

        // the page's comment on it (its own request), then its feed
        NativeInterface client = (NativeInterface) shadowOf(view).getJavascriptInterface("AndroidNativeClient");
        client.post(request("ecircle/addComment.json", new JSONObject().put("dynamicId", dynamicId)
                .put("content", "Congratulations"), "cbComment"));
        assertEquals("Congratulations", callback("cbComment").getJSONObject("value").getString("content"));
        client.post(request("ecircle/dynamicList.json", new JSONObject().put("count", 1), "cbList"));
        JSONObject post = callback("cbList").getJSONObject("value").getJSONArray("list").getJSONObject(0);
        assertEquals(dynamicId, post.getString("dynamicId"));
        assertEquals("Our team", post.getString("content"));
        assertEquals("Congratulations", post.getJSONArray("comments").getJSONObject(0).getString("content"));
        String fsid = post.getJSONArray("imgs").getJSONObject(0).getString("fsid");
        org.junit.Assert.assertArrayEquals(photo, TeldalinRoutes.file(fsid));
    }

    @Test(timeout = 120000)
    public void aPhotoThatCannotBeReadIsLeftOutAndThePageGetsTheOthers() throws Exception {
        listTheFeed(1, "cbList");
        bridge.exec(secret, "CPUtils", "callAlbum", "CPUtils8", "[[],\"9\",\"1\"]");
        PhotoChoiceFragmentActivity choice = Robolectric.buildActivity(PhotoChoiceFragmentActivity.class,
                nextScreen(PhotoChoiceFragmentActivity.class)).setup().get();
        // the user sent two photos: one that was removed from the album meanwhile (nothing can be read), then a good one
        String gone = app.getFilesDir() + "/DCIM/gone.jpg";
        picture(new File(app.getFilesDir(), "DCIM/good.png"));
        PhotoItem first = new PhotoItem();
        first.setPath(gone);
        first.setSendPath(gone);
        PhotoItem second = new PhotoItem();
        second.setPath(app.getFilesDir() + "/DCIM/good.png");
        second.setSendPath(app.getFilesDir() + "/DCIM/good.png");
        choice.onPhotosProcessed(java.util.Arrays.asList(first, second), null);
        // the screen closes and the page gets the good one
        assertTrue(choice.isFinishing());
        JSONArray sent = answer("CPUtils8").getJSONObject("rel").getJSONArray("imglist");
        assertEquals(1, sent.length());
        assertEquals(2, sent.getJSONObject(0).getInt("order"));
    }

    @Test
    public void aColleaguesCommentOnTheUsersPostIsCountedForThePage() throws Exception {
        listTheFeed(1, "cbList");
        NativeInterface client = (NativeInterface) shadowOf(view).getJavascriptInterface("AndroidNativeClient");
        client.post(request("ecircle/addDynamic.json", new JSONObject().put("content", "Quarter closed"), "cbPost"));
        String dynamicId = callback("cbPost").getJSONObject("value").getString("dynamicId");
        // lena comments on it from her own app: her gateway session, then her comment
        String form = "api=mobile.common.login&reqData=" + java.net.URLEncoder.encode(
                "[{\"loginName\":\"lena\",\"passwd\":\"lena2468\"}]", "UTF-8");
        String sid = new JSONObject(post("mgw/", null, "application/x-www-form-urlencoded", form))
                .getJSONObject("value").getString("msession");
        post("ecircle/addComment.json", sid, "application/json",
                new JSONObject().put("dynamicId", dynamicId).put("content", "Well done").toString());

        // the feed's next resume asks for the count; the page's query is told of one new comment
        AppConfig2.netService.resumeSends();
        waitFor(() -> com.ixrarel.mobile.android.config.AppUtils.errorCode == 1);
        bridge.exec(secret, "CPNotification", "notifyData", "CPNotification9", new JSONArray().put(new JSONObject()
                .put("moduleId", "3000").put("result", new JSONObject().put("type", "query_comment_count"))
                .toString()).toString());
        String notice = waitForScript("newMessage");
        assertTrue(notice, notice.contains("\"msgCount\":1"));
    }

    /** A request of another user's app to the stand-in (x-sid: their gateway session); the answer's text. */
    private String post(String path, String sid, String type, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (sid != null) {
            c.setRequestProperty("x-sid", sid);
        }
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aPictureOfTheDraftIsPreviewedAndDeletedFromIt() throws Exception {
        listTheFeed(1, "cbList");
        // a picture picked for the post's draft (CPUtils.callAlbum, selected at once: the module's draft keeps it)
        bridge.exec(secret, "CPUtils", "callAlbum", "CPUtils5", "[[],\"9\",\"0\"]");
        PhotoChoiceFragmentActivity choice = Robolectric.buildActivity(PhotoChoiceFragmentActivity.class,
                nextScreen(PhotoChoiceFragmentActivity.class)).setup().get();
        picture(new File(app.getFilesDir(), "DCIM/draft.png"));
        PhotoItem picked = new PhotoItem();
        picked.setPath(app.getFilesDir() + "/DCIM/draft.png");
        picked.setSendPath(app.getFilesDir() + "/DCIM/draft.png");
        choice.onPhotosProcessed(Collections.singletonList(picked), null);
        String img = answer("CPUtils5").getJSONObject("rel").getJSONArray("imglist").getJSONObject(0).getString("img");
        int drafted = DynamicDraftManager.getCampo().getImageArr().imglist.size();
        String kept = com.ixrarel.mobile.android.repository.RepositoryFactory.getDynamicCommentRepository().getCommentAuthor(img);
        assertTrue(kept, new File(kept).exists());

        // the page previews its draft's pictures at the last one (CPUtils.previewCacheImage); its delete removes it
        bridge.exec(secret, "CPUtils", "previewCacheImage", "CPUtils6", "[[],\"" + (drafted - 1) + "\",{}]");
        ImagePreViewWithDeleteActivity preview = Robolectric.buildActivity(ImagePreViewWithDeleteActivity.class,
                nextScreen(ImagePreViewWithDeleteActivity.class)).setup().get();
        preview.findViewById(R.id.circle_title_commit).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(drafted - 1, DynamicDraftManager.getCampo().getImageArr().imglist.size());
        assertTrue(!new File(kept).exists());
        // back: the page gets the draft without it
        preview.findViewById(R.id.circle_title_back).performClick();
        assertTrue(!answer("CPUtils6").getJSONObject("rel").toString().contains(img));
    }

    @Test
    public void theFeedsPictureIsFetchedFromItsDownloadAddressAndShownOnThePage() throws Exception {
        listTheFeed(1, "cbList");
        // a post of the feed with a picture that the server holds, kept by the page in its module's database
        byte[] photo = picture(new File(app.getFilesDir(), "feed.png"));
        String fsid = TeldalinRoutes.storeFile(photo);
        String cid = ApiSession.getLoginUser().getCid();
        bridge.exec(secret, "CPCommonDB", "executeSqlArrNonQuery", "CPCommonDB2", new JSONArray().put(new JSONArray()
                .put(new JSONArray().put("INSERT INTO wapp_entercircle_dynamicImage (dynamicId, imageOrder, fsid, companyId,"
                        + " originSend, width, height) VALUES (?,?,?,?,?,?,?)")
                        .put(new JSONArray().put("d9").put(1).put(fsid).put(cid).put(0).put(16).put(16))))
                .toString());
        idle();
        // the page shows the post's thumbnails (CPUtils.getThumbnail: the post, thumbnails, how many, its parameters)
        bridge.exec(secret, "CPUtils", "getThumbnail", "CPUtils4", "[\"d9\",\"1\",\"9\",{\"row\":3}]");
        JSONObject shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            idle();
            String messages = bridge.retrieveJsMessages(secret, false);
            if (messages != null && messages.contains("CPUtils4")) {
                shown = new JSONObject(messages.substring(messages.indexOf('{'), messages.lastIndexOf('}') + 1));
            } else {
                Thread.sleep(100);
            }
        }
        assertNotNull("the page got no picture", shown);
        assertEquals(3, shown.getJSONObject("inparam").getInt("row"));
        JSONObject image = shown.getJSONObject("rel").getJSONArray("imglist").getJSONObject(0);
        org.junit.Assert.assertArrayEquals(photo, Base64.decode(image.getString("base64"), Base64.DEFAULT));
        assertEquals(16, image.getInt("width"));

        // a second picture of the post, fetched so too; the user taps it: the preview without text pages through
        // the post's pictures (ImagePreViewActvity, keyed by their fsid) and shows the tapped one as it was fetched
        String second = TeldalinRoutes.storeFile(picture(new File(app.getFilesDir(), "feed2.png"), 24, 12));
        bridge.exec(secret, "CPCommonDB", "executeSqlArrNonQuery", "CPCommonDB3", new JSONArray().put(new JSONArray()
                .put(new JSONArray().put("INSERT INTO wapp_entercircle_dynamicImage (dynamicId, imageOrder, fsid, companyId,"
                        + " originSend, width, height) VALUES (?,?,?,?,?,?,?)")
                        .put(new JSONArray().put("d9").put(2).put(second).put(cid).put(0).put(24).put(12))))
                .toString());
        idle();
        bridge.exec(secret, "CPUtils", "getThumbnail", "CPUtils7", "[\"d9\",\"1\",\"9\",{}]");
        // (the page is answered with the first one, kept; the second is fetched into the user's download folder)
        waitFor(() -> {
            File[] kept = new File(AppConfig2.userName).listFiles(f -> f.getName().endsWith(".jpg") && f.length() > 0);
            return kept != null && kept.length == 2;
        });
        bridge.exec(secret, "CPNotification", "notifyData", "CPNotification4", new JSONArray().put(new JSONObject()
                .put("moduleId", "3000").put("result", new JSONObject().put("type", "image_browse_withoutText")
                        .put("dynamicId", "d9").put("imageIndex", 1))
                .toString()).toString());
        ImagePreViewActvity preview = Robolectric.buildActivity(ImagePreViewActvity.class,
                nextScreen(ImagePreViewActvity.class)).setup().get();
        android.support.v4.view.ViewPager pager = preview.findViewById(R.id.ecircle_view_gallery);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        android.graphics.drawable.Drawable[] onPage = new android.graphics.drawable.Drawable[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                android.widget.ImageView page = pager.getChildAt(i).findViewById(
                        com.ixrarel.android.uiframwork.R.id.gallery_view_pager_sample_item_image);
                if (page.getDrawable() != null) {
                    onPage[0] = page.getDrawable();
                }
            }
            return onPage[0] != null;
        });
        // the tapped picture is twice as wide as high (the first is square), at whatever size the page fits it to
        assertEquals(2.0, (double) onPage[0].getIntrinsicWidth() / onPage[0].getIntrinsicHeight(), 0.05);
    }

    /** A small PNG picture written to the file; its bytes. */
    private static byte[] picture(File file) throws Exception {
        return picture(file, 16, 16);
    }

    private static byte[] picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    /** The e-circle's callbacks are made once a process, for the Application of the time: each test has its own. */
    private static void forgetCallbacks() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = com.teldalin.ecircle.campo.ECircleCallBackData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            com.teldalin.campo.CampoManager.peekInstance().unregisterSubscriber(instance.get(null));
            instance.set(null, null);
        }
    }

    /** The gateway's login throttle (one forced login in 2 s) outlives the test, whose clock starts anew in the next. */
    private static void forgetLastGatewayLogin() throws ReflectiveOperationException {
        Object factory = field(Class.forName("com.ixrarel.mobile.apiframework.ServiceFactory"), "instance").get(null);
        Object service = factory == null ? null : field(factory.getClass(), "apiService").get(factory);
        if (service != null) {
            Object handler = field(service.getClass(), "authenticator").get(service);
            field(handler.getClass().getSuperclass(), "lastLoginTime").setLong(handler, 0);
        }
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private String request(String path, JSONObject data, String success) throws Exception {
        return new JSONObject().put("method", "POST").put("url", server.baseUrl() + path).put("data", data.toString())
                .put("success", success).put("error", success + "Error").toString();
    }

    /** What the page's callback got (JsCallbackHelper: MobiClient.callback with the Base64 of the answer). */
    private JSONObject callback(String callbackId) throws Exception {
        String script = waitForScript("MobiClient.callback('" + callbackId + "'");
        Matcher m = Pattern.compile("atob\\('([^']*)'\\)").matcher(script);
        assertTrue(script, m.find());
        return new JSONObject(new String(Base64.decode(m.group(1), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    /** Runs the page's main-thread work one task at a time until a script that it evaluates holds the part. */
    private String waitForScript(String part) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 400; i++) {
            String script = shadowOf(view).getLastEvaluatedJavascript();
            if (script != null && script.contains(part)) {
                return script;
            }
            if (!main.isIdle()) {
                main.runOneTask();
            } else {
                Thread.sleep(25);
            }
        }
        throw new AssertionError("the page got no " + part + "; last: " + shadowOf(view).getLastEvaluatedJavascript());
    }

    private JSONObject answer(String callbackId) throws Exception {
        idle();
        String messages = bridge.retrieveJsMessages(secret, false);
        assertTrue(messages, messages != null && messages.contains(callbackId));
        return new JSONObject(messages.substring(messages.indexOf('{'), messages.lastIndexOf('}') + 1));
    }

    /** The screen of that class that the page opened (the main frame's own starts passed). */
    private Intent nextScreen(Class<? extends android.app.Activity> screen) throws InterruptedException {
        Intent next = TypedLogin.next(screen, 2);
        assertNotNull("no " + screen.getSimpleName() + " opened", next);
        return next;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("not in time", done.getAsBoolean());
    }
}
