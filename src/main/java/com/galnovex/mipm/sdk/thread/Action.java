/*
 * A base task for the log thread: run delegates to execute, and each instance takes the next
 * sequence id, which toString shows.
 */
package com.galnovex.mipm.sdk.thread;

public abstract class Action implements Runnable {
    private static int nextId;

    protected int id;

    public Action() {
        this.id = nextId++;
    }

    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }

    @Override
    public String toString() {
        return "Action[" + id + "]";
    }
}
