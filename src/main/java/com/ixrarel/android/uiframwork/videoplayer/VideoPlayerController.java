package com.ixrarel.android.uiframwork.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The controls laid over a VideoPlayer: a title bar with back, play/pause with the played and total
 * time and a seek bar, a loading spinner, a tip with up to two buttons, the layer text with its
 * link button and a floating tip. Clicks on the tip's buttons reach the player as onInfo(6, tipId)
 * (left) and onInfo(7, tipId) (right), the layer's button as onInfo(8, url).
 */
public class VideoPlayerController extends FrameLayout {

    /** What the controller drives: VideoPlayer. */
    public interface PlayerControl {
        void start();

        void pause();

        void seekTo(int msec);

        int getDuration();

        int getCurrentPosition();

        int getBufferPercentage();

        boolean isPlaying();

        void onInfo(int what, Object description);
    }

    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int PROGRESS_INTERVAL = 500;

    private PlayerControl player;
    private Activity activity;

    private final LinearLayout titleBar;
    private final TextView titleText;
    private final LinearLayout bottomBar;
    private final Button playButton;
    private final TextView timeText;
    private final SeekBar seekBar;
    private final ProgressBar loading;
    private final LinearLayout tipView;
    private final TextView tipText;
    private final Button tipLeftButton;
    private final Button tipRightButton;
    private final LinearLayout layerView;
    private final TextView layerText;
    private final Button layerButton;
    private final TextView floatingTip;

    private int tipId;
    private String layerUrl;
    private boolean locked;
    private boolean dragging;

