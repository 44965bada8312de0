// Stand-in for the Baidu location SDK: the client starts but no location ever arrives.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
