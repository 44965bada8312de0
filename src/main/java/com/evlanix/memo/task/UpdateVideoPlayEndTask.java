/*
 * Reports to the server that playback of a video ended. It sends the device id, video id, pause
 * time and whether the current network is Wi-Fi, with no progress display.
 */
package com.evlanix.memo.task;

import android.content.Context;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.android.utils.DeviceStatusUtils;
import com.evlanix.memo.modal.VideoRequest;
import com.evlanix.memo.utils.DeviceUtils;

public class UpdateVideoPlayEndTask {

    public static void updateVideoPlayEnd(Context context, int videoId, int pauseTime){
        // Overload that passes null as the listener, for callers that do not need the result.
        updateVideoPlayEnd(context, videoId, pauseTime, null);
    }

    public static void updateVideoPlayEnd(Context context, int videoId, int pauseTime, TaskListener taskListener){
        // The device id is read again on every call, not kept between reports.
        String deviceId = DeviceUtils.getUniqueDeviceIdWithPlatform();

        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(VideoRequest.class)
                .setTaskMethod("postVideoPlayEnd")
                .setParams(deviceId, videoId, pauseTime, DeviceStatusUtils.isCurrentNetworkWiFi(context))
                .setShowProgress(false)
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener));
        builder.build().startTask();
    }

}
