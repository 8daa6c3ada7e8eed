/*
 * Stand-in for the jzplayer video view (com.net.jzplayer.PlayVideoView), which no package
 * registry serves. Written from what this app's callers need; it is not the library's code.
 */
package com.net.jzplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Player view stand-in. It does not decode or render video (the app's own player does the
 * playback and reports buffer and progress here); it keeps what it is told (url, title, index,
 * position, duration, buffer, play state, PiP and TV-cast mode), shows it as text, and offers a
 * row of controls (previous, play/pause, next, share, download, TV) that call its listeners.
 * Positions are kept in whatever unit the caller passes; the view does not convert them.
 */
public class PlayVideoView extends FrameLayout {

    /** Called when the progress reaches the end; returns true when a next video was started. */
    public interface OnVideoCompleteListener {
        boolean onVideoComplete();
    }

    /** Called just before a playing or paused video is stopped, with its last position. */
    public interface OnVideoPrepareStopListener {
        void onPrepareStop(long position);
    }

    /** Control-bar clicks. */
    public interface MoreClickListener {
        void onShareClick();

        void onNextClick();

        void onPreviousClick();

        void onDownloadClick(int index);
    }

    /** TV-cast controls. */
    public interface ShareTvListener {
        /** The cast playback was stopped from the view. */
        void onTvStop();

        /** The user asked to look for a TV to cast to. */
        void onSearchTv();

        /** The user left TV mode to play on the phone again. */
        void onExitTv();

        /** The user moved the cast position. */
        void seekTo(int progress);
    }

    private enum State { IDLE, PLAYING, PAUSED, COMPLETED, STOPPED }

    private String url;
    private String title;
    private int index;
    private long position;
    private long duration;
    private int bufferPercent;
    private State state = State.IDLE;
    private boolean tvMode;
    private boolean pipMode;

    private OnVideoCompleteListener onVideoCompleteListener;
    private OnVideoPrepareStopListener onVideoPrepareStopListener;
    private MoreClickListener moreClickListener;
    private ShareTvListener shareTvListener;

    private TextView titleView;
    private TextView statusView;
    private LinearLayout controls;
    private TextView playPauseButton;
    private TextView tvButton;
    private TextView tvStopButton;

