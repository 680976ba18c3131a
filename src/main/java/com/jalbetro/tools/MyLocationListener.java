/*
 * Receives Baidu location updates and prints latitude and longitude to standard output; a null
 * location prints both as 0.
 */
package com.jalbetro.tools;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener  implements BDLocationListener{
	
	 
    @Override
	public void onReceiveLocation(BDLocation location) {
		
		showLocation(location);
	}

    /**
     * Both coordinates default to 0, so the final prints still run when location is null.
     */
    private void showLocation(final BDLocation location) {
        double latitude = 0, longitude = 0;
        System.out.println("location= null =  "+ (location==null));
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            System.out.println("定位的经度= "+ longitude );
            System.out.println("定位的纬度= "+ latitude );
        }
        System.out.println("经度= "+ longitude );
        System.out.println("纬度= "+ latitude );
       
    }

}
