// Stand-in for playerbase (com.kk.taurus.playerbase), which no registry serves: only the members this app calls.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The covers of one BaseVideoView, by key, in the order they were added (later ones lie above).
 */
public class ReceiverGroup {

    private final Map<String, BaseCover> mReceivers = new LinkedHashMap<>();

    public void addReceiver(String key, BaseCover cover) {
        mReceivers.put(key, cover);
    }

    public List<BaseCover> getReceivers() {
        return new ArrayList<>(mReceivers.values());
    }
}
