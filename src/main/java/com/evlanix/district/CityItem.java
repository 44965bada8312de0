/*
 * City record with a numeric id, a display name and an English name, usable as an item in pinyin
 * grouping: getText gives the name that grouping reads, and setGroup stores the group assigned to
 * the item.
 */
package com.evlanix.district;

import com.evlanix.model.grouplist.GroupModel;
import com.evlanix.model.grouplist.PinyinGroupFactory;
import com.evlanix.model.grouplist.TextGroupModel;

public class CityItem implements PinyinGroupFactory.PinyinGroupItemModel {
	protected int                      mId;
	protected String                   mName, mEnName;

	@Override
	public String getText() {
		return mName;
	}

	@Override
	public TextGroupModel getTextGroup() {
		// Throws ClassCastException if the stored group is not a TextGroupModel.
		return (TextGroupModel) getGroup();
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getEnName() {
		return mEnName;
	}

	public CityItem(int id, String cityName) {
		this(id, cityName, "");
	}

	public CityItem(int id, String cityName, String enName) {
		super();
		mId = id;
		mName = cityName;
		mEnName = enName;
	}

	@Override
	public void setGroup(GroupModel group) {
		mPinyinModelGroup = group;
	}

	@Override
	public GroupModel getGroup() {
		return mPinyinModelGroup;
	}

	protected GroupModel mPinyinModelGroup;
}
