package com.ixrarel.android.uiframwork.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The video screen's controls over the player: once the video opens, a button of the tip answers
 * the screen's callback with its side (6 left, 7 right) and the tip's id (VideoPlayerActivity's
 * onClickEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerControlsTest {

    @Test
    public void theTipsButtonsAnswerTheScreenWithTheirSideAndTheTipsId() throws Exception {
        String path = "/sdcard/lesson.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        VideoPlayer player = new VideoPlayer(activity);
        VideoPlayerController controller = new VideoPlayerController(activity);
        root.addView(player);
        root.addView(controller);
        final List<Object[]> clicks = new ArrayList<Object[]>();
        player.setVideoPlayerController(controller);
        player.setVideoPlayerCallback(new Recorder(clicks));
        player.setVideoPath(path);
        player.surfaceCreated(player.getHolder());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        controller.showTipView("The network changed", "Replay", "Next", 4);
        List<Button> buttons = new ArrayList<Button>();
        collectButtons(controller, buttons);
        Button left = null;
        Button right = null;
        for (Button b : buttons) {
            if ("Replay".contentEquals(b.getText())) left = b;
            if ("Next".contentEquals(b.getText())) right = b;
        }
        right.performClick();
        left.performClick();

        assertEquals(2, clicks.size());
        assertEquals(7, clicks.get(0)[0]);
        assertEquals(4, clicks.get(0)[1]);
        assertEquals(6, clicks.get(1)[0]);
        assertEquals(4, clicks.get(1)[1]);

        // A tip without a left title shows no left button.
        controller.showTipView("No network", "", "Refresh", 0);
        assertEquals(View.GONE, left.getVisibility());
    }

    private static void collectButtons(View view, List<Button> out) {
        if (view instanceof Button) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The screen's side of the player: what it is told is kept. */
    private static class Recorder implements VideoPlayer.PlayerCallback {
        private final List<Object[]> clicks;

        Recorder(List<Object[]> clicks) {
            this.clicks = clicks;
        }

        @Override public void onSurfaceDestroyed() { }
        @Override public void onClickEvent(int what, Object description) { clicks.add(new Object[]{what, description}); }
        @Override public void onVideoError(int errorCode) { }
        @Override public void onVideoCompletion() { }
        @Override public void onVideoPause() { }
        @Override public void onVideoStart() { }
        @Override public void onSeek() { }
    }
}
