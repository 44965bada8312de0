// Stand-in for the Baidu map SDK: draws no map and finds nothing; searches never answer.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Each method here ignores its argument, unlike Baidu's map, which moves the camera, draws
 * overlays and calls its listeners.
 */
public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    BaiduMap() {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void addOverlay(OverlayOptions options) {
    }

    public void clear() {
    }
}
