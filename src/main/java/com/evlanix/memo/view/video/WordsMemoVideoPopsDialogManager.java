/*
 * Shows one reusable word-card dialog over the video player and closes it after a delay.
 * getsInstance keeps one shared manager tied to the first non-null context it receives. showDialog
 * builds the dialog once, fills its word card and shows it, then passes a positive showTime to
 * dismissWordsPopsDialogDelayed, which posts autoCloseWordsPopsDlgTask on the UI thread. If
 * showing fails because the window is gone, the static instance is dropped so the next
 * getsInstance builds a new manager.
 */
package com.evlanix.memo.view.video;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.view.dialogs.wordcard.WordCardDialogFactory;
import com.evlanix.memo.view.wordcard.ViewWordCard;

/***
 *
 * 显示视频播放页面中的单词弹框并且延时（至少 3 秒）自动消失
 *
 *
 */
public class WordsMemoVideoPopsDialogManager {


    private Dialog mWordsPopsDialog;
    private static WordsMemoVideoPopsDialogManager sInstance;
    private  Context  context;

    private  WordsMemoVideoPopsDialogManager(Context context){

        this.context = context;
    }

    /***
     * 展示单词弹框
     *
     */
    public  void  showDialog(VideoBoundWordInfo info, int type,  int gravity, int showTime ){

        // The dialog is built only on the first call, so type and gravity passed on later calls
        // have no effect for the life of this manager.
        if (mWordsPopsDialog ==null){

            mWordsPopsDialog = WordCardDialogFactory.getDlg(context,type);
            WindowManager.LayoutParams localLayoutParams = this.mWordsPopsDialog.getWindow().getAttributes();
            localLayoutParams.gravity = gravity;
            this.mWordsPopsDialog.getWindow().setAttributes(localLayoutParams);
        }

        View  wordCardView =mWordsPopsDialog.findViewById(R.id.view_word_card_id_in_dialog);

        // The card is filled only when the chosen dialog layout holds a ViewWordCard under this
        // id.
        if (wordCardView != null && wordCardView instanceof ViewWordCard ){
            ( (ViewWordCard) wordCardView ). setVideoBoundWordInfo(info);
        }



        if (!mWordsPopsDialog.isShowing()){
            try {
                mWordsPopsDialog.show();
            } catch (WindowManager.BadTokenException e) {
                //如果 当前页面已经被系统销毁则会异常捕获

                sInstance = null;

                e.printStackTrace();

                return;
            }
        }

        // A showTime of zero or less leaves the dialog open until dismissWordsPopsDialog is
        // called.
        if ( showTime > 0){
            dismissWordsPopsDialogDelayed(showTime);
        }

    }

    /***
     * 延迟关闭单词弹框
     */
    public  void  dismissWordsPopsDialogDelayed( int delayTimeInMs ){

        // Cancelling the pending close first means only the latest request counts: a close pending
        // at 5000 ms followed by a 4000 ms request closes 4000 ms after the second call.
        ThreadUtility.removeRunnableOnUiThread(autoCloseWordsPopsDlgTask);

        // Delays are raised to at least 3000 ms: 1200 becomes 3000, while 4500 stays 4500.
        if ( delayTimeInMs < 3000){

            delayTimeInMs = 3000;
        }

        ThreadUtility.postOnUiThreadDelayed(autoCloseWordsPopsDlgTask, delayTimeInMs);
    }

    /***
     * 关闭单词弹框
     */
    public  void  dismissWordsPopsDialog(){

        if ( mWordsPopsDialog !=null && mWordsPopsDialog.isShowing()){
            try{
                mWordsPopsDialog.dismiss();
            }catch (Exception e){

                e.printStackTrace();
            }

        }
    }

    private Runnable autoCloseWordsPopsDlgTask = ()-> dismissWordsPopsDialog();


    /**
     * Returns null while no instance exists and context is null; once an instance exists, the
     * context passed here is ignored.
     */
    public  static  WordsMemoVideoPopsDialogManager getsInstance( Context context ){

        if ( sInstance ==null){

            synchronized (WordsMemoVideoPopsDialogManager.class){

                if ( sInstance ==null &&context !=null ){
                    sInstance = new WordsMemoVideoPopsDialogManager(context);
                }
            }


        }

        return sInstance;
    }

}
