/*
 * Filters a list with a caller-supplied predicate and cuts a list into consecutive chunks of a
 * fixed size, where each chunk is a new list of the source's elements.
 */
package com.evlanix.android.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils
{
	/**
	 * 在列表中进行筛选出满足要求的元素
	 *
	 * @param originalList 原始链表数据
	 * @param comparator   比较器
	 */
	public static <T> List<T> searchItems(List<T> originalList, IListSearchComparator<? super T> comparator)
	{
		List<T> targetList = originalList;

		// With a null list or a null comparator, the input list itself is returned, not a copy.
		if(originalList == null || comparator == null)
			return targetList;

		targetList = new ArrayList<T>();

		for(T t : originalList)
		{
			if(comparator.isBingo(t))
				targetList.add(t);
		}

		return targetList;
	}

	/**
	 * 将一个超长的链表，拆分成多个固定大小的表团，
	 *
	 * @param maxSize 不可以小于等于0
	 */
	public static <T> List<List<T>> splitList(List<T> originalList, int maxSize)
	{
		if(originalList == null)
			return null;

		int COUNT = originalList.size();

		List<List<T>> rets = new ArrayList<>();

		int end = 0;
		for(int i = 0; i < COUNT; i = end)
		{
			// This is the chunk index: size 7 with maxSize 3 gives starts 0, 3 and 6 at indexes 0,
			// 1 and 2, and the last chunk is clamped to one element.
			int pos = i / maxSize;
			rets.add(pos, new ArrayList<>());

			end = i + maxSize;

			if(end > COUNT)
				end = COUNT;

			rets.get(pos).addAll(originalList.subList(i, end));
		}
		return rets;
	}

	public interface IListSearchComparator<T>
	{
		/**
		 * 判定元素是否满足请求
		 */
		public boolean isBingo(T t);
	}
}
