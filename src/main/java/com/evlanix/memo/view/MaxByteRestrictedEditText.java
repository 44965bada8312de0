/*
 * An edit text that caps its content by encoded byte length rather than characters. After each
 * edit that goes over the limit, it shows an error for 1.5 seconds. Then, 10 ms later, it cuts
 * characters off the end until the text fits and moves the cursor to the end.
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.evlanix.memo.R;

public class MaxByteRestrictedEditText extends AppCompatEditText {
	private int mMaxByteLimitted = -1;
	private String exceedMaxErrFormat = "";

	public MaxByteRestrictedEditText(Context context) {
		this(context, null);
	}

	public MaxByteRestrictedEditText(final Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.editTextStyle);
	}

	public MaxByteRestrictedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxByteRestrictedEditText);
		if (null != a) {
			mMaxByteLimitted = a.getInt(0, mMaxByteLimitted);
			a.recycle();
		}
		// Zero, negative or absent limits become Integer.MAX_VALUE - 1.
		mMaxByteLimitted = mMaxByteLimitted > 0 ? mMaxByteLimitted : Integer.MAX_VALUE - 1;
		addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override public void afterTextChanged(final Editable s) {
				// Bytes use the platform default charset; e.g. with limit 6 and UTF-8, three CJK
				// characters (9 bytes) trigger this and are cut to two.
				if (s.toString().getBytes().length > mMaxByteLimitted) {
					postDelayed(new Runnable() {
						@Override public void run() {
							// The trimmed text fits, so the watcher fired by this setText does not
							// trim again.
							setText(trimStringWhenOverSize(getText().toString()));
							setSelection(getText().length());
						}
					}, 10);
					setExceedMaxByteErr();
				}
			}
		});
		exceedMaxErrFormat = getContext().getString(R.string.input_exceed_max);
		setFocusable(true);
	}

	private String trimStringWhenOverSize(String originalString) {
		while (originalString.getBytes().length > mMaxByteLimitted) {
			originalString = originalString.substring(0, originalString.length() - 1);
		}
		return originalString;
	}

	private void setExceedMaxByteErr() {
		// The format receives the limit and a third of it, e.g. 6 and 2.
		setError(String.format(exceedMaxErrFormat, mMaxByteLimitted, mMaxByteLimitted / 3));
		setSelection(getText().toString().length());


		postDelayed(new Runnable() {
			@Override public void run() {
				setError(null);
			}
		}, 1500);
	}

	public void setMaxByteLimitted(int limit) {
		// Stored as given, without the constructor's mapping of non-positive values.
		mMaxByteLimitted = limit;
	}
}
