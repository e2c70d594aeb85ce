/*
 * Draws a control layer over a video player: a cover image, a thin progress bar, a top-left
 * button, a bar holding the mute and fullscreen buttons, a centered play/pause toggle, and a
 * centered animated view used while buffering with the end page shown. Until bindPlayer runs, the
 * player-dependent actions return without effect; bindPlayer attaches playerListener, whose
 * callbacks drive the cover, the progress loop and the icons, and forward events to the
 * OverlayListener given to setListener. Timed work goes through one Handler: a 500 ms progress
 * loop while playing, an auto-hide of the controls, delayed center-icon refreshes, and disabling
 * on error. The flags controlsShown, controlsLocked, controlsEnabled, coverVisible, buffering and
 * endPageVisible are shared by the public setters, the click listeners and the player callbacks.
 */
package com.qq.e.comm.plugin.gdtnativead.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.util.DisplayUtil;
import com.qq.e.comm.plugin.video.player.VideoController;
import com.qq.e.comm.plugin.video.player.VideoControllerView;
import com.qq.e.comm.plugin.video.player.VideoCoverView;
import com.qq.e.comm.plugin.video.player.VideoIcons;
import com.qq.e.comm.plugin.video.player.VideoPlayer;
import com.qq.e.comm.plugin.video.player.VideoView;
import com.qq.e.comm.plugin.widget.VideoProgressBar;

import java.lang.ref.WeakReference;

/**
 * Registers itself as its own Callback in initViews, so its overrides of revealControls,
 * hideControls, updatePlayPauseIcon and onPlaybackReset serve both the controller and callback
 * roles.
 */
