/*
 * Fragment base that turns RxBus events tagged rx_player_error, pause, play, resume and stop into
 * the matching calls on mPlayerObserver, on the main thread. Events reach it only while
 * BaseFragment keeps it registered, from onAttach to onDetach. The string payload is ignored.
 */
package com.zalvarel.common.base;

import listener.PlayerObserver;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import com.hwangjr.rxbus.thread.EventThread;

public abstract class BasePlayerFragment<T> extends BaseFragment {

    /**
     * While null, each player event is dropped.
     */
    public PlayerObserver mPlayerObserver;

    @Subscribe(tags = {@Tag("rx_player_error")}, thread = EventThread.MAIN_THREAD)
    public void onErrorEvent(String tag) {
        if (mPlayerObserver != null) {
            mPlayerObserver.error();
        }
    }

    @Subscribe(tags = {@Tag("rx_player_pause")}, thread = EventThread.MAIN_THREAD)
    public void onPauseEvent(String tag) {
        if (mPlayerObserver != null) {
            mPlayerObserver.pause();
        }
    }

    @Subscribe(tags = {@Tag("rx_player_play")}, thread = EventThread.MAIN_THREAD)
    public void onPlayEvent(String tag) {
        if (mPlayerObserver != null) {
            mPlayerObserver.play();
        }
    }


    @Subscribe(tags = {@Tag("rx_player_resume")}, thread = EventThread.MAIN_THREAD)
    public void onResumeEvent(String tag) {
        if (mPlayerObserver != null) {
            mPlayerObserver.resume();
        }
    }

    @Subscribe(tags = {@Tag("rx_player_stop")}, thread = EventThread.MAIN_THREAD)
    public void onStopEvent(String tag) {
        if (mPlayerObserver != null) {
            mPlayerObserver.stop();
        }
    }
}
