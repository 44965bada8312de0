/*
 * Hands out one shared DefaultVideoCommentOperatorImpl, created when the class loads, as the
 * IVideoCommentOperator every caller gets.
 */
package com.evlanix.memo.modal.videocomment.impl;

import com.evlanix.memo.modal.videocomment.interfaces.IVideoCommentOperator;

/**
 * 提供评论操作的默认实现：添加评论（子评论）、点赞、删除
 */
public class VideoCommentOperatorFactory {
    final static DefaultVideoCommentOperatorImpl sInstance = new DefaultVideoCommentOperatorImpl();

    public static IVideoCommentOperator getDefault() {
        return sInstance;
    }
}
