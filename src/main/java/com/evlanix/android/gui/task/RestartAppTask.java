package com.evlanix.android.gui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.RestartTaskActivity;

/**
 * 出错后重启应用: 先提示, 延时后经 RestartTaskActivity 重新打开主界面, 然后结束当前进程.
 */
public class RestartAppTask {

    /**
     * The main thread may already be dead from the uncaught error, so the tip gets its own looper
     * thread and the restart runs on another thread.
     */
    public static void doTask(final String tips, final int delayMs) {
        final Context context = Application.instance();
        if (!TextUtils.isEmpty(tips)) {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    // 提前醒来也照常重启
                }
                try {
                    Class<?> mainActivityClass = (Class<?>) com.evlanix.app.Application.getApplication()
                            .getResource("com.evlanix.app.mainactivity.classname");
                    if (mainActivityClass != null) {
                        // Same extra as RestartTaskActivity.invokeRestartTask, plus NEW_TASK since
                        // this starts from the application context.
                        Intent intent = new Intent(context, RestartTaskActivity.class);
                        intent.putExtra(RestartTaskActivity.TARGET_ACTIVITY_CLASS, mainActivityClass);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The system goes on starting the restart activity in a new process.
                Application.exitForcely();
            }
        }.start();
    }
}
