/*
 * Keeps one shared record of today's memo count and the latest memo status from the server,
 * posting OnWordLearningStatusChangedEvent whenever either changes. A sync submits pending
 * reciting data through VideoWordTask. If that result has code 0 and carries a status bean, the
 * bean is applied; otherwise a forced getReviewStatus request fetches the status. The count goes
 * up locally with each correct recite and is replaced by the server's today-remember value
 * whenever a status arrives.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.WordRequest;
import com.evlanix.memo.modal.beans.memo.WordMemoStatusBean;

import org.greenrobot.eventbus.EventBus;

public class WordLearningStatusManager {

	public static WordLearningStatusManager singleton = new WordLearningStatusManager();

	private int todayMemoCount = 0;

	private WordMemoStatusBean wordMemoStatusBean;


	/**
	 * Any submit result that is not a successful SubmitRecitingInfoResult with a status bean,
	 * including a failure, falls back to a forced review-status request. That request's result is
	 * applied only when it is a WordMemoStatusBean.
	 */
	public void subimitAndSyncServerAsync(){
		VideoWordTask.submitUserWordOpsAsync(new DefaultTaskEndListener() {
			@Override
			public void onTaskEnd(Object message) {
				if(message instanceof WordRequest.SubmitRecitingInfoResult
						&&  ((WordRequest.SubmitRecitingInfoResult) message).code == 0
                        && ((WordRequest.SubmitRecitingInfoResult) message).wordMemoStatusBean != null){
					updateWordMemoStatus(((WordRequest.SubmitRecitingInfoResult) message).wordMemoStatusBean);
				}else {
					VideoWordTask.getReviewStatusAsync(false, true, new DefaultTaskEndListener() {
						@Override
						public void onTaskEnd(Object message) {
							if(message instanceof WordMemoStatusBean){
								updateWordMemoStatus((WordMemoStatusBean)message);
							}
						}
					});
				}
			}
		});
	}


	/**
	 * The local increment shows up at once through the event; with commitNow false it is not sent
	 * until the next sync.
	 */
	public void addMemoCount(boolean commitNow) {
		this.todayMemoCount++;
        EventBus.getDefault().post(new Events.OnWordLearningStatusChangedEvent());
		if(commitNow) {
			subimitAndSyncServerAsync();
		}
	}

	private void updateWordMemoStatus(WordMemoStatusBean wordMemoStatusBean){
	    this.wordMemoStatusBean = wordMemoStatusBean;
		// A null bean keeps the current count, but it still clears the stored bean and posts the
		// change event.
		this.todayMemoCount = wordMemoStatusBean == null ? this.todayMemoCount :
                wordMemoStatusBean.getTodayRemember();
        EventBus.getDefault().post(new Events.OnWordLearningStatusChangedEvent());
    }

    public int getTodayMemoCount() {
        return todayMemoCount;
    }

    public WordMemoStatusBean getWordMemoStatusBean() {
        return wordMemoStatusBean;
    }
}
