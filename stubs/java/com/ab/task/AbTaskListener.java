// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.task;

public class AbTaskListener {

    /**
     * 在工作线程上执行
     */
    public void get() {
    }

    /**
     * get() 完成后在主线程上执行
     */
    public void update() {
    }
}
