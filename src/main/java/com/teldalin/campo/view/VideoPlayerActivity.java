/*
 * Full-screen video player that loads a video from the options held by the VideoPlayerManager
 * singleton. It plays the video in a VideoPlayer with a VideoPlayerController overlay and reports
 * player events through VideoPlayerManager.doCallBack as numeric codes: 0 start, 1 pause, 2 seek,
 * 3 error, 4 exit, 5 completed. A connectivity receiver and the player callbacks share several
 * flags that decide whether to warn about mobile data, show a network-unavailable tip, or restart
 * at a saved position. onCreate registers the event subscriber and the receiver before it finds
 * the views and sets up the player, and onDestroy undoes both. Tip clicks return through
 * onClickEvent, where the tip kind selects replay, the next video, or a web page.
 */
package com.teldalin.campo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Toast;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.R;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.jsobject.VideoPlayerCallbackData;
import com.teldalin.campo.webview.plugin.utils.VideoPlayerManager;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.videoplayer.VideoPlayer;
import com.ixrarel.android.uiframwork.videoplayer.VideoPlayerController;
import com.ixrarel.mobile.android.util.log.Logger;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

/**
 * 播放器界面
 *
 */
public class VideoPlayerActivity extends JUIBaseActivity implements
        VideoPlayer.PlayerCallback {
    /* video player view*/
    private VideoPlayer videoPlayer;
    /* video controller view */
    private VideoPlayerController videoController;
    /*Callback data transfer object*/
    private VideoPlayerCallbackData callbackData;
    /* Record the playback time */
    private int savedPosition = 0;
    /**
     * identifier of current module
     */
    private String moduleId;
    /*Network connectivity status*/
    private boolean networkTipShown = false;
    /**
     * Set true by the receiver whenever an active network exists and the player is present. It is
     * set false when there is none or it is not connected. It starts false, so until the first
     * connectivity broadcast arrives, onVideoStart, onVideoError and onClickEvent all treat the
     * device as offline.
     */
    private boolean networkConnected = false;
    /**
     * Set by every connectivity broadcast. onVideoError uses it to attempt one restart at the
     * saved position, and clears it only when that restart happens.
     */
    private boolean networkChanged = false;
    /**
     * True while the mobile-data confirm dialog is up. It keeps onResume and onSeek from
     * restarting playback and stops a second dialog from opening.
     */
    private boolean dialogShowing = false;
    /**
     * Replaced on every loadVideo and attached to every callback sent by doCallBack.
     */
    private Object custom;// The callback information for H5
    private ViewStub guideStub;//Guide
    private ConnectivityManager connectivityManager;

    /**
     * While true, a switch to mobile data raises the confirm dialog. Once the user agrees it
     * becomes false, and later switches to mobile data only show a floating tip.
     */
    private boolean autoPlayOnNetwork = true;
    /**
     * Makes the network check in onVideoStart run once. It is cleared after the first start that
     * finds network info and both views.
     */
    private boolean resumeAllowed = true;
    /* Network listener */
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // networkChanged is set before any other check, so onVideoError knows the network
            // moved even when no network is present now.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                networkChanged = true;
                if (networkInfo != null && videoPlayer != null) {
                    int type = networkInfo.getType();
                    Logger.log("VideoPlayer", "type: " + type);
                    networkConnected = true;
                    // On mobile data the position is saved first, so the dialog's OK button or a
                    // later resume can seek back to it. networkConnected stays true here whatever
                    // isConnected reports.
                    if (type == ConnectivityManager.TYPE_MOBILE) {//Change of flow
                        savedPosition = videoPlayer.getCurrentPosition();
                        if (autoPlayOnNetwork) {
                            showNetworkChangedDialog();
                        } else {
                            videoController
                                    .showFloatingTip(210,
                                            90,
                                            getString(R.string.video_player_network_operator_tip));
                        }
                    } else if (!networkInfo.isConnected()) {
                        // A non-mobile network that is reported but not connected counts as
                        // offline and shows the refresh tip.
                        networkConnected = false;
                        showNetworkUnavailable();
                        Logger.log("VideoPlayer",
                                "isConnected: " + false);
                    }

                } else {
                    // Also reached when the player is still null, not only when there is no active
                    // network.
                    Logger.log("VideoPlayer", "networkInfo is null ");
                    networkConnected = false;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and keep-screen-on apply to the whole window for as long as this activity is
        // shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_player_main_layout);
        // initData has to run before setupPlayer, and setupPlayer needs the views that initViews
        // looks up.
        initData();
        initViews();
        setupPlayer();

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // moduleId is later used by openExternalUrl to find the web module that opens pages.
            moduleId = intent.getStringExtra("MODULE_ID");
        }
        // Registration lets eventVideoEnd receive "video_end_tag" events. onDestroy must undo it.
        CampoManager.getInstance(getApplicationContext(), null).registerSubscriber(VideoPlayerActivity.this);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is unregistered in onDestroy, so every path out of this activity must pass
        // through onDestroy to avoid a leaked receiver.
        registerReceiver(connectionReceiver, intentFilter);
    }

    private void initViews() {
        videoPlayer = (VideoPlayer) findViewById(R.id.videoView);
        videoController = (VideoPlayerController) findViewById(R.id.media_controller);
        guideStub = (ViewStub) findViewById(R.id.video_player_guide_vew);
        // Both views stay hidden until setupPlayer finds play options. With no options, the screen
        // stays empty.
        videoPlayer.setVisibility(View.GONE);
        videoController.setVisibility(View.GONE);
        videoController.setActivity(this);
        videoPlayer.setVideoPlayerController(videoController);
        // Wiring the controller and this callback routes start, pause, seek, error, completion and
        // click events back to this activity.
        videoPlayer.setVideoPlayerCallback(this);


    }

    @Override
    protected void onPause() {
        if (videoPlayer != null) {
            // The position is saved so onResume can continue from it. For example, pausing at
            // 12000 ms makes onResume seek to 12000 and start.
            savedPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A saved position of 0 or an open dialog leaves playback stopped on resume.
        if (videoPlayer != null && savedPosition > 0 && !dialogShowing) {
            videoPlayer.seekTo(savedPosition);
            videoPlayer.start();
        }
        super.onResume();
    }

    @Subcriber(tag = "video_end_tag", threadMode = ThreadMode.MainThread)
    public void eventVideoEnd(Object obj) {
        Logger.log("VideoPlayer", "eventVideoEnd");
        showVideoEndTips();
    }

    @Override
    protected void onDestroy() {
        // Mirrors initData: the subscriber and the receiver are unregistered, and the manager is
        // released before the activity goes away.
        CampoManager.getInstance(getApplicationContext(), null).unregisterSubscriber(VideoPlayerActivity.this);
        unregisterReceiver(connectionReceiver);
        VideoPlayerManager.getInstance().release();
        super.onDestroy();
    }

    private void setupPlayer() {
        if (null != VideoPlayerManager.getInstance().getPlayVideoOptions()) {
            // loadVideo(false) sets the path and the start position from the play options before
            // the views become visible.
            loadVideo(false);
			/*
             * Whether to play immediately.
			 *
			 */

            boolean autoplay = VideoPlayerManager.getInstance()
                    .getPlayVideoOptions().isAutoplay();

            videoPlayer.setVisibility(View.VISIBLE);
            videoController.setVisibility(View.VISIBLE);
            // Without autoplay the video stays loaded at its start position until the user presses
            // play.
            if (autoplay) {
                videoPlayer.start();
            }
        }

    }

    /**
     * Shows the end-of-video tip chosen by its type. Type 1 shows a buy-style button (default
     * IDS_VIDEO_BUY) as tip kind 3 and locks the controls. Type 2 shows replay plus a next button
     * as kind 4. Type 3 shows a single replay button as kind 5. Any other type shows nothing. The
     * kinds 3, 4 and 5 are the values onClickEvent case 7 matches.
     */
    private void showVideoEndTips() {
        if (null != VideoPlayerManager.getInstance().getVideoEndTips()) {
            int type = VideoPlayerManager.getInstance().getVideoEndTips()
                    .getType();
            String text = VideoPlayerManager.getInstance().getVideoEndTips()
                    .getText();
            String title = VideoPlayerManager.getInstance().getVideoEndTips()
                    .getTitle();
            Logger.log("VideoPlayer", "text: " + text + ",title: " + title);
            switch (type) {
                case 1:
                    videoController.showTipView(text, "",
                            TextUtils.isEmpty(title) ? getString(R.string.IDS_VIDEO_BUY) : title, 3);
                    videoController.lockControls();
                    break;
                case 2:
                    videoController.showTipView(text, getString(R.string.IDS_VIDEO_PLAYER_REPLAY),
                            TextUtils.isEmpty(title) ? getString(R.string.IDS_VIDEO_NEXT) : title, 4);
                    break;
                case 3:
                    videoController.showTipView(text, "",
                            TextUtils.isEmpty(title) ? getString(R.string.IDS_VIDEO_PLAYER_REPLAY) : title, 5);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Playback started
     */
    @Override
    public void onVideoStart() {
        // Offline, the start is answered with the unavailable tip and no start callback is sent.
        if (!networkConnected) {
            showNetworkUnavailable();
        } else {
            doCallBack(0, 0, "start");
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // One-time check on the first start. On mobile data the confirm dialog opens if
            // autoPlayOnNetwork is still true. On any other network the guide is shown.
            if (networkInfo != null && videoPlayer != null
                    && videoController != null && resumeAllowed) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (autoPlayOnNetwork) {
                        showNetworkChangedDialog();
                    }
                } else {
                    showGuide();
                }
                resumeAllowed = false;
            }
        }

    }

    /**
     * the player is paused.
     */
    @Override
    public void onVideoPause() {
        doCallBack(1, 0, "pause");
    }


    @Override
    public void onSeek() {

        // A seek resumes playback unless the mobile-data dialog is holding it paused. The seek
        // callback is sent either way.
        if (!dialogShowing && videoPlayer != null) {
            videoPlayer.start();
        }
        doCallBack(2, 0, "seek");
    }

    /**
     * The playback interface is closed.
     */
    @Override
    public void onSurfaceDestroyed() {
        doCallBack(4, 0, "exit");
    }

    @Override
    public void onVideoError(int code) {
        Logger.log("VideoPlayer", "onVideoError");
        // After a network change, an error with a saved position above 0 while online is treated
        // as an interruption. For example, a switch at 30000 ms restarts at 30000. networkChanged
        // is then cleared and no error is reported.
        if (networkChanged && videoPlayer != null) {
            savedPosition = videoPlayer.getCurrentPosition();
            Logger.log("VideoPlayer", "save position: " + savedPosition);
            if (savedPosition > 0 && networkConnected) {
                networkChanged = false;
                videoPlayer.restartAt(savedPosition);
                return;
            }
        }
        // Offline errors only show the refresh tip and send no error callback.
        if (!networkConnected) {
            showNetworkUnavailable();
        } else {
            if (videoController != null) {
                // Codes 1 and 2 show a plain error tip of kind 2. Code 3 shows a load-failed tip
                // of kind 1 with a replay button. Other codes show no tip but still set the error
                // state and send callback 3 with the code.
                switch (code) {
                    case 1:
                    case 2:
                        videoController.showTipView(
                                getString(R.string.video_player_error),
                                "", "", 2);
                        break;
                    case 3:
                        videoController.showTipView(
                                getString(R.string.video_loadfaild),
                                "", getString(R.string.IDS_VIDEO_PLAYER_REPLAY), 1);
                        break;
                    default:
                        break;
                }
            }

            if (videoPlayer != null) {
                videoPlayer.setErrorState(true);
            }
            doCallBack(3, code, "error");
        }
    }

    /**
     * Video full play completion callback
     */
    @Override
    public void onVideoCompletion() {
        // A completion that comes before the real end is treated as a drop-out. Offline, it shows
        // the tip. Online with more than 5000 ms left, it restarts at the current position: cur
        // 30000 and total 90000 restarts at 30000. cur 60000 and total 62000 leaves 2000 ms, which
        // falls through to completed.
        if (videoPlayer != null) {
            int cur = videoPlayer.getCurrentPosition();
            int total = videoPlayer.getDuration();
            if (cur < total && !networkConnected) {
                showNetworkUnavailable();
            } else if (cur < total && total - cur > 5000 && networkConnected) {
                videoPlayer.restartAt(cur);
            } else {
                doCallBack(5, 0, "completed");
            }
        } else {
            doCallBack(5, 0, "completed");
        }
    }

    @Override
    public void onClickEvent(int what, Object obj) {
        Logger.log("VideoPlayer", "onClickEvent");
        // All clicks are ignored while offline, apart from a short toast.
        if (!networkConnected) {
            Toast.makeText(getApplicationContext(),
                    R.string.video_player_network_unavailable,
                    Toast.LENGTH_SHORT).show();
        } else if (obj != null && videoPlayer != null) {
            // Matching uses equals against boxed Integer values, so obj must be an Integer for any
            // kind branch to fire. what 6 handles replay from kind 4, what 7 dispatches on the tip
            // kind, and what 8 treats obj as a URL string.
            switch (what) {
                case 6:
                    if (obj.equals(4)) {
                        Logger.log("VideoPlayer", "replay");
                        if (videoController != null) {
                            videoController.hideTipView();
                        }
                        videoPlayer.replay();
                    }
                    break;
                case 7:
                    if (obj.equals(5)) {
                        if (videoController != null) {
                            videoController.hideTipView();
                        }
                        if (videoPlayer != null) {
                            Logger.log("VideoPlayer", "replay");
                            videoPlayer.replay();
                        }
                    } else if (obj.equals(4)) {
                        // Play next is guarded by the play options being present, then
                        // loadVideo(true) reads the end-video options, replacing the path, start
                        // position, title, layer info and custom.
                        if (null != VideoPlayerManager.getInstance()
                                .getPlayVideoOptions()) {
                            Logger.log("VideoPlayer", "play next");
                            if (videoController != null) {
                                videoController.hideTipView();
                            }
                            loadVideo(true);

                            videoPlayer.playNew();
                        }
                    } else if (obj.equals(3)) {
                        Logger.log("VideoPlayer", "openVipWebView");
                        openExternalUrl(VideoPlayerManager.getInstance()
                                .getVideoEndTips().getUrl());
                    } else if (obj.equals(2)) {
                        // Kinds 0, 1 and 2 come from the unavailable, load-failed and error tips.
                        // Clearing networkTipShown lets the mobile-data dialog appear again.
                        networkTipShown = false;
                        videoPlayer.replay();
                    } else if (obj.equals(0) || obj.equals(1)) {
                        networkTipShown = false;
                        if (videoController != null) {
                            videoController.hideTipView();
                        }
                        videoPlayer.replay();
                    }
                    break;
                case 8:
                    // A non-String obj here throws ClassCastException.
                    openExternalUrl((String) obj);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * One VideoPlayerCallbackData is reused, so each call overwrites the code, description and
     * custom of the previous one. Event 5 reports the duration as its time, while every other
     * event reports the current position. With no player, the time from the previous call is left
     * in place.
     */
    private void doCallBack(int event, int statusCode, String desc) {
        Logger.log("VideoPlayer", "doCallBack: " + event + ", " + desc);
        if (callbackData == null) {
            callbackData = new VideoPlayerCallbackData();
        }

        callbackData.setCode(statusCode);
        callbackData.setDesc(desc);
        if (videoPlayer != null) {

            callbackData
                    .setCurrentTime(event == 5 ? videoPlayer.getDuration()
                            : videoPlayer.getCurrentPosition());
        }

        callbackData.setCustom(custom);

        VideoPlayerManager.getInstance().doCallBack(event, callbackData);

    }

    /**
     * A null or empty URL does nothing. Otherwise the activity finishes even when no module is
     * registered for moduleId.
     */
    private void openExternalUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            WebModule module = WebModuleRegistry.getModule(moduleId);
            if (module != null) {
                module.openPage(this, url);
            }

            finish();
        }
    }

    /*
     * loadEndPage 是否是加载播放完成页
     * currentTime     当前视频播放的位置
     * */
    private void loadVideo(boolean loadEndPage) {

        // Both branches read the same seven values, from the end-video options or from the play
        // options. Either set must be non-null when called. The start time is narrowed with
        // intValue, which keeps only the low 32 bits of larger values.
        String url;
        String title;
        String layerText;
        String buttonTitle;
        String buttonUrl;
        String buttonColor;
        int currentTime;

        if (loadEndPage) {
            url = VideoPlayerManager.getInstance().getEndVideoOptions().getUrl();
            title = VideoPlayerManager.getInstance().getEndVideoOptions()
                    .getTitle();
            layerText = VideoPlayerManager.getInstance().getEndVideoOptions()
                    .getLayerText();
            buttonTitle = VideoPlayerManager.getInstance().getEndVideoOptions()
                    .getButtonTitle();
            buttonUrl = VideoPlayerManager.getInstance().getEndVideoOptions()
                    .getButtonUrl();
            buttonColor = VideoPlayerManager.getInstance().getEndVideoOptions()
                    .getButtonColor();
            currentTime = Long.valueOf(VideoPlayerManager.getInstance().getEndVideoOptions()
                    .getCurrentTime()).intValue();
            custom = VideoPlayerManager.getInstance().getEndVideoOptions()
                    .getCustom();
        } else {
            url = VideoPlayerManager.getInstance().getPlayVideoOptions().getUrl();
            title = VideoPlayerManager.getInstance().getPlayVideoOptions()
                    .getTitle();
            layerText = VideoPlayerManager.getInstance().getPlayVideoOptions()
                    .getLayerText();
            buttonTitle = VideoPlayerManager.getInstance().getPlayVideoOptions()
                    .getButtonTitle();
            buttonUrl = VideoPlayerManager.getInstance().getPlayVideoOptions()
                    .getButtonUrl();
            buttonColor = VideoPlayerManager.getInstance().getPlayVideoOptions()
                    .getButtonColor();
            currentTime = Long.valueOf(VideoPlayerManager.getInstance().getPlayVideoOptions()
                    .getCurrentTime()).intValue();
            custom = VideoPlayerManager.getInstance().getPlayVideoOptions()
                    .getCustom();
        }
        Logger.log("VideoPlayer", "url: " + url);
        // The seek to currentTime sets where playback begins once start is called.
        videoPlayer.setVideoPath(url);
        videoPlayer.seekTo(currentTime);
        videoController.setTitle(title);
        videoController.setLayerInfo(layerText, buttonTitle, buttonUrl, buttonColor);
    }

    private void showNetworkChangedDialog() {
        // Nothing is shown while a dialog is already up or the network-unavailable tip is on
        // screen.
        if (!dialogShowing && !networkTipShown) {
            final ConfirmDialog dialog =
                    UiConfig.dialogFactory.createTitledMessageDialog(VideoPlayerActivity.this, "",
                            getString(R.string.video_player_network_changed_tip));
            dialog.setOkVisible(true);
            dialog.setCancelText(getString(R.string.cancel));
            dialog.setCancelVisible(true);
            dialog.setOkText(getString(R.string.video_player_continued_play));
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiConfig.dialogFactory.dismissDialog(dialog);
                    // Agreeing once switches later mobile-data changes to the floating tip instead
                    // of this dialog.
                    autoPlayOnNetwork = false;
                    dialogShowing = false;
                    if (videoPlayer != null) {
                        videoController.hideTipView();
                        videoController.restoreControls();
                        videoController.setEnabled(true);
                        videoPlayer.start();
                        // Playback is started first and then moved back to the position saved when
                        // the network switched.
                        if (savedPosition > 0) {
                            videoPlayer.seekTo(savedPosition);
                        }

                        videoController.showController();
                        showGuide();
                    }
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiConfig.dialogFactory.dismissDialog(dialog);
                    dialogShowing = false;
                    finish();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {

                    // Only the back key is consumed, and it closes the screen like Cancel. Other
                    // keys go on to the dialog.
                    if (arg1 == KeyEvent.KEYCODE_BACK) {
                        UiConfig.dialogFactory.dismissDialog(dialog);
                        dialogShowing = false;
                        finish();
                        return true;
                    }
                    return false;
                }
            });

            // The flag is set before the dialog is shown, and the player is paused behind it until
            // OK or Cancel.
            dialogShowing = true;
            UiConfig.dialogFactory.showDialogCancelable(dialog, false);
            videoPlayer.pause();

        }
    }

    private void showNetworkUnavailable() {

        if (videoController != null && videoPlayer != null) {
            // networkTipShown stays true until a refresh or replay click in onClickEvent clears
            // it, which keeps the mobile-data dialog from stacking on this tip.
            videoPlayer.setErrorState(true);
            networkTipShown = true;
            videoController.showTipView(getString(R.string.video_player_network_unavailable),
                    "", getString(R.string.IDS_VIDEO_REFRESH), 0);
        }
    }

    private void showGuide() {
        // The guide is shown only while isShowGuide is false, and setShowTag marks it afterwards.
        // A ViewStub can be inflated only once, so this path relies on that mark.
        if (!VideoPlayerManager.getInstance().isShowGuide(this)) {
            videoPlayer.pause();
            View view = guideStub.inflate();
            // 45 out of 255 is about 18% opacity.
            view.getBackground().setAlpha(45);//0~255透明度值
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // After inflation, ViewStub.setVisibility forwards to the inflated view, so
                    // this hides the guide before playback resumes.
                    guideStub.setVisibility(View.GONE);

                    videoPlayer.start();
                    return true;
                }
            });
            guideStub.setVisibility(View.VISIBLE);
            VideoPlayerManager.getInstance().setShowTag(this, true);
        }
    }
}
