// Stand-in for playerbase (com.kk.taurus.playerbase), which no registry serves: only the members this app calls.
package com.kk.taurus.playerbase.record;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers, in memory, where each source was stopped, for PlayerConfig.playRecord. The oldest
 * record goes when there are more than the configured count.
 */
public class PlayRecordManager {

    private static RecordConfig sConfig = new RecordConfig.Builder().build();

    private static final LinkedHashMap<String, Integer> sRecords = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > sConfig.getMaxRecordCount();
        }
    };

    public static void setRecordConfig(RecordConfig config) {
        sConfig = config;
    }

    public static synchronized void record(String key, int position) {
        if (key == null) return;
        sRecords.put(key, position);
    }

    /** The position stored for the key, or 0. */
    public static synchronized int getRecord(String key) {
        if (key == null) return 0;
        Integer position = sRecords.get(key);
        return position == null ? 0 : position;
    }

    public static synchronized void reset(String key) {
        if (key == null) return;
        sRecords.remove(key);
    }

    public static class RecordConfig {

        private final int maxRecordCount;

        private RecordConfig(int maxRecordCount) {
            this.maxRecordCount = maxRecordCount;
        }

        public int getMaxRecordCount() {
            return maxRecordCount;
        }

        public static class Builder {

            private int maxRecordCount = 200;

            public Builder setMaxRecordCount(int maxRecordCount) {
                this.maxRecordCount = maxRecordCount;
                return this;
            }

            public RecordConfig build() {
                return new RecordConfig(maxRecordCount);
            }
        }
    }
}