public class VideoOverlay extends VideoControllerView implements VideoController,
        VideoControllerView.Callback {
    /**
     * Delay in milliseconds before controls auto-hide, and between hide retries while the player
     * is not playing.
     */
    private static final int CONTROLS_TIMEOUT = 3000;

    /**
     * Message codes for MessageHandler; each removeMessages call names one code, so cancelling one
     * kind of message leaves the others queued.
     */
    private static final int MSG_ID_DISABLE_OVERLAY = 10003;
    private static final int MSG_ID_HIDE_CONTROL_VIEWS = 10001;
    private static final int MSG_ID_UPDATE_PROGRESS = 10002;
    private static final int MSG_ID_UPDATE_CENTER_ICON = 10004;

    /**
     * Passed to dpToPx for the center toggle and buffering view in normal layout; fullscreen
     * layout uses SMALL_DEFAULT + 10 instead.
     */
    private static final int SMALL_DEFAULT = 46;

    public interface OverlayListener extends VideoController.Listener {
        /**
         * Called on a center-toggle click with player.isPlaying() as read before the play/pause
         * toggle runs.
         */
        void onSurfaceChanged(boolean wasPlaying);

        /**
         * Receives true from onBufferingStart and false from onBufferingEnd.
         */
        void onPlayingChanged(boolean buffering);

        /**
         * Fired by clicks on centerButton, the button placed at the top-left.
         */
        void onCenterClicked();
    }

    /**
     * Holds the overlay only weakly, so delayed messages still queued cannot keep a detached
     * overlay alive; the no-argument Handler constructor binds to the looper of the thread that
     * builds the overlay.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<VideoOverlay> ownerRef;

        public MessageHandler(VideoOverlay overlay) {
            ownerRef = new WeakReference<VideoOverlay>(overlay);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the overlay has been collected; the message is then dropped.
            VideoOverlay view = ownerRef.get();
            if (view != null) {
                switch (msg.what) {
                    case MSG_ID_DISABLE_OVERLAY:
                        // The error path posts this message; it disables the whole overlay, so
                        // controls stop reacting once playback has failed.
                        view.setEnabled(false);
                        break;
                    case MSG_ID_UPDATE_PROGRESS:
                        view.updateProgress();
                        // The loop reschedules itself every 500 ms only while playing; onPause,
                        // onStop and onComplete also remove it, and onStart and onResume restart
                        // it.
                        if (view.player != null && view.player.isPlaying()) {
                            msg = obtainMessage(MSG_ID_UPDATE_PROGRESS);
                            sendMessageDelayed(msg, 500);
                        }
                        break;
                    case MSG_ID_HIDE_CONTROL_VIEWS:
                        // Controls hide only while playback runs, so a paused or unstarted video
                        // keeps them visible.
                        if (view.player != null && view.player.isPlaying()) {
                            view.hideControls();
                        } else {
                            // not playing yet: try hiding again later
                            msg = obtainMessage(MSG_ID_HIDE_CONTROL_VIEWS);
                            // Removing queued hide messages before sending leaves at most one
                            // retry pending.
                            removeMessages(MSG_ID_HIDE_CONTROL_VIEWS);
                            sendMessageDelayed(msg, CONTROLS_TIMEOUT);
                        }
                        break;

                    case MSG_ID_UPDATE_CENTER_ICON:
                        view.updateCenterButtonIcon();
                        break;
                }
            }
        }
    }

    private ImageView centerButton;
    private ImageView muteButton;
    private FrameLayout bottomBar;
    private ImageView fullscreenButton;

    private View bottomMask;

    private ImageView centerToggleButton;
    private VideoProgressBar progressBar;

    /**
     * When true, showControls never reveals the bottom bar and center-toggle clicks skip
     * play/pause; setControlsLocked also hides centerButton and bottomBar at once.
     */
    private boolean controlsLocked;
    /**
     * Passed as the enabled argument by revealControls and showControlsAfter; when true,
     * showControls reveals only the center toggle. Only enableControls sets it.
     */
    private boolean controlsEnabled;
    /**
     * Starts as the constructor's mediaControlEnabled argument and decides the progress bar's
     * visibility.
     */
    private boolean progressVisible;
    private OverlayListener listener;
    private VideoCoverView coverView;
    /**
     * Set by showControls and cleared by hideControls; isShown returns it, so the visibility block
     * in showControls runs only when this is false.
     */
    private boolean controlsShown;
    /**
     * When null, no cover view is built and every cover call returns without effect.
     */
    private String imageUrl;
    /**
     * Read by onComplete and onStop to decide whether the cover reappears once playback ends.
     */
    private boolean coverVisible;
    /**
     * Only 2, 3 and 4 change layout, icons or fullscreen-button visibility; any other value leaves
     * them as they are.
     */
    private int displayMode;

    private Context appContext;
    private boolean endPageVisible;
    private boolean buffering;
    private com.qq.e.comm.plugin.widget.AnimatedView adEndView;
    private int buttonSize;
    private int largeButtonSize;
    private int padding;
    private int smallPadding;
    private int smallButtonSize;
    private int endButtonSize;
    /**
     * Handed to VideoReporter on each play or pause made through the center toggle.
     */
    private com.qq.e.comm.plugin.ad.AdContext reporter;


    /**
     * When false, showControls leaves the center toggle hidden.
     */
    private boolean centerButtonEnabled = true;
    /**
     * Stays null until bindPlayer; every method that reads it checks for null first.
     */
    private VideoView player;

    /**
     * Shared by every timed action; messages are told apart by their what codes.
     */
    private final Handler handler = new MessageHandler(this);

    /**
     * Defaults to a visible progress bar and a visible cover.
     */
    public VideoOverlay(Context context, int displayMode, String coverUrl) {
        this(context, displayMode, coverUrl, true, true);
    }

    public VideoOverlay(Context context, int displayMode,
                        String coverUrl, boolean mediaControlEnabled, boolean coverVisible) {
        // appContext must be set before loadDimensions, and dimensions must exist before
        // initViews, because the view builders size buttons with them.
        super(context);
        this.imageUrl = coverUrl;
        this.displayMode = displayMode;
        this.progressVisible = mediaControlEnabled;
        this.coverVisible = coverVisible;
        this.appContext = context.getApplicationContext();
        loadDimensions();
        initViews();
    }



    /**
     * Clears the lock and sets controlsEnabled, so later revealControls calls show only the center
     * toggle.
     */
    public void enableControls() {
        controlsLocked = false;
        controlsEnabled = true;
    }

    /**
     * Mode 4 applies the fullscreen sizes; modes 3 and 2 apply the normal sizes. The fullscreen
     * button and center icon are not updated here; updateFullscreenButton and updateCenterIcon do
     * that separately.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        if (mode == 4) {
            applyFullscreenLayout();
        } else if (mode == 3 || mode == 2) {
            // The flag is true only for mode 2, which puts the mute button at the right edge
            // instead of leaving room for the fullscreen button.
            applyNormalLayout(displayMode == 2);
        }
    }

    public void setCoverProgress(int current, int total) {
        if (coverView != null) {
            coverView.setProgress(current, total);
        }
    }

    /**
     * Refreshes the center icon after 100 ms, not at once.
     */
    public void showControlsImmediately(int timeoutMs, boolean enabled) {
        showControls(timeoutMs, enabled, 100);
    }

    /**
     * The argument delays only the center-icon refresh; visibility changes and the 3000 ms hide
     * timer take effect now.
     */
    public void showControlsAfter(long ms) {
        showControls(CONTROLS_TIMEOUT, controlsEnabled, ms);
    }

    /**
     * Shows the controls, schedules a center-icon refresh after showDelayMs, refreshes the mute
     * icon from the player, and restarts the hide timer unless timeoutMs is 0.
     */
    private void showControls(int timeoutMs, boolean enabled, long showDelayMs) {
        // Visibility changes only when the controls are hidden; a repeat call while they are shown
        // just refreshes icons and resets the timer.
        if (!controlsShown && centerToggleButton != null
                && bottomBar != null) {
            controlsShown = true;
            if (centerButtonEnabled) {
                centerToggleButton.setVisibility(View.VISIBLE);
            }
            // The bottom bar appears only when enabled is false and the controls are not locked;
            // onComplete passes true, so only the center toggle shows.
            if (!enabled && !controlsLocked) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }

        handler.sendEmptyMessageDelayed(MSG_ID_UPDATE_CENTER_ICON, showDelayMs);
        updatePlayPauseIcon();

        Message msg = handler.obtainMessage(MSG_ID_HIDE_CONTROL_VIEWS);
        // A timeout of 0 schedules no auto-hide, and any hide already pending is left in place.
        if (timeoutMs != 0) {
            handler.removeMessages(MSG_ID_HIDE_CONTROL_VIEWS);
            handler.sendMessageDelayed(msg, timeoutMs);
        }
    }

    /**
     * Does nothing without a player or while the player is in ERROR or UNINITIALIZED.
     */
    private void showControlsWithTimeout(boolean enabled) {
        if (this.player == null
                || this.player.getState() == VideoPlayer.State.ERROR
                || this.player.getState() == VideoPlayer.State.UNINITIALIZED) {
            return;
        }
        showControlsImmediately(CONTROLS_TIMEOUT, enabled);
    }

    /**
     * Returns early if any of the four buttons is missing; they exist once the constructor has
     * run.
     */
    private void applyNormalLayout(boolean exitFullscreen) {
        if (centerButton == null || muteButton == null
                || centerToggleButton == null || fullscreenButton == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerButton
                .getLayoutParams();
        layoutParams.width = buttonSize;
        layoutParams.height = buttonSize;
        centerButton.setPadding(padding, padding, padding, padding);
        centerButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) muteButton.getLayoutParams();
        // In addControlViews the margin equals buttonSize, so the mute button sits just left of
        // the fullscreen button; padding alone pushes it to the edge.
        layoutParams.rightMargin = exitFullscreen ? padding : buttonSize;
        muteButton.setPadding(padding, padding, padding / 2, padding);
        layoutParams.width = buttonSize;
        layoutParams.height = buttonSize;
        muteButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) fullscreenButton
                .getLayoutParams();
        layoutParams.width = buttonSize;
        layoutParams.height = buttonSize;
        fullscreenButton.setPadding(padding / 2, padding, padding, padding);
        fullscreenButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) centerToggleButton
                .getLayoutParams();
        // centerToggleButton and adEndView were added with one shared LayoutParams object, so
        // sizing one also sizes the other.
        layoutParams.width = smallButtonSize;
        layoutParams.height = smallButtonSize;
        centerToggleButton.setLayoutParams(layoutParams);

        if (adEndView != null) {
            layoutParams = (FrameLayout.LayoutParams) adEndView
                    .getLayoutParams();
            layoutParams.width = smallButtonSize;
            layoutParams.height = smallButtonSize;
            adEndView.setLayoutParams(layoutParams);
        }
    }

    /**
     * All sizes are in pixels from dpToPx and are fixed when the overlay is built.
     */
    private void loadDimensions() {
        padding = DisplayUtil.dpToPx(appContext, 12);
        smallPadding = DisplayUtil.dpToPx(appContext, 12);
        // The 20 dp icon area plus padding on both sides; the 24 dp fullscreen variant below is
        // built the same way with smallPadding.
        buttonSize = DisplayUtil.dpToPx(appContext, 20) + padding * 2;
        largeButtonSize = DisplayUtil.dpToPx(appContext, 24) + smallPadding * 2;

        smallButtonSize = DisplayUtil.dpToPx(appContext, SMALL_DEFAULT);
        // With SMALL_DEFAULT at 46, this converts 56 dp; fullscreen layout uses it for the center
        // toggle and buffering view.
        endButtonSize = DisplayUtil.dpToPx(appContext, SMALL_DEFAULT + 10);
    }

    /**
     * Order sets the stacking: the cover is added first, so the progress bar and controls draw
     * above it in the FrameLayout.
     */
    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setCallback(this);
        addCoverView();
        addProgressBar();
        addControlViews();
    }

    /**
     * The progress bar takes percentages 0 to 100, as computed by updateProgress.
     */
    private void addProgressBar() {
        if (progressBar == null) {
            progressBar = new VideoProgressBar(getContext());
            progressBar.setMax(100);
        }
        progressBar.setVisibility(progressVisible ? View.VISIBLE
                : View.INVISIBLE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(appContext, 3));
        // A 3 dp bar along the bottom edge; resetProgressBar restores this same height.
        layoutParams.gravity = Gravity.BOTTOM;
        addView(progressBar, layoutParams);
    }

    /**
     * Builds the bottom bar with the fullscreen and mute buttons, then adds centerButton, the
     * center toggle and the buffering view directly to the overlay.
     */
    private void addControlViews() {
        if (bottomBar == null) {
            bottomBar = new FrameLayout(getContext());
            // Shades from half-transparent black at the top to fully transparent at the bottom.
            final GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x80000000,
                    0x40000000, 0x0});
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            bottomBar.setBackgroundDrawable(gradientDrawable);
            bottomBar.setPadding(0, 0, 0, padding);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        addView(bottomBar, layoutParams);
        bottomBar.setVisibility(View.INVISIBLE);

        if (fullscreenButton == null) {
            fullscreenButton = new ImageView(getContext());
            fullscreenButton.setImageBitmap(VideoIcons
                    .getFullscreenIcon(appContext));
            fullscreenButton.setOnClickListener(fullscreenClickListener);
        }
        layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        // Both fullscreen and mute use RIGHT|TOP gravity; the mute button's right margin keeps the
        // two from overlapping.
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;

        fullscreenButton.setPadding(padding / 2, padding, padding, padding);
        fullscreenButton.setLayoutParams(layoutParams);

        bottomBar.addView(fullscreenButton);

        if (muteButton == null) {
            muteButton = new ImageView(getContext());
            muteButton.setImageBitmap(VideoIcons
                    .getVolumeOnIcon(appContext));
            muteButton.setOnClickListener(muteClickListener);
        }
        layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.rightMargin = buttonSize;

        muteButton.setPadding(padding, padding, padding / 2, padding);
        muteButton.setLayoutParams(layoutParams);

        bottomBar.addView(muteButton);

        if (centerButton == null) {
            centerButton = new ImageView(getContext());
            centerButton.setImageBitmap(VideoIcons.getCenterIcon(appContext));
            centerButton.setOnClickListener(centerClickListener);
        }
        layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        centerButton.setPadding(padding, padding, padding, padding);
        centerButton.setLayoutParams(layoutParams);
        // centerButton is a child of the overlay, not the bottom bar, so hideControls leaves it
        // visible; hideCenterControls and setControlsLocked hide it.
        addView(centerButton);

        if (centerToggleButton == null) {
            centerToggleButton = new ImageView(getContext());
            centerToggleButton.setImageBitmap(VideoIcons
                    .getPlayIcon(appContext));
            centerToggleButton.setOnClickListener(centerToggleClickListener);
        }
        layoutParams = new FrameLayout.LayoutParams(smallButtonSize,
                smallButtonSize);
        layoutParams.gravity = Gravity.CENTER;

        // Stays hidden until showControls reveals it.
        centerToggleButton.setVisibility(INVISIBLE);
        addView(centerToggleButton, layoutParams);

        if (adEndView == null) {
            adEndView = new com.qq.e.comm.plugin.widget.AnimatedView(getContext());
        }
        adEndView.setVisibility(INVISIBLE);
        // Reuses the center toggle's LayoutParams, so both views stay centered and share one size.
        addView(adEndView, layoutParams);
    }

    /**
     * Builds the cover once and starts loading its image; repeat calls only reapply coverVisible.
     */
    private void addCoverView() {
        if (coverView == null && imageUrl != null) {
            coverView = new VideoCoverView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(coverView, layoutParams);
            ImageLoader.getInstance().load(imageUrl, coverView);
        }
        if (coverView != null) {
            coverView.setVisibility(coverVisible ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    private final OnClickListener centerClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCenterClicked();
            }
        }
    };

    private final OnClickListener fullscreenClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onFullscreenClicked();
            }
        }
    };

    private final OnClickListener muteClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleMute();
        }
    };

    /**
     * Reports the pre-toggle playing state to the listener, then toggles playback and shows the
     * controls with the bottom bar unless locked.
     */
    private final OnClickListener centerToggleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null && player != null) {
                listener.onSurfaceChanged(player.isPlaying());
            }
            // When locked, the listener is still notified but playback is not toggled.
            if (!controlsLocked) {
                togglePlayPauseWithReport();
                showControlsImmediately(CONTROLS_TIMEOUT, false);
            }

        }
    };


    /**
     * Flips the mute state, then refreshes the mute icon through updatePlayPauseIcon.
     */
    private void toggleMute() {
        if (player != null) {
            if (player.isMuted()) {
                player.unmute();
            } else {
                player.mute();
            }
        }
        updatePlayPauseIcon();
    }

    /**
     * Each user play or pause is reported with the player's duration and current position; the
     * icon refresh waits 100 ms.
     */
    private void togglePlayPauseWithReport() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                com.qq.e.comm.plugin.video.VideoReporter.reportPause(this.reporter, player.getDuration(), player.getCurrentPosition(), true);
            } else {

                player.play();
                com.qq.e.comm.plugin.video.VideoReporter.reportPlay(this.reporter, player.getDuration(), player.getCurrentPosition(), true);
            }
        }
        handler.sendEmptyMessageDelayed(MSG_ID_UPDATE_CENTER_ICON, 100);
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    private void updateCenterButtonIcon() {
        if (centerToggleButton == null || this.player == null) {
            return;
        }

        if (this.player.isPlaying()) {
            centerToggleButton.setImageBitmap(VideoIcons
                    .getPauseIcon(appContext));
        } else {
            centerToggleButton.setImageBitmap(VideoIcons
                    .getPlayIcon(appContext));
        }
    }

    /**
     * Attached to the player by bindPlayer; it turns player events into overlay state changes and
     * listener callbacks.
     */
    private VideoPlayer.Listener playerListener = new VideoPlayer.Listener() {

        @Override
        public void onReady() {
            if (listener != null) {
                listener.onVideoReady();
            }
            // muteButton is used without a null check; the player listener is attached only
            // in bindPlayer, after the constructor has created the button.
            muteButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPrepared() {
            if (listener != null) {
                listener.onVideoPrepared();
            }
        }

        @Override
        public void onError(int extra, Exception e) {
            handler.sendEmptyMessage(MSG_ID_DISABLE_OVERLAY);
            if (listener != null) {
                listener.onVideoError(extra, e);
            }
        }

        @Override
        public void onStart() {
            // Starts the 500 ms progress loop and hides the cover once playback begins.
            handler.sendEmptyMessage(MSG_ID_UPDATE_PROGRESS);
            if (coverView != null) {
                coverView.setVisibility(View.INVISIBLE);
            }
            if (listener != null) {
                listener.onVideoStart();
            }
            updateCenterButtonIcon();
            updatePlayPauseIcon();
        }

        @Override
        public void onComplete() {
            // Stops the loop and pins the bar at 100, because the last tick may have landed below
            // 100.
            handler.removeMessages(MSG_ID_UPDATE_PROGRESS);
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
            if (listener != null) {
                listener.onVideoComplete();
            }
            if (coverView != null && coverVisible) {
                coverView.setVisibility(View.VISIBLE);
            }
            // Passes enabled as true, so only the center toggle appears, and only when the
            // controls are hidden and the player is not in ERROR or UNINITIALIZED.
            showControlsWithTimeout(true);
            // The mute button hides at completion and reappears in onReady.
            muteButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStop() {
            // Mirrors onComplete but leaves the controls and mute button untouched.
            handler.removeMessages(MSG_ID_UPDATE_PROGRESS);
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
            if (coverView != null && coverVisible) {
                coverView.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onVideoStop();
            }
        }

        @Override
        public void onPause() {
            // onPause removes only the progress loop; a hide already scheduled still fires.
            handler.removeMessages(MSG_ID_UPDATE_PROGRESS);
            if (listener != null) {
                listener.onVideoPause();
            }
        }

        @Override
        public void onResume() {
            // Restarts the progress loop and switches the center icon to pause.
            handler.sendEmptyMessage(MSG_ID_UPDATE_PROGRESS);
            updateCenterButtonIcon();
            if (listener != null) {
                listener.onVideoResume();
            }
        }

        @Override
        public void onBufferingStart() {
            // buffering is kept so setEndPageVisible can start the end animation late if the page
            // becomes visible during buffering.
            buffering = true;
            // The buffering view animates only while the end page is also visible.
            if (endPageVisible && adEndView != null) {
                adEndView.setVisibility(View.VISIBLE);
                adEndView.start();
            }
            if (listener != null) {
                listener.onPlayingChanged(true);
            }
        }

        @Override
        public void onBufferingEnd() {
            buffering = false;
            // Stops the animation before hiding the view.
            if (endPageVisible && adEndView != null) {
                adEndView.stop();
                adEndView.setVisibility(INVISIBLE);
            }
            if (listener != null) {
                listener.onPlayingChanged(false);
            }
        }
    };

    /**
     * Returns the current position and sets the bar to a whole-number percent; a duration of 0 or
     * less leaves the bar unchanged.
     */
    private int updateProgress() {
        int position = 0;
        if (player == null) {
            return position;
        }

        position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null && duration > 0) {
            // Integer division truncates: position 4500 and duration 15000 give 450000 / 15000 =
            // 30.
            int percent = position * 100 / duration;
            progressBar.setProgress(percent);
        }
        return position;
    }

    /**
     * Enlarges centerButton and the mute button to largeButtonSize, and the center toggle and
     * buffering view to endButtonSize; the fullscreen button keeps its size.
     */
    private void applyFullscreenLayout() {
        if (centerButton == null || muteButton == null
                || centerToggleButton == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerButton
                .getLayoutParams();
        layoutParams.width = largeButtonSize;
        layoutParams.height = largeButtonSize;

        centerButton.setPadding(smallPadding, smallPadding, smallPadding,
                smallPadding);
        centerButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) muteButton.getLayoutParams();
        layoutParams.width = largeButtonSize;
        layoutParams.height = largeButtonSize;
        // A right margin of 0 puts the mute button at the right edge of the bar.
        layoutParams.rightMargin = 0;
        muteButton.setPadding(smallPadding, smallPadding, smallPadding,
                smallPadding);
        muteButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) centerToggleButton
                .getLayoutParams();
        layoutParams.width = endButtonSize;
        layoutParams.height = endButtonSize;
        centerToggleButton.setLayoutParams(layoutParams);

        if (adEndView != null) {
            layoutParams = (FrameLayout.LayoutParams) adEndView
                    .getLayoutParams();
            layoutParams.width = endButtonSize;
            layoutParams.height = endButtonSize;
            adEndView.setLayoutParams(layoutParams);
        }
    }

    public void setReporter(com.qq.e.comm.plugin.ad.AdContext reporter) {
        this.reporter = reporter;
    }

    /**
     * Only OverlayListener instances are stored; any other listener is ignored and the previous
     * one stays.
     */
    public void setListener(VideoController.Listener l) {
        if (l instanceof OverlayListener) {
            this.listener = (OverlayListener) l;
        }
    }

    /**
     * 插入Player
     */
    @Override
    public void bindPlayer(VideoView player) {
        this.player = player;
        // Replaces whatever listener the player had, so playerListener becomes the only channel
        // for player events.
        player.setListener(playerListener);
        updateCenterButtonIcon();
        // An already-playing player gets its progress loop started here instead of waiting for
        // onStart.
        if (player.isPlaying()) {
            handler.sendEmptyMessage(MSG_ID_UPDATE_PROGRESS);
        }
    }

    /**
     * Sets only the visibility of centerButton; the cover image follows coverVisible through
     * updateCoverVisibility.
     */
    public void setCoverVisible(boolean visible) {
        if (centerButton != null) {
            centerButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Always stores the flag for onComplete and onStop; only when immediate is true does the cover
     * change now.
     */
    public void updateCoverVisibility(boolean visible, boolean immediate) {
        coverVisible = visible;
        if (coverView == null || !immediate) {
            return;
        }
        // With no player bound, the cover is hidden even when visible is true.
        if (!visible || player == null) {
            coverView.setVisibility(View.INVISIBLE);
        } else {
            // only show the cover when playback is not running
            VideoPlayer.State state = player.getState();
            if (state == VideoPlayer.State.END || state == VideoPlayer.State.STOP
                    || state == VideoPlayer.State.UNINITIALIZED) {
                coverView.setVisibility(View.VISIBLE);
            } else {
                coverView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides centerButton and the bottom bar without clearing controlsShown, so hideControls still
     * treats the controls as shown.
     */
    public void hideCenterControls() {
        if (centerButton == null || bottomBar == null) {
            return;
        }
        centerButton.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Visible while buffering starts the animation at once; visible otherwise waits for the next
     * onBufferingStart; hidden stops and hides it.
     */
    public void setEndPageVisible(boolean visible) {
        endPageVisible = visible;
        if (endPageVisible && buffering) {
            if (adEndView != null) {
                adEndView.setVisibility(View.VISIBLE);
                adEndView.start();
            }
        } else if (!visible) {
            if (adEndView != null) {
                adEndView.stop();
                adEndView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void revealControls() {
        // Does nothing without a player or while the player is in ERROR or UNINITIALIZED.
        showControlsWithTimeout(controlsEnabled);
    }

    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    @Override
    public void hideControls() {
        // Hides the center toggle and the bottom bar, with the mute and fullscreen buttons inside
        // it, but leaves centerButton as it is.
        if (controlsShown && centerToggleButton != null
                && bottomBar != null) {
            centerToggleButton.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            controlsShown = false;
        }
    }

    public void setCenterButtonEnabled(boolean enabled) {
        centerButtonEnabled = enabled;
        if (centerToggleButton != null) {
            // isShown here returns controlsShown, so the toggle hides when the controls are not
            // showing; otherwise revealControls resets the hide timer.
            if (!enabled || !isShown()) {
                centerToggleButton.setVisibility(View.INVISIBLE);
            } else {
                revealControls();
            }

        }
    }

    public void hideEndPage() {
        if (adEndView != null) {
            adEndView.setVisibility(INVISIBLE);
            adEndView.stop();
        }
    }

    /**
     * Locking hides centerButton and the bottom bar at once; unlocking shows both regardless of
     * controlsShown.
     */
    public void setControlsLocked(boolean lock) {
        controlsLocked = lock;
        if (centerButton == null || bottomBar == null) {
            return;
        }
        int visibility = lock ? View.INVISIBLE : View.VISIBLE;
        centerButton.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }

    /**
     * Sets the mute button's icon from player.isMuted(); returns early with no player.
     */
    @Override
    public void updatePlayPauseIcon() {
        if (muteButton == null || player == null) {
            return;
        }

        if (player.isMuted()) {
            muteButton.setImageBitmap(VideoIcons
                    .getVolumeOffIcon(appContext));
        } else {
            muteButton.setImageBitmap(VideoIcons
                    .getVolumeOnIcon(appContext));
        }
    }

    @Override
    public void onPlaybackReset() {

    }

    /**
     * Reports controlsShown instead of the view's on-screen state; setCenterButtonEnabled depends
     * on this.
     */
    @Override
    public boolean isShown() {
        return controlsShown;
    }

    /**
     * Removes only the progress and hide messages; queued center-icon and disable messages still
     * run.
     */
    public void removeCallbacks() {
        if (handler != null) {
            handler.removeMessages(MSG_ID_UPDATE_PROGRESS);
            handler.removeMessages(MSG_ID_HIDE_CONTROL_VIEWS);
        }
    }

    /**
     * When the flag is true, shows a 250 dp bottom gradient mask and lifts the bar 30 dp; in every
     * case it sets the bar to 2 dp and raises it above the other children.
     */
    public void layoutProgressBar(boolean hasPausedBeforeDown) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
        if (hasPausedBeforeDown) {
            // The mask is created once; later calls only make it visible again, and
            // resetProgressBar hides it with GONE.
            if (bottomMask == null) {
                bottomMask = new View(appContext);
                bottomMask.setAlpha(0.6f);
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        0x00ffffff, 0x35000000, 0x9f000000,
                        0xff000000});
                bottomMask.setBackgroundDrawable(gradientDrawable);
                FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(appContext, 250));
                maskParams.gravity = Gravity.BOTTOM;
                addView(bottomMask, maskParams);
            } else {
                bottomMask.setVisibility(VISIBLE);
            }
            layoutParams.setMargins(0, 0, 0, DisplayUtil.dpToPx(appContext, 30));
        }
        layoutParams.height = DisplayUtil.dpToPx(appContext, 2);
        progressBar.setLayoutParams(layoutParams);
        // Raising the bar keeps it drawn above the mask added after it.
        progressBar.bringToFront();
    }

    /**
     * Returns the player's mute state, or true when no player is bound.
     */
    public boolean isPausedOrDefault() {
        if (player != null) {
            return player.isMuted();
        }
        return true;
    }

    /**
     * Flips the mute state without refreshing the mute icon or reporting.
     */
    public void togglePlayPauseSilently() {
        if (player != null) {
            if (player.isMuted()) {
                player.unmute();
            } else {
                player.mute();
            }
        }
    }

    /**
     * Undoes layoutProgressBar: hides the mask and restores the 3 dp height with no margins.
     */
    public void resetProgressBar() {
        if (bottomMask != null) {
            bottomMask.setVisibility(GONE);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.height = DisplayUtil.dpToPx(appContext, 3);
        progressBar.setLayoutParams(layoutParams);
    }

    /**
     * Modes 4 and 2 remove the fullscreen button from layout with GONE; other modes show it.
     */
    public void updateFullscreenButton() {
        if(fullscreenButton == null) {
            return;
        }
        if (displayMode == 4 || displayMode == 2) {
            fullscreenButton.setVisibility(GONE);
        } else {
            fullscreenButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Modes 4 and 2 use the fullscreen center icon; other modes use the default one.
     */
    public void updateCenterIcon() {
        if (centerButton == null) {
            return;
        }
        if(displayMode == 4 || displayMode == 2) {
            centerButton.setImageBitmap(VideoIcons.getCenterFullscreenIcon(appContext));
        }else {
            centerButton.setImageBitmap(VideoIcons.getCenterIcon(appContext));
        }
    }
}
