/*
 * Adds a group-name setter to the video info item operator.
 */
package com.evlanix.memo.view.video;

public interface IDownloadViewVideoInfoOperator<T>  extends IViewVideoInfoOperator {
    void setGroupNameStr(String groupNameStr);
}
