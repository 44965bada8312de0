/*
 * Starts word lookups on WordRequest, either by the word alone or by the word together with its
 * sentence for the base-form search.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.WordRequest;

public class SubtitleWordSearchTask {

    /**
     * forceRefresh chooses the cache life. Example: true gives cacheLife(-1), false gives
     * cacheLife(300000). The same choice is made in searchForWordBaseForm.
     */
    public static void searchForWord(boolean showProgress,
                                     String word, boolean forceRefresh,
                                     TaskListener taskListener) {
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(WordRequest.class)
                .setTaskMethod("searchForWord")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener))
                .setParams(word)
                .setShowProgress(showProgress)
                .cacheLife(forceRefresh ? -1L : 300000L);
        builder.build().startTask();
    }

    public static void searchForWordBaseForm(boolean showProgress,
                                             String word, String sentence,
                                             boolean forceRefresh,
                                             TaskListener taskListener) {
        // Sends the word, the constant true and the sentence as the three request parameters, in
        // that order.
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(WordRequest.class)
                .setTaskMethod("searchForWordBaseForm")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener))
                .setParams(word, true, sentence)
                .setShowProgress(showProgress)
                .cacheLife(forceRefresh ? -1L : 300000L);
        builder.build().startTask();
    }

}
