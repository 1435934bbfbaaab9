/*
 * Runnable that StatusListener posts one second ahead while connecting. Each run asks the listener
 * to redraw the countdown and schedule the next run, then lowers the fragment's connecting seconds
 * by one without going below zero, ignoring any exception.
 */
package com.dravoro.lucky.fragment;

public class CountdownTask implements Runnable {
    public final StatusListener statusListener;

    public CountdownTask(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void run() {
        try {
            StatusListener.tickConnecting(statusListener);
            statusListener.fragment.mConnectingTime--;
            if (statusListener.fragment.mConnectingTime < 0) statusListener.fragment.mConnectingTime = 0;
        } catch (Exception ignored) {

        }
    }
}
