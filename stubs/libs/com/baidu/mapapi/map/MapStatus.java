// Stand-in for the Baidu map SDK: draws no map and finds nothing; searches never answer.
package com.baidu.mapapi.map;

public class MapStatus {

    public final float zoom;

    MapStatus(float zoom) {
        this.zoom = zoom;
    }
}
