/*
 * Base adapter that turns text typed into a TextView into search reloads. textChangesOn feeds
 * debounced text changes to a shared subscriber, which stores the text in textInput for subclasses
 * to build requests from. It calls load(true) only when the text differs from the previous one,
 * and rows come from list.
 */
package com.evlanix.memo.adapter.search.interfaces;

import android.content.Context;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.evlanix.android.utils.StringUtils;
import com.evlanix.memo.adapter.HttpBaseAapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class TextSearchAdapter<T> extends HttpBaseAapter implements
		ITextSearchAdapter {

	public TextSearchAdapter(Context context) {
		super(context);
	}

	protected final List<T> list = new ArrayList<T>();
	protected final Subscriber<CharSequence> subscriber = new Subscriber<CharSequence>() {

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
		}

		@Override
		public void onNext(CharSequence areaCode) {
			final String newTextInput = areaCode.toString();
			boolean textChanged = !StringUtils.isEqual(textInput,
					newTextInput, true, true);
			// Stored even when unchanged, so textInput always holds the latest text.
			textInput = newTextInput;
			if (textChanged) {
				load(true);
			}
		}
	};

	protected String textInput;

	@Override
	public int getLoadedCount() {
		return list.size();
	}

	@Override
	public Object getLoadedItem(int index) {
		return list.get(index);
	}

	@Override
	public void textChangesOn(TextView textView) {
		if (textView != null) {
			// Debounce waits for 300 ms without a change, so a burst of keystrokes causes a single
			// reload.
			RxTextView.textChanges(textView)
					.subscribeOn(AndroidSchedulers.mainThread())
					.debounce(300, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(subscriber);
		}
	}

}
