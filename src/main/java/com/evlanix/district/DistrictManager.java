/*
 * Holds the city table and the current city choice as a static singleton. The chosen id is kept in
 * a field and in preferences. A negative id means no choice was made, so getCurrentCity tries the
 * GPS city and then falls back to the default city.
 */
package com.evlanix.district;

import com.baidu.location.BDLocation;
import com.evlanix.android.gui.map.Utility;
import com.evlanix.android.preference.PreferenceUtil;

import java.util.Collection;

public class DistrictManager {

	protected int      mUserChoosedCurrentCityId;

	protected CityData mCityData;

	protected DistrictManager() {
		mUserChoosedCurrentCityId = restoreChooseCityId();
		mCityData = new CityData();
	}

	public String getCityNameById(int cityid) {
		return mCityData.getNameById(cityid);
	}
	public String getShortCityNameById(int cityid){
		return removeCitySuffix(getCityNameById(cityid));
	}

	public CityItem getCityByName(String name) {
		return mCityData.getCityByName(name);
	}

	public Collection<CityItem> getCities() {
		return mCityData.getCities();
	}

	public CityItem getCurrentCityByGPS() {

		BDLocation lc = Utility.getLocatoin(0);

		return lc != null && lc.getCity() != null ? mCityData
				.getCityByName(lc.getCity()) : null;
	}

	public CityItem getCurrentCity() {
		CityItem city;
		// The restored id is -1 when nothing was saved, so this branch runs until a city is chosen
		// or found by GPS.
		if (mUserChoosedCurrentCityId < 0) {
			// 默认，取GPS城市
			city = getCurrentCityByGPS();

			// When GPS finds a city, its id is saved, so later calls return that city without
			// asking for a location again.
			if (city == null)
				city = mCityData.getCityById(DEFAULT_CITY_ID);// 北京
			else
				saveChooseCityId(city.getId());
		}
		else {
			city = mCityData.getCityById(mUserChoosedCurrentCityId);
		}

		return city;
	}

	public boolean setCurrentCityById(int id) {
		if (mCityData.getCityById(id) == null)
			return false;

		saveChooseCityId(id);

		return true;
	}
	public static String removeCitySuffix(String name){
		if(name.endsWith("市")){
			name = name.substring(0,name.length()-1);
		}
		return name;
	}

	public final static String DEFAULT_CITY_NAME     = "北京";

	private static final String LAST_CHOOSED_CITY_PREF_KEY = "DistrictManager_last_choosed_city_key";
	public static DistrictManager sTheOne = new DistrictManager();

	/**
	 * Static initializers run in textual order, so sTheOne must be declared above this line, which
	 * calls through it.
	 */
	public final static int    DEFAULT_CITY_ID       = DistrictManager.sTheOne.getCityByName(DEFAULT_CITY_NAME).getId();

	protected void saveChooseCityId(int id) {
		mUserChoosedCurrentCityId = id;
		PreferenceUtil.putLong(LAST_CHOOSED_CITY_PREF_KEY, id);
	}

	protected int restoreChooseCityId() {
	
		long id = PreferenceUtil.getLongByKey(LAST_CHOOSED_CITY_PREF_KEY, -1);
		// Narrows the stored long back to int; every value saved here comes from an int id.
		return (int) id;
	}

}
