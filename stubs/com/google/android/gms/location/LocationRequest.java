// Stand-in for Google Play services location (a host program on the device, not rebuilt): see FusedLocationProviderClient.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    /**
     * Defaults to 0 here; Play services defaults to an hour.
     */
    long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Every enabled provider of the device is asked, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
