/*
 * Builds the city list for a pinyin-grouped adapter. It copies the shared city items and group
 * models, then puts a fixed top group, shown as "*", in front. That group holds an optional
 * no-limit entry and, when a GPS city is known, a copy of that city. As a location listener, it
 * reinserts the current city on each new location and refreshes the list. The no-limit entry
 * always comes first, so the current city sits at index 1 when that entry exists and at index 0
 * otherwise.
 */
package com.evlanix.android.gui;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evlanix.android.R;
import com.evlanix.district.CityItem;
import com.evlanix.district.CityPinyinGroupFactory;
import com.evlanix.district.DistrictManager;
import com.evlanix.model.grouplist.GroupModel;
import com.evlanix.model.grouplist.TextGroupModel;

import java.util.ArrayList;

public class CityPinyinListAdapter extends PinyinListAdapter<CityItem>  
                                implements BDLocationListener{
    
	/**
	 * A new CityItem built from the GPS city, so assigning it the top group leaves the shared item
	 * unchanged.
	 */
	CityItem mCurrentCity = null;
		
	TextGroupModel mTopGroupModel = null; // 特殊分组，如:当前所在地等.
    boolean mWithNoLimiteItem = false; // 是否展示不限item ..
	
	public CityPinyinListAdapter(Context mContext, boolean withNoLimiteItem) {
		super(mContext);	
		mWithNoLimiteItem = withNoLimiteItem;
		
		// Copying both factory lists means the top entries inserted below never change the shared
		// lists.
		ArrayList<CityItem> cities = new ArrayList<CityItem>(CityPinyinGroupFactory.instance().getCityItems());
		ArrayList<TextGroupModel> groups = new ArrayList<TextGroupModel>(CityPinyinGroupFactory.instance().getGroupModels());
		

		mCurrentCity = DistrictManager.sTheOne.getCurrentCityByGPS();
        
        if(mCurrentCity!=null){
            mCurrentCity = new CityItem(mCurrentCity.getId(), mCurrentCity.getName());
        	cities.add(0,mCurrentCity); // 添加当前所在城市 ..
        	mCurrentCity.setGroup(getTopGroupModel());
        	groups.add(0, getTopGroupModel());
        }
        
        if(withNoLimiteItem){
            CityItem noSpecCity = new CityItem(-1, mContext.getString(R.string.no_spec));
            cities.add(0,noSpecCity); // 不限地点 ..
            noSpecCity.setGroup(getTopGroupModel());
            // The top group is added only once: if the current city already put it in front, the
            // no-limit entry reuses it.
            if(groups.get(0)!=getTopGroupModel()){
                groups.add(0, getTopGroupModel());
            }
        }
        
        setList(cities,groups);
	}
	
	/**
	 * Creates one top group on first use and then returns that same instance, which the identity
	 * checks against groups.get(0) depend on.
	 */
	protected TextGroupModel getTopGroupModel(){
    	if(mTopGroupModel!=null){
    		return mTopGroupModel;
    	}
    	
    	mTopGroupModel = new TextGroupModel(){

			@Override
			public String getText() {
				return "*";
			}

			@Override
			public int compareTo(GroupModel another) {
				// Returns 1 for every argument, whatever the other group is.
				return 1;
			}
    		
    	};
    	
    	return mTopGroupModel;
    }

	/**
	 * On each location fix it removes any earlier current-city entry at index 1 (with the no-limit
	 * entry) or 0, inserts a fresh copy at that index, puts the top group first if it is missing,
	 * and reloads the list.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		 
		// 添加当前所在城市 ..
		CityItem gpsCity = DistrictManager.sTheOne.getCurrentCityByGPS();

		if(gpsCity!=null){
			if(mCurrentCity!=null){
				// Replace the current-city entry already in the list.
				mOriginList.remove(mWithNoLimiteItem?1:0);
			}
			mCurrentCity = new CityItem(gpsCity.getId(), gpsCity.getName());
			mOriginList.add(mWithNoLimiteItem?1:0,mCurrentCity); 
        	mCurrentCity.setGroup(getTopGroupModel());
        	if(mGroups.get(0)!=getTopGroupModel()){
        		mGroups.add(0, getTopGroupModel());
        	}
        	setList(mOriginList,mGroups);
        	notifyDataSetChanged();
		}
		
	}
}
