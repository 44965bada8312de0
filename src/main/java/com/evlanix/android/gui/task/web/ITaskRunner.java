/*
 * Declares the single entry point, startTask, through which a caller launches a task runner.
 */
package com.evlanix.android.gui.task.web;

public interface ITaskRunner {
    /**
     * 直接执行的TaskRunner类需要实现该接口，该接口可以由外部直接调用后者在独立线程中执行
     */

    public void startTask();
}
