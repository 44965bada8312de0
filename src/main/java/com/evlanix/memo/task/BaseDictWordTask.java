/*
 * Wraps dictionary-word lookups: a web task that pulls dictionary changes, a server exact search
 * exposed as an RxJava Observable, a synchronous fuzzy search, and local LitePal queries by
 * wordid.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.db.DictDBUtils;
import com.evlanix.memo.modal.WordRequest;
import com.evlanix.memo.modal.beans.words.BaseDictWord;

import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.schedulers.Schedulers;

public class BaseDictWordTask {

    private static final String TAG = BaseDictWordTask.class.getCanonicalName();

    /**
     * The method is named by a string, so renaming downloadDictChange in WordRequest is not caught
     * by the compiler.
     */
    public static void downloadDictChangeAsync(boolean showProgress, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(WordRequest.class)
                .setTaskMethod("downloadDictChange")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .build()
                .startTask();
    }

    public static Observable<List<BaseDictWord>> exactSearchWordAsync(String keyWord) {
        // Nothing runs until someone subscribes; the server call then happens on the io scheduler,
        // emitting the list once and completing, or passing any exception to onError instead.
        return Observable.create((Observable.OnSubscribe<List<BaseDictWord>>) subscriber -> {
            try {
                List<BaseDictWord> dbWords = WordRequest.exactSearchBaseDictWordFromServer(keyWord, false, "");
                subscriber.onNext(dbWords);
                subscriber.onCompleted();
            } catch (Exception e) {
                e.printStackTrace();
                subscriber.onError(e);
            }

        }).subscribeOn(Schedulers.io());
    }

    public static List<BaseDictWord> fuzzySearchSync(String keyword, int topKCount) {
        return WordRequest.fuzzySearchBaseWord(keyword, topKCount);
    }

    /**
     * The boolean is LitePal's eager flag, so true also loads associated models; findFirst yields
     * null when no row has this wordid.
     */
    public static BaseDictWord findBaseWordByIdSync(int wordid, boolean load) {
        return DataSupport.where(DictDBUtils.getWhereOfIdsWithOr("wordid", wordid)).findFirst(BaseDictWord.class, load);
    }

    /**
     * All ids go into one OR-joined where clause, and no order is requested, so rows need not come
     * back in argument order.
     */
    public static List<BaseDictWord> findBaseWordListByIdsSync(boolean load, long... wordids) {
        return DataSupport.where(DictDBUtils.getWhereOfIdsWithOr("wordid", wordids)).find(BaseDictWord.class, load);
    }
}
