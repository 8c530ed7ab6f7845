// Stand-in for the Tencent location service (not served): see TencentLocationManager.
package com.tencent.map.geolocation;

public interface TencentLocation {
    String getAddress();

    String getProvider();

    double getLatitude();

    double getLongitude();
}
