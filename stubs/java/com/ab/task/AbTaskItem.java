// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.task;

public class AbTaskItem {

    private AbTaskListener listener;

    public AbTaskListener getListener() {
        return listener;
    }

    public void setListener(AbTaskListener listener) {
        this.listener = listener;
    }
}
