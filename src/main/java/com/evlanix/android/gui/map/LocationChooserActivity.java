/*
 * Shows a Baidu map centred on a start location and, unless opened read-only, lets the user tap a
 * point that is returned as the activity result. onResume reads the start from the intent. A
 * latitude/longitude pair centres the map directly. A city/address/keyword triple goes through POI
 * search or geocoding, and their callbacks fall back to the device location, then a search for the
 * city name, then a fixed wide view. A tap can start a reverse geocode, and submitting waits for
 * it for about five seconds before finishing. In read-only mode, submitting hands the point to
 * Utility.startNavi instead.
 */
package com.evlanix.android.gui.map;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.evlanix.android.R;

public class LocationChooserActivity extends Activity implements
		OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {

	/**
	 * Bundle key for the zoom level kept across recreation.
	 */
	public static final String MAP_ROOM_LEVEL = "map_room_level";
	/**
	 * Incoming and outgoing extra: a double array of latitude then longitude.
	 */
	public static final String LOCATION_POINT = "MAP_LOCATION_POINT";
	/**
	 * Incoming extra: a String array of city, address and keyword.
	 */
	public static final String LOCATION_ADDRESS = "MAP_LOCATION_ADDRESS";
	public static final String READ_ONLY = "read_only";
	/**
	 * In the incoming intent a boolean asking for a reverse geocode on tap; in the result it
	 * carries the found address string.
	 */
	public static final String RETRIEVE_ADDRESS_INFO = "retrieve_address_info";

	MapView mMapView;
	BaiduMap mBaiduMap;

	protected GeoCoder mGeoCoder = null;
	protected PoiSearch mPoiSearch = null;
	/**
	 * Map centre; once set, onResume no longer resolves the start from the intent.
	 */
	protected LatLng mOriginLocation = null;

	protected PoiInfo mResult = null;
	/**
	 * Point returned on submit, set by a tap or by a marked start point.
	 */
	LatLng mResultPoint = null;

	protected String mCity = null;
	protected String mAddress = null;
	protected String mKeyword = null;

	protected String mRetriedAddress = null;
	protected int mIsRetrievingAddress = 0; // 0 idle
											// 1+ waiting for the reverse geocode,
											// counted up once a second;
											// above 5 gives up

	protected boolean mLastTry = false;

	BitmapDescriptor mBitmapMarker = null;
	protected boolean mSetMarker = false;

	/**
	 * 12 by default, 18 for exact points, 15 for a POI hit when an address was given, 4 for the
	 * final fallback view.
	 */
	protected float mZoomLevel = 12.f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_location_chooser);
		if (null != savedInstanceState) {
			// Restores the zoom after recreation, though onResume sets 18 again when the intent
			// carries a point.
			mZoomLevel = savedInstanceState.getFloat(MAP_ROOM_LEVEL, 12);
		}

		mMapView = (MapView) this.findViewById(R.id.baidu_map_view);
		// Hidden until updateMap centres it, so the default view never shows first.
		mMapView.setVisibility(View.INVISIBLE);
		mBaiduMap = mMapView.getMap();

		Button button = (Button) findViewById(R.id.submit_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSubmit(mResultPoint);
			}
		});

		// 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mGeoCoder = GeoCoder.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mGeoCoder.setOnGetGeoCodeResultListener(this);
	}

	protected void doPoiSearch() {
		// Searches with mKeyword; doLastTry searches with the city name instead.
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city(mCity)
				.keyword(mKeyword).pageNum(0));
	}

	public void setOriginLocation(final String city, String address,
			String keyword) {
		mCity = city;
		// Null inputs become empty strings, so the length checks below need no null tests.
		mAddress = address == null ? "" : address;
		mKeyword = keyword == null ? "" : keyword;

		String searchAddress = mAddress;

		// A keyword with no address goes straight to POI search.
		if (searchAddress.length() < 1 && mKeyword.length() > 0) {
			doPoiSearch();
		} else {
			if (searchAddress.length() < 1) {
				// With no address, the device location is used at zoom 18 when its city name
				// contains mCity.
				BDLocation lc = Utility.getLocatoin(0);
				if (lc != null && lc.getCity() != null
						&& lc.getCity().indexOf(mCity) >= 0) {
					mOriginLocation = new LatLng(lc.getLatitude(),
							lc.getLongitude());
					mZoomLevel = 18;
					this.updateMap();
					return;
				} 
				// Otherwise a fixed default search term is picked by whether the city name
				// contains a given string.
				if (city.indexOf("北京") >= 0) {
					searchAddress = "天安门";
				} else {
					searchAddress = "高新区";
				}
			}

			// short names without street-like parts go to POI search, the rest to the geocoder
			if (searchAddress.length() < 8 && searchAddress.indexOf('区') < 0
					&& searchAddress.indexOf('街') < 0
					&& searchAddress.indexOf('道') < 0
					&& searchAddress.indexOf("机场") < 0
					&& searchAddress.indexOf('路') < 0
					&& searchAddress.indexOf("广场") < 0
					&& searchAddress.indexOf("桥") < 0) {
				mPoiSearch.searchInCity((new PoiCitySearchOption()).city(mCity)
						.keyword(searchAddress).pageNum(0));
			} else {
				mGeoCoder
						.geocode(new GeoCodeOption().city(mCity).address(
								searchAddress));
			}
		}
	}

	public void setOriginLocation(LatLng locationPoint, boolean setMarker) {
		mOriginLocation = locationPoint;
		mSetMarker = setMarker;
		if (mSetMarker) {
			// A marked start point is also the submit result, so read-only submission uses it.
			mResultPoint = locationPoint;
		}
		this.updateMap();
	}

	protected void updateMap() {
		if (mOriginLocation != null && mMapView != null) {
			// Posted to the UI thread so the map changes run there whichever thread calls
			// updateMap.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapStatusUpdate update = MapStatusUpdateFactory
							.newLatLngZoom(mOriginLocation, mZoomLevel);
					mBaiduMap.setMapStatus(update);
					if (mSetMarker) {
						updateMapMarker(mOriginLocation);
					}
					
					mMapView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	protected void updateMapMarker(LatLng point) {
		// Clearing first keeps at most one marker from this method on the map.
		mBaiduMap.clear();
		if (point != null) { 
			// The marker bitmap is loaded once and reused.
			if (mBitmapMarker == null) {
				mBitmapMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.map_marker);
			}
			OverlayOptions ooA = new MarkerOptions().position(point)
					.icon(mBitmapMarker).anchor(0.5f, 0.9f).perspective(false);
			mBaiduMap.addOverlay(ooA);
		}
		mMapView.setVisibility(View.VISIBLE);

	}

	protected void waitToRetrieveAddress() {
		// 0 means no reverse geocode is pending and above 5 means the wait is over. Example: a tap
		// sets 1, then each one-second step counts 2 to 6, and at 6 the submit goes through
		// anyway.
		if ((0 == mIsRetrievingAddress) || mIsRetrievingAddress > 5) {
			// Reset so onSubmit takes the finishing branch instead of coming back here.
			mIsRetrievingAddress = 0;
			onSubmit(mResultPoint);
		} else {
			mIsRetrievingAddress++;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					waitToRetrieveAddress();
				}
			}, 1000);
		}
	}

	public void onSubmit(LatLng point) {
		if (mIsRetrievingAddress > 0) {
			waitToRetrieveAddress();
		} else {
			// With a null point no result is set, so the caller gets the default cancelled result.
			if (null != point) {
				Intent data = new Intent();
				data.putExtra(LOCATION_POINT, new double[] { point.latitude,
						point.longitude });
				if (null != mRetriedAddress) {
					data.putExtra(RETRIEVE_ADDRESS_INFO, mRetriedAddress);
				}
				this.setResult(Activity.RESULT_OK, data);
			}
			if (this.getIntent().getBooleanExtra(READ_ONLY, false)) {
				Utility.startNavi(this, point, 1);
			} else {
				this.finish();
			}
		}
	}

	@Override
	protected void onPause() {
		// Hidden on pause; onResume shows it again when the start is already known.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();

		Intent intent = this.getIntent();
		if (intent.getBooleanExtra(READ_ONLY, false)) {
			((Button) this.findViewById(R.id.submit_button))
					.setText(R.string.start_navigation);
			this.setTitle(R.string.map_view_location);
		} else {
			mBaiduMap
					.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng point) {
							mResultPoint = point;
							mRetriedAddress = null;
							if (getIntent().getBooleanExtra(
									RETRIEVE_ADDRESS_INFO, false)) {
								mIsRetrievingAddress = 1;
								mGeoCoder
										.reverseGeoCode(new ReverseGeoCodeOption()
												.location(point));
							}
							updateMapMarker(point);
						}

						@Override
						public boolean onMapPoiClick(MapPoi poi) {
							// A POI tap is handled like a plain tap at the POI's position.
							onMapClick(poi.getPosition());
							return true;
						}
					});

			this.setTitle(R.string.map_mark_location);
		}

		// The start is resolved only while no centre exists; later resumes just show the map.
		if (null == mOriginLocation) {
			double[] pointLocation = intent
					.getDoubleArrayExtra(LOCATION_POINT);
			if (null != pointLocation) {
				mZoomLevel = 18;
				this.setOriginLocation(new LatLng(pointLocation[0],
						pointLocation[1]), true);
			} else {
				String[] location = intent
						.getStringArrayExtra(LOCATION_ADDRESS);
				if (null != location) {
					// The array must hold at least three entries: city, address, keyword.
					this.setOriginLocation(location[0], location[1],
							location[2]);
				}
			}
		} else {
			mMapView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// Releases the search objects created in onCreate.
		mGeoCoder.destroy();
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putFloat(MAP_ROOM_LEVEL, mZoomLevel);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (null != result && null != result.getAllPoi()
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> all = result.getAllPoi();
			for (PoiInfo info : all) {
				// The first POI whose city contains mCity wins; if none match, doLastTry runs.
				if (null != info.location && null != info.city
						&& info.city.indexOf(mCity) >= 0) {
					mOriginLocation = info.location;
					if (null != mAddress && mAddress.length() > 0) {
						mZoomLevel = 15;
					}
					this.updateMap();
					return;
				}
			}
			this.doLastTry();
		} else {
			this.doLastTry();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (null == result || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// A failed geocode falls back to a keyword POI search, whose own failure reaches
			// doLastTry.
			if (mKeyword != null && mKeyword.length() > 0) {
				this.doPoiSearch();
			} else {
				this.doLastTry();
			}
		} else {
			mOriginLocation = result.getLocation();
			// A geocoded centre is shown without a marker and does not become the submit result.
			mSetMarker = false;
			if (null != mAddress && mAddress.length() > 0) {
				mZoomLevel = 18;
			}
			this.updateMap();
		}
	}

	/**
	 * Last fallback chain: the device location when it is in the same city, else one POI search
	 * for the city name (mLastTry stops a repeat, and its failure comes back here), else a fixed
	 * wide view.
	 */
	protected void doLastTry() {
		BDLocation lc = Utility.getLocatoin(0);
		if (lc != null && lc.getCity() != null
				&& lc.getCity().indexOf(mCity) >= 0) {
			mOriginLocation = new LatLng(lc.getLatitude(), lc.getLongitude());
			mZoomLevel = 18;
			this.updateMap();
			return;
		} else if (!mLastTry) {
			mLastTry = true;
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(mCity)
					.keyword(mCity).pageNum(0));
		} else {// fall back to a country-wide view
			mOriginLocation = new LatLng(36.067198, 103.836580);
			mZoomLevel = 4;
			this.updateMap();
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Both branches clear the counter so a waiting submit can go ahead; the address is kept
		// only on success.
		if (null == result || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mIsRetrievingAddress = 0;
		} else {
			this.mRetriedAddress = result.getAddress();
			mIsRetrievingAddress = 0;
		}
	}
}
