/*
 * Holds shared settings for the loading UI. Static ids are read by CircleCustomView and
 * LoadingDialog at the moment they build their views. The instance reached through INSTANCE keeps
 * the started and dismissable flags and the NetView listener that setStarted notifies.
 */
package com.torlalix.zixun.sunysan.Axutil.utils;

import com.torlalix.zixun.sunysan.Axutil.callback.NetView;

public class LoadManager {

    private NetView listener;


    public NetView getListener() {
        return listener;
    }



    private EnumLoad loadType = EnumLoad.BLACK;


    public static final LoadManager INSTANCE = new LoadManager();


    public static int getFirstFrameRes() {
        return firstFrameRes;

    }

    /**
     * Static int fields start at 0 until assigned. Views read them only while being built, so a
     * later change does not reach views that already exist.
     */
    public static int firstFrameRes;


    public static int getSecondFrameRes() {
        return secondFrameRes;
    }

    public static int secondFrameRes;


    public static int getIcoRes() {
        return icoRes;
    }

    public static int icoRes;


    public static int getTextColorRes() {
        return textColorRes;
    }

    public static int textColorRes;

    /**
     * Public fields: setStarted and setDismissable write them, but other code can also write them
     * directly without notifying the listener.
     */
    public boolean started = false;
    public boolean dismissable = false;


    public void setDismissable(boolean dismissable) {
        this.dismissable =  dismissable;
    }


    /**
     * Only true calls showLoading, and only once a listener is there. Passing false records the
     * state and hides nothing.
     */
    public void setStarted(boolean started){
        this.started = started;
        if (started && getListener() != null){
            getListener().showLoading();
        }
    }

}
