/*
 * Accumulates play time in milliseconds for one video id and exposes it as whole seconds plus a
 * millisecond remainder, and resetTotalTime starts the count over.
 */
package com.evlanix.memo.modal.beans.jinpao;

public class JPTimeVideoPlayInfo {
    int vid;
    int totalPlayTimeInMilli;

    public JPTimeVideoPlayInfo(int vid){
        this.vid=vid;
    }
    public int addPlayTime(int interval) {
        totalPlayTimeInMilli+=interval;
        return totalPlayTimeInMilli;
    }

    public int getVid() {
        return vid;
    }

    public int getTotalPlayTimeInMilli(){
         return totalPlayTimeInMilli;
    }

    /**
     * For 2500 ms, this gives 2 and the millisecond part gives 500.
     */
    public int getTotalPlayTimeInSeconds() {
        return totalPlayTimeInMilli/1000;
    }

    public int getMillisecondsPartOfPlayTime() {
        return totalPlayTimeInMilli%1000;
    }

    public void resetTotalTime(){
        totalPlayTimeInMilli=0;
    }
}
