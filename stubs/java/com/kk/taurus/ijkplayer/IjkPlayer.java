// Stand-in for playerbase's ijkplayer decoder (com.kk.taurus.ijkplayer), which no registry serves: only the members this app calls.
package com.kk.taurus.ijkplayer;

import android.content.Context;

/**
 * The ijkplayer decoder plan of playerbase. The BaseVideoView stand-in decodes with
 * android.media.MediaPlayer, so there is no other decoder to register: init has nothing to do.
 */
public class IjkPlayer {

    public static void init(Context context) {
    }
}
