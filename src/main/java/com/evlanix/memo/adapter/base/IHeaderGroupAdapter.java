/*
 * The contract for header-grouped adapters. The inherited compare sets the order and the grouping,
 * and there is one view builder for header rows and one for normal rows.
 */
package com.evlanix.memo.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.Comparator;

public interface IHeaderGroupAdapter<T> extends Comparator<T> {
    View getHeaderView(T data, View convertView);
    View getNormalView(T data, View convertView, ViewGroup parent);
}