    public PlayVideoView(Context context) {
        super(context);
        init(context);
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        int pad = dp(8);
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));

        statusView = new TextView(context);
        statusView.setTextColor(Color.LTGRAY);
        statusView.setGravity(Gravity.CENTER);
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        controls.setBackgroundColor(0x80000000);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        addControl("Prev", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) moreClickListener.onPreviousClick();
            }
        });
        playPauseButton = addControl("Play", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == State.PLAYING) {
                    pause();
                } else if (state == State.PAUSED) {
                    resume();
                } else {
                    start();
                }
            }
        });
        addControl("Next", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) moreClickListener.onNextClick();
            }
        });
        addControl("Share", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) moreClickListener.onShareClick();
            }
        });
        addControl("Download", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) moreClickListener.onDownloadClick(index);
            }
        });
        tvStopButton = addControl("Stop TV", new OnClickListener() {
            @Override
            public void onClick(View v) {
                state = State.STOPPED;
                refresh();
                if (shareTvListener != null) shareTvListener.onTvStop();
            }
        });
        tvButton = addControl("TV", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvMode) {
                    tvMode = false;
                    state = State.IDLE;
                    refresh();
                    if (shareTvListener != null) shareTvListener.onExitTv();
                } else if (shareTvListener != null) {
                    shareTvListener.onSearchTv();
                }
            }
        });
        refresh();
    }

    private TextView addControl(String label, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setSingleLine(true);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(2), dp(10), dp(2), dp(10));
        button.setClickable(true);
        button.setOnClickListener(listener);
        // Equal shares of the bar's width, so every control fits on a narrow screen.
        controls.addView(button, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Takes a new video: its url, title, start position and episode index. Not yet playing. */
    public void setUp(String url, String title, long progress, int index) {
        this.url = url;
        this.title = title;
        this.position = progress;
        this.duration = 0;
        this.bufferPercent = 0;
        this.index = index;
        this.state = State.IDLE;
        refresh();
    }

    /** Starts the video set up last; does nothing without a url. */
    public void start() {
        if (url == null || url.length() == 0) return;
        state = State.PLAYING;
        refresh();
    }

    /** Pauses a playing video. */
    public void pause() {
        if (state == State.PLAYING) {
            state = State.PAUSED;
            refresh();
        }
    }

    /** Resumes a video paused by pause(); other states are left as they are. */
    public void resume() {
        if (state == State.PAUSED) {
            state = State.PLAYING;
            refresh();
        }
    }

    /** Stops a playing or paused video, telling the prepare-stop listener its position first. */
    public void stop() {
        if (state == State.PLAYING || state == State.PAUSED) {
            if (onVideoPrepareStopListener != null) {
                onVideoPrepareStopListener.onPrepareStop(position);
            }
            state = State.STOPPED;
            refresh();
        }
    }

    /** Stops the video and forgets it; the view can be set up again afterwards. */
    public void release() {
        stop();
        tvMode = false;
        setUp(null, null, 0, 0);
    }

    /**
     * Back press: returns true when the view has nothing to undo and the screen may close. This
     * stand-in has no full-screen mode, so it always returns true.
     */
    public boolean onBackPressed() {
        return true;
    }

    /** Last known position (from setUp, updateProgress or startTvMode). */
    public long getCurrentProgress() {
        return position;
    }

    /** Buffered share, 0..100. */
    public void setBufferProgress(int percent) {
        bufferPercent = Math.max(0, Math.min(100, percent));
        refresh();
    }

    /**
     * Position report from the player. When a playing video reaches its duration, the view turns
     * to completed and calls the complete listener, which may set up and start the next video.
     */
    public void updateProgress(long currentPos, long totalPos) {
        position = currentPos;
        duration = totalPos;
        if (state == State.PLAYING && totalPos > 0 && currentPos >= totalPos) {
            state = State.COMPLETED;
            refresh();
            if (onVideoCompleteListener != null) {
                onVideoCompleteListener.onVideoComplete();
            }
            return;
        }
        refresh();
    }

    public void enterPipMode() {
        pipMode = true;
        refresh();
    }

    public void exitPipMode() {
        pipMode = false;
        refresh();
    }

    public void hideControls() {
        controls.setVisibility(GONE);
    }

    public void showControls() {
        controls.setVisibility(VISIBLE);
    }

    /** Switches to TV-cast mode for the given title, continuing from progress. */
    public void startTvMode(long progress, String title) {
        tvMode = true;
        position = progress;
        if (title != null) this.title = title;
        state = State.PLAYING;
        refresh();
    }

    public void setOnVideoCompleteListener(OnVideoCompleteListener listener) {
        this.onVideoCompleteListener = listener;
    }

    public void setOnVideoPrepareStopListener(OnVideoPrepareStopListener listener) {
        this.onVideoPrepareStopListener = listener;
    }

    public void setMoreClickListener(MoreClickListener listener) {
        this.moreClickListener = listener;
    }

    public void setShareTvListener(ShareTvListener listener) {
        this.shareTvListener = listener;
    }

    private void refresh() {
        titleView.setText(title != null ? title : "");
        titleView.setVisibility(pipMode ? GONE : VISIBLE);
        StringBuilder status = new StringBuilder();
        if (tvMode) status.append("TV: ");
        switch (state) {
            case PLAYING:
                status.append("Playing");
                break;
            case PAUSED:
                status.append("Paused");
                break;
            case COMPLETED:
                status.append("Finished");
                break;
            case STOPPED:
                status.append("Stopped");
                break;
            default:
                status.append(url == null || url.length() == 0 ? "No video" : "Ready");
                break;
        }
        if (duration > 0) {
            long percent = Math.min(100, Math.max(0, position * 100 / duration));
            status.append(' ').append(percent).append('%');
        }
        if (bufferPercent > 0 && bufferPercent < 100 && !tvMode) {
            status.append(" (buffered ").append(bufferPercent).append("%)");
        }
        statusView.setText(status);
        playPauseButton.setText(state == State.PLAYING ? "Pause" : "Play");
        tvButton.setText(tvMode ? "Exit TV" : "TV");
        tvStopButton.setVisibility(tvMode && state != State.STOPPED ? VISIBLE : GONE);
    }
}
