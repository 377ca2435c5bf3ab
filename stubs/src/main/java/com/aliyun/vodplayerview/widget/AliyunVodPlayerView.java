// Stand-in for the Aliyun VOD player view, which no registry serves: a plain black view that
// holds the video source (title, address, cover) and its play state; nothing is decoded or drawn.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class AliyunVodPlayerView extends FrameLayout {
    private String title;
    private String url;
    private String coverUrl;
    private boolean autoPlay;
    private boolean resumeOnStart;
    private IAliyunVodPlayer.PlayerState state = IAliyunVodPlayer.PlayerState.Idle;
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnErrorListener onErrorListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener onFirstFrameStartListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Replaces the source; it starts at once when auto-play is on.
     */
    public void setSource(String title, String url, String coverUrl) {
        this.title = title;
        this.url = url;
        this.coverUrl = coverUrl;
        resumeOnStart = false;
        // Goes to Started at once with no prepare step, and the prepared, first-frame and error
        // listeners are stored but never called, whereas the Aliyun player reports onPrepared and
        // the first frame once the video has loaded.
        state = autoPlay ? IAliyunVodPlayer.PlayerState.Started : IAliyunVodPlayer.PlayerState.Idle;
    }

    public String getSourceUrl() {
        return url;
    }

    public IAliyunVodPlayer.PlayerState getPlayerState() {
        return state;
    }

    public void start() {
        if (url != null && state != IAliyunVodPlayer.PlayerState.Released) {
            state = IAliyunVodPlayer.PlayerState.Started;
        }
    }

    public void pause() {
        if (state == IAliyunVodPlayer.PlayerState.Started) {
            state = IAliyunVodPlayer.PlayerState.Paused;
        }
    }

    /**
     * Pauses when the screen stops; onResume plays on if it was playing.
     */
    public void onStop() {
        resumeOnStart = state == IAliyunVodPlayer.PlayerState.Started;
        pause();
    }

    public void onResume() {
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    public void onDestroy() {
        url = null;
        state = IAliyunVodPlayer.PlayerState.Released;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }
}
