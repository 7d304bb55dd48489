// Stand-in for the native live SDK's player class (SmartPlayerJniV2 over libSmartPlayer), which no registry serves: only the members this app calls.
package com.cylavik.smartplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.eventhandle.NTSmartEventCallbackV2;

import java.util.HashMap;
import java.util.Map;

/**
 * The live player behind DaniuVideoView. The native library is not to be had, so no library is
 * loaded and nothing is decoded: each handle keeps the values it is given, and starting and
 * stopping report the SDK's events through the handle's callback, on the main thread, as the
 * native player reports them from its own thread.
 */
public class SmartPlayerJniV2 {

    /** 开始播放 */
    private static final int EVENT_STARTED = 16777217;
    /** 连接中 */
    private static final int EVENT_CONNECTING = 16777218;
    /** 连接成功 */
    private static final int EVENT_CONNECTED = 16777220;
    /** 停止播放 */
    private static final int EVENT_STOP = 16777222;

    private static final Map<Long, Player> sPlayers = new HashMap<>();
    private static long sNextHandle = 1;

    /** What one handle holds. */
    private static class Player {
        NTSmartEventCallbackV2 callback;
        String url;
        SurfaceView surface;
        int buffer;
        int fastStartup;
        int saveImageFlag;
        int mute;
        int hwDecoder;
        int hwRenderMode;
        int audioOutputType;
        int lowLatency;
        boolean playing;
    }

    /**
     * Opens a player and returns its handle (never 0 here).
     */
    public long SmartPlayerOpen(Context context) {
        synchronized (sPlayers) {
            long handle = sNextHandle++;
            sPlayers.put(handle, new Player());
            return handle;
        }
    }

    public int SetSmartPlayerEventCallbackV2(long handle, NTSmartEventCallbackV2 callback) {
        Player player = get(handle);
        if (player == null) return -1;
        player.callback = callback;
        return 0;
    }

    public int SmartPlayerSetBuffer(long handle, int buffer) {
        Player player = get(handle);
        if (player == null) return -1;
        player.buffer = buffer;
        return 0;
    }

    public int SmartPlayerSetFastStartup(long handle, int fastStartup) {
        Player player = get(handle);
        if (player == null) return -1;
        player.fastStartup = fastStartup;
        return 0;
    }

    public int SmartPlayerSaveImageFlag(long handle, int flag) {
        Player player = get(handle);
        if (player == null) return -1;
        player.saveImageFlag = flag;
        return 0;
    }

    public int SmartPlayerSetMute(long handle, int mute) {
        Player player = get(handle);
        if (player == null) return -1;
        player.mute = mute;
        return 0;
    }

    public int SmartPlayerSetUrl(long handle, String url) {
        Player player = get(handle);
        if (player == null) return -1;
        player.url = url;
        return 0;
    }

    public int SetSmartPlayerVideoHWDecoder(long handle, int hwDecoder) {
        Player player = get(handle);
        if (player == null) return -1;
        player.hwDecoder = hwDecoder;
        return 0;
    }

    public int SmartPlayerSetSurface(long handle, SurfaceView surface) {
        Player player = get(handle);
        if (player == null) return -1;
        player.surface = surface;
        return 0;
    }

    public int SmartPlayerSetHWRenderMode(long handle, int mode) {
        Player player = get(handle);
        if (player == null) return -1;
        player.hwRenderMode = mode;
        return 0;
    }

    public int SmartPlayerSetAudioOutputType(long handle, int type) {
        Player player = get(handle);
        if (player == null) return -1;
        player.audioOutputType = type;
        return 0;
    }

    public int SmartPlayerSetLowLatencyMode(long handle, int lowLatency) {
        Player player = get(handle);
        if (player == null) return -1;
        player.lowLatency = lowLatency;
        return 0;
    }

    public int SmartPlayerUpdateHWRenderSurface(long handle) {
        return get(handle) == null ? -1 : 0;
    }

    /**
     * Starts playing the handle's URL: reports connecting, connected and started. Returns 0, or -1
     * for an unknown handle or a handle without a URL.
     */
    public int SmartPlayerStartPlay(final long handle) {
        final Player player = get(handle);
        if (player == null || player.url == null || player.url.isEmpty()) return -1;
        player.playing = true;
        final String url = player.url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Events of a play that was stopped or closed in the meantime are dropped.
                if (!player.playing || get(handle) != player || player.callback == null) return;
                player.callback.onNTSmartEventCallbackV2(handle, EVENT_CONNECTING, 0, 0, url, null, null);
                if (!player.playing || get(handle) != player) return;
                player.callback.onNTSmartEventCallbackV2(handle, EVENT_CONNECTED, 0, 0, url, null, null);
                if (!player.playing || get(handle) != player) return;
                player.callback.onNTSmartEventCallbackV2(handle, EVENT_STARTED, 0, 0, url, null, null);
            }
        });
        return 0;
    }

    /**
     * Stops playing; reports stop if the handle was playing.
     */
    public int SmartPlayerStopPlay(long handle) {
        Player player = get(handle);
        if (player == null) return -1;
        reportStop(handle, player);
        return 0;
    }

    /**
     * Closes the handle; reports stop if it was still playing. The handle is unknown afterwards.
     */
    public int SmartPlayerClose(long handle) {
        Player player;
        synchronized (sPlayers) {
            player = sPlayers.remove(handle);
        }
        if (player == null) return -1;
        reportStop(handle, player);
        player.surface = null;
        return 0;
    }

    private static void reportStop(final long handle, final Player player) {
        if (!player.playing) return;
        player.playing = false;
        final NTSmartEventCallbackV2 callback = player.callback;
        if (callback == null) return;
        final String url = player.url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onNTSmartEventCallbackV2(handle, EVENT_STOP, 0, 0, url, null, null);
            }
        });
    }

    private static Player get(long handle) {
        synchronized (sPlayers) {
            return sPlayers.get(handle);
        }
    }
}
