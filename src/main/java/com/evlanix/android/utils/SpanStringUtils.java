/*
 * Returns a copy of text with a foreground colour span or a relative size span over a range, given
 * either by indexes or by the first match of a pattern. The pattern overloads find the match and
 * delegate to the index overloads, which check the range; the String overloads cast and delegate
 * to the CharSequence ones. Empty text gives an empty string, and a bad range or a missing pattern
 * returns the input unchanged.
 */
package com.evlanix.android.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class SpanStringUtils
{

	public static CharSequence foregroundColorSpan(String string, int start, int end, int rgbColor)
	{
		return foregroundColorSpan((CharSequence)string, start, end, rgbColor);
	}
	public static CharSequence foregroundColorSpan(CharSequence string, int start, int end, int rgbColor)
	{
		if(TextUtils.isEmpty(string))
			return "";

		// The range is half-open: on "hello", start 1 with end 5 is accepted, but end 6 or end
		// equal to start returns the text without a span.
		if(start < 0 || start >= string.length() || end <= start || end > string.length())
			return string;

		// The SpannableStringBuilder copy keeps any spans already on the input and leaves the
		// input itself untouched.
		CharSequence charSequence = new SpannableStringBuilder(string);

		ForegroundColorSpan redFroColorSpan = new ForegroundColorSpan(rgbColor);

		((Spannable)charSequence).setSpan(redFroColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return charSequence;
	}
	/**
	 * @param caseInsensitive 忽略大小写
	 */
	public static CharSequence foregroundColorSpan(String string, String pattern, int rgbColor, boolean caseInsensitive)
	{
		return foregroundColorSpan((CharSequence)string, pattern, rgbColor, caseInsensitive);
	}
	/**
	 * @param caseInsensitive 忽略大小写
	 */
	public static CharSequence foregroundColorSpan(CharSequence charSequence, String pattern, int rgbColor, boolean caseInsensitive)
	{
		if(TextUtils.isEmpty(charSequence))
			return "";

		if(TextUtils.isEmpty(pattern))
			return charSequence;

		int start = -1;

		// Only the first occurrence is styled, and case-insensitive matching compares upper-cased
		// copies of both strings.
		if(caseInsensitive)
			start = charSequence.toString().toUpperCase().indexOf(pattern.toUpperCase());
		else start = charSequence.toString().indexOf(pattern);

		if(start < 0)
			return charSequence;

		return foregroundColorSpan(charSequence, start, start + pattern.length(), rgbColor);
	}

	public static CharSequence fontSizeSpan(String string, int start, int end, int factor)
	{
		// An int factor of 2 becomes 2.0f, which doubles the text size over the range.
		return fontSizeSpan((CharSequence)string, start, end, (float)factor);
	}
	public static CharSequence fontSizeSpan(CharSequence string, int start, int end, float factor)
	{
		if(TextUtils.isEmpty(string))
			return "";

		if(start < 0 || start >= string.length() || end <= start || end > string.length())
			return string;

		// SpannableString copies the text together with its existing spans.
		CharSequence charSequence = new SpannableString(string);

		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(factor);
		((Spannable)charSequence).setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return charSequence;
	}
	/**
	 * @param caseInsensitive 忽略大小写
	 */
	public static CharSequence fontSizeSpan(String string, String pattern, int factor, boolean caseInsensitive)
	{
		return fontSizeSpan((CharSequence)string, pattern, (float)factor, caseInsensitive);
	}
	/**
	 * @param caseInsensitive 忽略大小写
	 */
	public static CharSequence fontSizeSpan(CharSequence charSequence, String pattern, float factor, boolean caseInsensitive)
	{
		if(TextUtils.isEmpty(charSequence))
			return "";

		if(TextUtils.isEmpty(pattern))
			return charSequence;

		int start = -1;

		if(caseInsensitive)
			start = charSequence.toString().toUpperCase().indexOf(pattern.toUpperCase());
		else start = charSequence.toString().indexOf(pattern);

		if(start < 0)
			return charSequence;

		return fontSizeSpan(charSequence, start, start + pattern.length(), factor);
	}
}
