// Stand-in for the Tencent location service (not served): see TencentLocationManager.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    public static final int REQUEST_LEVEL_GEO = 0;

    long interval;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Only the geo level (latitude and longitude) is given here, whatever the level asked for. */
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
