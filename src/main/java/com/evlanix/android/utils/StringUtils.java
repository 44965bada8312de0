/*
 * String helpers that join an array with a delimiter, map each element of a collection to a string
 * through a callback, and compare two strings with optional trimming and case folding.
 */
package com.evlanix.android.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringUtils
{

	/**
	 * 分隔符连接字符串链表
	 *
	 * @return 将字符串链表以一定的分隔符连接起来
	 */
	public static String join(@Nullable String delimiter, @Nullable String[] array)
	{
		String result = "";

		if(array == null || array.length == 0)
			return result;

		// A null or empty delimiter falls back to a comma, so {"a","b"} gives "a,b"; null elements
		// are appended as "null".
		if(TextUtils.isEmpty(delimiter))
			delimiter = ",";

		StringBuilder stringBuilder = new StringBuilder();

		for(int i = 0; i < array.length; i++)
		{
			if(i == array.length - 1) stringBuilder.append(array[i]);
			else stringBuilder.append(array[i]).append(delimiter);
		}
		return stringBuilder.toString();
	}

	public static <T> List<String> collectionToString(@Nullable Collection<? extends T> list, ICollectionItemToString<? super T> itemToString)
	{
		List<String> rets = null;

		// A null collection yields null, not an empty list.
		if(list == null)
			return rets;

		rets = new ArrayList<>();

		for(T t : list)
		{
			rets.add(itemToString.itemToString(t));
		}

		return rets;
	}

	public interface ICollectionItemToString<T>
	{
		/**
		 * 自定义拼接item字符
		 */
		public String itemToString(T item);
	}

	/**
	 * 判定两个字符串是否相等
	 */
	public static boolean isEqual(String s1, String s2, boolean isTrim, boolean isIgnoreCase)
	{
		// Any null argument makes the result false, even when both arguments are null.
		if(s1 == null || s2 == null)
			return false;

		if(isTrim)
			s1 = s1.trim();
		if(isTrim)
			s2 = s2.trim();

		if(isIgnoreCase)
			return s1.equalsIgnoreCase(s2);
		else return s1.equals(s2);
	}
}
