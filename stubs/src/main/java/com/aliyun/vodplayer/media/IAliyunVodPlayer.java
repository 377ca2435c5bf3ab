// Stand-in for the Aliyun VOD player, which no registry serves: the player's states and the
// listeners that the app implements. Nothing decodes here, so the listeners are never called.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {
    enum PlayerState {
        Idle, Started, Paused, Released
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnErrorListener {
        void onError(int errorCode, int errorEvent, String errorMsg);
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }
}
