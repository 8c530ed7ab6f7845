// Stand-in for Google Play services location (a host program on the device, not rebuilt): see FusedLocationProviderClient.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
