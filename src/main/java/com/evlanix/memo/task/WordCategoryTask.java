/*
 * Starts WordCategoryRequest web tasks to list, import or remove word categories. It also edits
 * the local user dictionary directly through LitePal's DataSupport. Both local methods read the
 * existing user words keyed by word id, and they return the UserDictWord rows they acted on, or
 * null when the input ids are null or empty. Removal deletes only words whose source is the given
 * category, while adding skips any word already in the dictionary and tags new rows with the
 * category as their source.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.android.utils.ListUtils;
import com.evlanix.memo.db.DictDBUtils;
import com.evlanix.memo.modal.WordCategoryRequest;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.litepal.crud.DataSupport;

public class WordCategoryTask {

	private static final String TAG = WordCategoryTask.class.getCanonicalName();

	public static void getWordsListByCategoryIdAsync(boolean showProgress, int categoryId, TaskListener taskListener) {
		// Category word lists are cached for 300000 ms (five minutes).
		new AsyncWebTask.Builder().setTask(WordCategoryRequest.class).setTaskMethod("getWordsListByCategoryId")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setParams(categoryId)
				.setShowProgress(showProgress).cacheLife(300000L).build().startTask();
	}

	public static void importWordCategoryAsync(boolean showProgress, int oldSelectedWordCategoryId, int categoryId, TaskListener taskListener) {
		// Sends the previously selected category id and then the new one as two arguments.
		new AsyncWebTask.Builder().setTask(WordCategoryRequest.class).setTaskMethod("importWordCategory")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setParams(oldSelectedWordCategoryId, categoryId)
				.setShowProgress(showProgress).build().startTask();
	}

	public static void removeWordCategoryAsync(boolean showProgress, int categoryId, TaskListener taskListener) {
		new AsyncWebTask.Builder().setTask(WordCategoryRequest.class).setTaskMethod("removeWordCategory")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setParams(categoryId)
				.setShowProgress(showProgress).build().startTask();
	}

	public static List<UserDictWord> removeWordCategoryFromUserDict(int catgoryId, int[] wordIdsInCategory) {
		L.d(TAG, "removeWordCategoryFromUserDict, start@" + System.currentTimeMillis());
		List<UserDictWord> userWordsTobeRemoved = null;
		// A category id of zero or less also returns null, since removal matches words by their
		// source id.
		if (catgoryId > 0 && wordIdsInCategory != null && wordIdsInCategory.length > 0) {
			HashMap<Integer, UserDictWord> existedUsrWordMap = UserWordTask.getExistUserDictWordsMap();
			userWordsTobeRemoved = new ArrayList<UserDictWord>();
			for (int i = 0; i < wordIdsInCategory.length; i++) {
				UserDictWord tobeRemovedWord = existedUsrWordMap.get(wordIdsInCategory[i]);
				// Only words whose source matches this category are removed, so a word that was
				// added another way stays.
				if (tobeRemovedWord != null && tobeRemovedWord.getSource() == catgoryId) {
					userWordsTobeRemoved.add(tobeRemovedWord);
				}
			}

			// Deletes in batches of up to 100 ids, each batch turned into an OR-joined where
			// clause on the rows' ids. With 250 words that makes three deleteAll calls of 100, 100
			// and 50.
			List<List<UserDictWord>> userWordsTobeRemovedPer100 = ListUtils.splitList(userWordsTobeRemoved, 100);
			for (List<UserDictWord> subUserWordsTobeRemoved : userWordsTobeRemovedPer100) {
				DataSupport.deleteAll(UserDictWord.class, DictDBUtils.getWhereOfIdsWithOr("", subUserWordsTobeRemoved, (UserDictWord userDictWord) -> {return userDictWord.getId();}));
			}

			L.d(TAG, "removeWordCategoryFromUserDict, end@" + System.currentTimeMillis());
		} else {
			L.d(TAG, "removeWordCategoryFromUserDict, nothing to be added!");
		}
		return userWordsTobeRemoved;
	}


	public static List<UserDictWord> addWordCategoryToUserDict(int catgoryId, int[] wordIdsInCategory) {
		L.d(TAG, "addWordCategoryToUserDict, start@" + System.currentTimeMillis());
		List<UserDictWord> userWordsTobeAdded = null;
		// Unlike removal, this accepts any category id, since the id is only stored as the source.
		if (wordIdsInCategory != null && wordIdsInCategory.length > 0) {
			HashMap<Integer, UserDictWord> existedUsrWordMap = UserWordTask.getExistUserDictWordsMap();
			HashSet<Integer> wordIdsTobeAdded = new HashSet<Integer>();
			for (int i = 0; i < wordIdsInCategory.length; i++) {
				wordIdsTobeAdded.add(wordIdsInCategory[i]);
			}
			// Removing existing keys from the set drops both duplicates in the input and words
			// already in the user dictionary. For input {5, 7, 5} with 7 already present, only
			// word 5 is added.
			wordIdsTobeAdded.removeAll(existedUsrWordMap.keySet());
			// Every new word gets the same last remember time, 18000 ms (18 seconds) before now.
			long lastRecitingTime = System.currentTimeMillis() - 18000L;
			userWordsTobeAdded = new ArrayList<UserDictWord>();
			for (Integer wordId : wordIdsTobeAdded) {
				UserDictWord usrWordTobeAdded = new UserDictWord();
				usrWordTobeAdded.setWordId(wordId);
				usrWordTobeAdded.setSource(catgoryId);
				usrWordTobeAdded.setLastRememberTime(lastRecitingTime);
				userWordsTobeAdded.add(usrWordTobeAdded);
			}

			// Saves all new rows in a single saveAll call; an empty list is saved when every word
			// already exists.
			DataSupport.saveAll(userWordsTobeAdded);
			L.d(TAG, "addWordCategoryToUserDict, end@" + System.currentTimeMillis());
		} else {
			L.d(TAG, "addWordCategoryToUserDict, nothing to be added!");
		}
		return userWordsTobeAdded;
	}

}
