package com.zenreren.remoteconference.view.filter;

/**
 * One entry of a filter list: a key and the name shown for it.
 */
public class Dic {

    private String id;
    private String name;

    public Dic(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
