/*
 * Downloads the full base dictionary and saves it into the local LitePal table, either only when
 * that table is empty or replacing its rows.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.memo.modal.WordRequest;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.utils.L;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DownloadWordDictTask {

    private static final String TAG = DownloadWordDictTask.class.getCanonicalName();

    /**
     * Must equal the name of downloadBaseDiscTaskSync, since TaskManager is given the method by
     * this string.
     */
    public static final String FUN_downloadBaseDiscTaskSync = "downloadBaseDiscTaskSync";

    public static void downloadBaseDictAsync(boolean repleace) {
        TaskManager.sTheOne.startTask(DownloadWordDictTask.class, FUN_downloadBaseDiscTaskSync, new Object[]{repleace}, WebTaskListener.sDefault, false, false);
    }

    public static void downloadBaseDiscTaskSync(boolean repleace) throws Exception {

        // Without repleace, a non-empty table means the download is skipped.
        if (!repleace && DataSupport.count(BaseDictWord.class) != 0)
            return;

        L.d(TAG, "start downloadBaseDiscTaskSync@" + System.currentTimeMillis());
        List<BaseDictWord> baseDictWordList = WordRequest.downloadDict();
        L.d(TAG, "downloaded@" + System.currentTimeMillis());

        // A null download returns before the delete, so a failed fetch leaves the existing table
        // as it was.
        if (baseDictWordList == null) return;


        if (repleace) {
            L.d(TAG, "repleace old db");
            DataSupport.deleteAll(BaseDictWord.class);
        }

        L.d(TAG, "start save to db@" + System.currentTimeMillis());

        DataSupport.saveAll(baseDictWordList);

        L.d(TAG, "save finished@" + System.currentTimeMillis());
    }

}
