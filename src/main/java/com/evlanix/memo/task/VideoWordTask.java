/*
 * Starts word and video web tasks and applies local reciting changes for words that are bound to
 * videos. Word changes update the user dictionary and the failure-word table, then post EventBus
 * events so listeners can refresh. A repeating runnable on the UI thread calls
 * WordLearningStatusManager to submit pending reciting data and pull the status; it runs between
 * the start and stop calls. isTimeToRemember compares a word's level and last remember time with
 * the interval array from CalculateJsUtils to decide how its pending status is recorded.
 */
package com.evlanix.memo.task;

import android.content.Context;

import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.js.CalculateJsUtils;
import com.evlanix.memo.modal.VideoRequest;
import com.evlanix.memo.modal.WordLearningRequest;
import com.evlanix.memo.modal.WordRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.words.BaseDictWordUpdateInfo;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UserFailureWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.utils.L;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class VideoWordTask {

	private static final String TAG = VideoWordTask.class.getCanonicalName();

	/**
	 * 3 * 60 * 1000 = 180000 ms, so the sync runnable runs again three minutes after each run.
	 */
	static long DEAULT_PERIOD_OF_TASK = 3 * 60 * 1000;

	public static void getVideoBindWords(MemoVideoInfo videoInfo, boolean forceRefresh, TaskListener taskListener) {
		// Goes through DataCacheManager instead of the builder: forceRefresh passes -1L as the
		// cache life, otherwise 300000L (five minutes).
		DataCacheManager.sTheOne.ayncCall(VideoRequest.class, "getVideoBindedWords", new Object[] { videoInfo },
				WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener),
				forceRefresh ? -1L : 300000L, false, true);
	}

	public static void submitUserWordOpsAsync() {
		submitUserWordOpsAsync(null);
	}

	public static void submitUserWordOpsAsync(TaskListener taskListener) {
		// Takes no arguments. The listener order is the default chain, then the caller's listener,
		// then a logger that checks the result code, where 0 counts as success.
		TaskManager.sTheOne.startTask(WordRequest.class, "submitRecitingInfos", (Object[]) null,
				WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener).addListener(new DefaultTaskEndListener() {
					@Override
					public void onTaskEnd(Object message) {
						if (message instanceof WordRequest.SubmitRecitingInfoResult) {
							WordRequest.SubmitRecitingInfoResult submitRecitingInfoResult = (WordRequest.SubmitRecitingInfoResult) message;
							if (submitRecitingInfoResult.code != 0) {
								L.d(TAG, "submitUserWordOpsAsync failed!");
							} else {
								L.d(TAG, "submitUserWordOpsAsync successful!");
							}
						}
					}
				}), "onProcessTaskMessage", false, false);
		L.d(TAG, "start submitUserWordOpsAsync!");
	}

	/**
	 * Each run submits and syncs, then posts itself again after DEAULT_PERIOD_OF_TASK, so the loop
	 * keeps going until stopSchedulelySyncUserWordOpsTask removes it from the UI thread.
	 */
	static Runnable sUpdateUserWordOpsTask = new Runnable() {
		@Override
		public void run() {
			WordLearningStatusManager.singleton.subimitAndSyncServerAsync();
			ThreadUtility.postOnUiThreadDelayed(sUpdateUserWordOpsTask, DEAULT_PERIOD_OF_TASK);
		}
	};

	public static void startSchedulelySyncUserWordOpsTask() {
		// Posts the runnable once to start the loop; each later run schedules the next one itself.
		ThreadUtility.postOnUiThreadNonReuse(sUpdateUserWordOpsTask);
		L.d(TAG, "startTimerToSyncUserWordOpsTask");
	}

	public static void stopSchedulelySyncUserWordOpsTask() {
		ThreadUtility.removeRunnableOnUiThread(sUpdateUserWordOpsTask);
		L.d(TAG, "stopTimerToSyncUserWordOpsTask");
	}

	/**
	 * Runs only when the info has a base dictionary word. The base-word insert starts
	 * asynchronously first, the user word is then saved at the given level and attached to the
	 * info, and listeners are told through an event.
	 */
	public static void addVideoWordToUserDict(VideoBoundWordInfo videoBoundWordInfo, int level) {
		if (videoBoundWordInfo != null && videoBoundWordInfo.getBaseDictWord() != null) {
			tryToInsertNewBaseDictWordIfNeedAsync(videoBoundWordInfo, null);
			UserDictWord newUserWord = UserWordTask.saveWordToUserDict(videoBoundWordInfo.getWordId(), level);
			videoBoundWordInfo.setUserDictWord(newUserWord);
			EventBus.getDefault().post(new Events.OnBaseWordAddedToUserDictEvent(newUserWord));
			L.d(TAG, "addVideoWordToUserDict:" + videoBoundWordInfo + ",level:" + level);
		}
	}

	static void tryToInsertNewBaseDictWordIfNeedAsync(VideoBoundWordInfo videoBoundWordInfo, TaskListener taskListener) {
		// Sends the insert only for a base word that is not yet saved and that comes with update
		// info to send; otherwise it does nothing.
		if (videoBoundWordInfo != null && videoBoundWordInfo.getBaseDictWord() != null && !videoBoundWordInfo.getBaseDictWord().isSaved() &&
				videoBoundWordInfo.getBaseDictWordUpdateInfo() != null) {
			BaseDictWordUpdateInfo baseDictWordUpdateInfo =  videoBoundWordInfo.getBaseDictWordUpdateInfo();
			new AsyncWebTask.Builder().setTask(WordRequest.class).setTaskMethod("insertBaseDictWordSafely")
					.setParams(baseDictWordUpdateInfo)
					.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener))
					.setShowProgress(false).build().startTask();
		}
	}

	/**
	 * A correct answer queues +1 and a wrong one -1. timeToRemember is read before the pending
	 * status is added. A wrong answer marks the word in the failure table, and a correct one
	 * raises today's count without an immediate submit.
	 */
	public static void updateVideoWordReciteStatus(UserDictWord userDictWord, boolean reciteCorrect) {
		if (userDictWord != null) {
			boolean timeToRemember = isTimeToRemember(userDictWord);
			UserDictWord.Utils.addPendingRecitingStatus(userDictWord, reciteCorrect ? 1 : -1, timeToRemember);
			UserFailureWord.Utils.updateFailureWordInDB(userDictWord, !reciteCorrect);
			if (reciteCorrect) {
				WordLearningStatusManager.singleton.addMemoCount(false);
			}
			EventBus.getDefault().post(new Events.OnUserDictWordRecitingStatusUpdateEvent(userDictWord));
			L.d(TAG, "updateVideoWordReciteStatus:" + userDictWord + ",recited:" + reciteCorrect +", save to db:" + timeToRemember);
		}

	}

	public static void switchVideoWordMasterStatus(UserDictWord userDictWord, boolean isMaster) {
		if (userDictWord != null) {
			// Mastering queues +100 and unmastering -100, always with the flag set to true. Only
			// mastering clears the word from the failure table.
			UserDictWord.Utils.addPendingRecitingStatus(userDictWord, isMaster ? 100 : -100, true);
			if (isMaster) {
				UserFailureWord.Utils.updateFailureWordInDB(userDictWord, false);
			}
			EventBus.getDefault().post(new Events.OnUserDictWordRecitingStatusUpdateEvent(userDictWord));
			L.d(TAG, "switchVideoWordMasterStatus:" + userDictWord + ",recited:" + isMaster);
		}
	}

	public static void getUserVocabAsync(TaskListener taskListener) {
		// Here the logging listener comes before the caller's listener, and it reads the result as
		// an Integer code where 0 means success.
		TaskManager.sTheOne.startTask(WordRequest.class, "getUsrVocab", (Object[]) null,
				WebTaskListener.getDefaultTaskListenerChain().addListener(new DefaultTaskEndListener() {
					@Override
					public void onTaskEnd(Object message) {
						if ((Integer) message != 0) {
							L.d(TAG, "getUserVocabAsync failed!");
						} else {
							L.d(TAG, "getUserVocabAsync successful!");

						}
					}
				}).addListener(taskListener), "onProcessTaskMessage", false, false);
		L.d(TAG, "start getUserVocabAsync!");
	}

	public static void getMemoVideoInfoByIdAsync(boolean showProgress, int videoInfoId, TaskListener taskListener){
		new AsyncWebTask.Builder().setTask(VideoRequest.class).setTaskMethod("getVideoInfoById")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setShowProgress(showProgress)
				.setParams(videoInfoId).cacheLife(Long.MIN_VALUE).build().startTask();
	}


	/**
	 * The Android context is the request argument. forceUpdate passes Long.MIN_VALUE as the cache
	 * life instead of 300000L.
	 */
	public static void calculateRecitingScheduleAsync(boolean showProgress, boolean forceUpdate, Context context, TaskListener taskListener) {
		new AsyncWebTask.Builder().setTask(WordLearningRequest.class).setTaskMethod("calculateRecitingSchedule")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setShowProgress(showProgress)
				.setParams(context).cacheLife(forceUpdate ? Long.MIN_VALUE : 300000L).build().startTask();
	}

	/**
	 * Only levels below 9 are checked; from 9 up the result is false. A negative level uses index
	 * 0. Example: level 2 with timeToRemeberArray[2] = 3600000 gives true once more than an hour
	 * has passed since getLastRememberTime().
	 */
	static boolean isTimeToRemember(UserDictWord userDictWord) {
		boolean timeToRemember = false;
		long[] timeToRemeberArray = CalculateJsUtils.getTimeToRememberArray(false);
		if (timeToRemeberArray != null && userDictWord != null && userDictWord.getLevel() < 9) {
			int level = userDictWord.getLevel();
			level = level < 0 ? 0 : level;
			timeToRemember = timeToRemeberArray[level] + userDictWord.getLastRememberTime() < System.currentTimeMillis();
		}
		return timeToRemember;
	}


	public static void getReviewStatusAsync(boolean showProgress, boolean forceUpdate, TaskListener taskListener) {
		// Also called by WordLearningStatusManager with forceUpdate true, as a fallback when the
		// submit returns no status.
		new AsyncWebTask.Builder().setTask(WordRequest.class).setTaskMethod("getReviewStatus")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setShowProgress(showProgress)
				.cacheLife(forceUpdate ? Long.MIN_VALUE : 300000L).build().startTask();
	}

	public static void removeUserVocabByIdsAsync(boolean showProgress, Set<Long> wordIds, TaskListener taskListener){
		// The set of word ids goes as the only argument, with no cache life set.
		new AsyncWebTask.Builder().setTask(WordRequest.class).setTaskMethod("removeUserVocabByIds")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setParams(wordIds)
				.setShowProgress(showProgress).build().startTask();
	}

}
