/*
 * Builds and caches pinyin letter groups for the cities. The first call to either getter copies
 * the cities from DistrictManager, groups the copy, and keeps both lists for later calls.
 */
package com.evlanix.district;

import com.evlanix.model.grouplist.PinyinGroupFactory;
import com.evlanix.model.grouplist.TextGroupModel;

import java.util.ArrayList;
import java.util.List;

public class CityPinyinGroupFactory extends PinyinGroupFactory<CityItem> {

	protected static CityPinyinGroupFactory sTheOne = null;

	public static CityPinyinGroupFactory instance() {
		return sTheOne != null ? sTheOne
				: (sTheOne = new CityPinyinGroupFactory());
	}

	public List<TextGroupModel> getGroupModels() {
		if (mGroups == null)
			init();

		return mGroups;
	}

	public List<CityItem> getCityItems() {
		if (mCities == null)
			init();

		return mCities;
	}

	protected void init() {
		ArrayList<CityItem> cities = new ArrayList<CityItem>(
				DistrictManager.sTheOne.getCities());
		mGroups = super.group(cities);
		mCities = cities;
	}

	// Polyphonic first characters get their group letter explicitly
	@Override
	protected int getGroupPinyin(CityItem data) {

		// Returns the letter as an int char code, so 'C' is 67; names not matched here fall back
		// to the superclass rule.
		if ("重庆市".equals(data.getText())) {
			return 'C';
		}
		else if ("厦门市".equals(data.getText())) {
			return 'X';
		}
		else if (data.getText().startsWith("长")){
			return 'C';
		}

		return super.getGroupPinyin(data);
	}

	protected List<TextGroupModel> mGroups = null;

	protected ArrayList<CityItem> mCities   = null;

}
