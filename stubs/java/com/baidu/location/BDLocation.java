// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not available): a fix taken
// from Android's LocationManager, in the device's own coordinates (no conversion to Baidu's).
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final double latitude;
    private final double longitude;

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
