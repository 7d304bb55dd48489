// Stand-in for playerbase (com.kk.taurus.playerbase), which no registry serves: only the members this app calls.
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

/**
 * What to play: a URL, a file path or a content:// Uri.
 */
public class DataSource implements Serializable {

    private String data;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
