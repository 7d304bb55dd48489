// Stand-in for playerbase (com.kk.taurus.playerbase), which no registry serves: only the members this app calls.
package com.kk.taurus.playerbase.config;

/**
 * Player settings made once by the Application.
 */
public class PlayerConfig {

    private static boolean sUseDefaultNetworkEventProducer;
    private static boolean sPlayRecord;

    /**
     * Kept as set; no receiver of this app reads network events.
     */
    public static void setUseDefaultNetworkEventProducer(boolean use) {
        sUseDefaultNetworkEventProducer = use;
    }

    /**
     * When on, BaseVideoView remembers where each source was stopped (PlayRecordManager) and
     * continues from there when it is played again.
     */
    public static void playRecord(boolean open) {
        sPlayRecord = open;
    }

    public static boolean isPlayRecordOpen() {
        return sPlayRecord;
    }
}