    private final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            titleBar.setVisibility(GONE);
            bottomBar.setVisibility(GONE);
        }
    };

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (player != null && player.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Runnable hideFloatingTip = new Runnable() {
        @Override
        public void run() {
            floatingTip.setVisibility(GONE);
        }
    };

    public VideoPlayerController(Context context) {
        this(context, null);
    }

    public VideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);

        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0x99000000);
        Button back = new Button(context);
        back.setText("<");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        titleBar.addView(back);
        titleText = whiteText(context);
        titleBar.addView(titleText);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x99000000);
        playButton = new Button(context);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null || locked) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                show(DEFAULT_TIMEOUT);
            }
        });
        bottomBar.addView(playButton);
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    timeText.setText(formatTimes((int) ((long) player.getDuration() * progress / 1000),
                            player.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                removeCallbacks(hideControls);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (player != null && !locked) {
                    player.seekTo((int) ((long) player.getDuration() * bar.getProgress() / 1000));
                }
                show(DEFAULT_TIMEOUT);
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = whiteText(context);
        bottomBar.addView(timeText);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        tipView = new LinearLayout(context);
        tipView.setOrientation(LinearLayout.VERTICAL);
        tipView.setGravity(Gravity.CENTER);
        tipView.setBackgroundColor(0xCC000000);
        tipView.setVisibility(GONE);
        tipText = whiteText(context);
        tipView.addView(tipText);
        LinearLayout tipButtons = new LinearLayout(context);
        tipLeftButton = new Button(context);
        tipLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.onInfo(6, tipId);
                }
            }
        });
        tipRightButton = new Button(context);
        tipRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.onInfo(7, tipId);
                }
            }
        });
        tipButtons.addView(tipLeftButton);
        tipButtons.addView(tipRightButton);
        tipView.addView(tipButtons);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        layerView = new LinearLayout(context);
        layerView.setGravity(Gravity.CENTER_VERTICAL);
        layerView.setVisibility(GONE);
        layerText = whiteText(context);
        layerView.addView(layerText);
        layerButton = new Button(context);
        layerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null && !TextUtils.isEmpty(layerUrl)) {
                    player.onInfo(8, layerUrl);
                }
            }
        });
        layerView.addView(layerButton);
        addView(layerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));

        floatingTip = whiteText(context);
        floatingTip.setGravity(Gravity.CENTER);
        floatingTip.setBackgroundColor(0xCC000000);
        floatingTip.setVisibility(GONE);
        addView(floatingTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        refresh();
    }

    private static TextView whiteText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        return text;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setVideoPlayer(PlayerControl player) {
        this.player = player;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** The layer's text and its link button; an empty text and title hide the layer. */
    public void setLayerInfo(String text, String buttonTitle, String buttonUrl, String buttonColor) {
        layerText.setText(text);
        layerButton.setText(buttonTitle);
        layerButton.setVisibility(TextUtils.isEmpty(buttonTitle) ? GONE : VISIBLE);
        layerUrl = buttonUrl;
        if (!TextUtils.isEmpty(buttonColor)) {
            try {
                layerButton.setBackgroundColor(Color.parseColor(buttonColor));
            } catch (IllegalArgumentException e) {
                // not a colour: the button keeps its own background
            }
        }
        layerView.setVisibility(TextUtils.isEmpty(text) && TextUtils.isEmpty(buttonTitle) ? GONE : VISIBLE);
    }

    /** Play/pause, the seek bar and the times as the player stands now. */
    public void refresh() {
        boolean playing = player != null && player.isPlaying();
        playButton.setText(playing ? "||" : ">");
        if (player == null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            timeText.setText(formatTimes(0, 0));
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        if (!dragging) {
            seekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
            timeText.setText(formatTimes(position, duration));
        }
        seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
    }

    static String formatTimes(int position, int duration) {
        return formatTime(position) + "/" + formatTime(duration);
    }

    static String formatTime(int msec) {
        int seconds = Math.max(0, msec) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Stops the progress updates and the pending hides (the surface is gone). */
    public void release() {
        removeCallbacks(updateProgress);
        removeCallbacks(hideControls);
        removeCallbacks(hideFloatingTip);
    }

    /** Playback started: the button shows pause and the progress follows the player. */
    public void onStarted() {
        removeCallbacks(updateProgress);
        post(updateProgress);
    }

    /** Back to the start: no tip, the progress at zero. */
    public void reset() {
        hideTipView();
        seekBar.setProgress(0);
        refresh();
    }

    public void showLoading(boolean firstLoad) {
        loading.setVisibility(VISIBLE);
        if (firstLoad) {
            show(DEFAULT_TIMEOUT);
        }
    }

    public void hideLoading(boolean prepared) {
        loading.setVisibility(GONE);
        if (prepared) {
            refresh();
        }
    }

    /** Shows the bars, hiding them again after timeout ms (0 keeps them). */
    public void show(int timeout) {
        titleBar.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        refresh();
        removeCallbacks(hideControls);
        if (timeout > 0) {
            postDelayed(hideControls, timeout);
        }
    }

    public void showController() {
        show(DEFAULT_TIMEOUT);
    }

    /** A tip of width x height dp over the video for three seconds. */
    public void showFloatingTip(int width, int height, String text) {
        floatingTip.setText(text);
        LayoutParams params = (LayoutParams) floatingTip.getLayoutParams();
        params.width = dp(width);
        params.height = dp(height);
        floatingTip.setLayoutParams(params);
        floatingTip.setVisibility(VISIBLE);
        removeCallbacks(hideFloatingTip);
        postDelayed(hideFloatingTip, DEFAULT_TIMEOUT);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The tip: its text and buttons (an empty title hides a button); tipId comes back on a click. */
    public void showTipView(String text, String leftTitle, String rightTitle, int tipId) {
        this.tipId = tipId;
        tipText.setText(text);
        tipLeftButton.setText(leftTitle);
        tipLeftButton.setVisibility(TextUtils.isEmpty(leftTitle) ? GONE : VISIBLE);
        tipRightButton.setText(rightTitle);
        tipRightButton.setVisibility(TextUtils.isEmpty(rightTitle) ? GONE : VISIBLE);
        loading.setVisibility(GONE);
        tipView.setVisibility(VISIBLE);
    }

    public void hideTipView() {
        tipView.setVisibility(GONE);
    }

    /** Play/pause and seeking do nothing until restoreControls. */
    public void lockControls() {
        locked = true;
        playButton.setEnabled(false);
        seekBar.setEnabled(false);
    }

    public void restoreControls() {
        locked = false;
        playButton.setEnabled(isEnabled());
        seekBar.setEnabled(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        playButton.setEnabled(enabled && !locked);
        seekBar.setEnabled(enabled && !locked);
    }
}
