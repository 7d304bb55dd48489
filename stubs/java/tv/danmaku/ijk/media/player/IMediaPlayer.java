// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk), which no registry serves: only the listener interfaces this app uses.
package tv.danmaku.ijk.media.player;

/**
 * A media player; the app only uses its listener interfaces (DaniuVideoView passes null as the
 * player).
 */
public interface IMediaPlayer {

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
