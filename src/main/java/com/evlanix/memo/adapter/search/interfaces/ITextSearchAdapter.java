/*
 * Contract for adapters that search as a TextView's text changes.
 */
package com.evlanix.memo.adapter.search.interfaces;

import android.widget.TextView;

public interface ITextSearchAdapter {
	public void textChangesOn(TextView textView);
}
