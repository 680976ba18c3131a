// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location, not available).
package com.baidu.location;

public interface BDLocationListener {

    /** A fix, or null when the device knows no location. Called on the main thread. */
    void onReceiveLocation(BDLocation location);
}
