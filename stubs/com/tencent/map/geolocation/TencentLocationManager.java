// Stand-in for the Tencent location service (not served): it hands on to Android's own
// LocationManager, through the Play services location stand-in, so each fix that the device
// reports reaches the listener with error code 0.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {

    private final FusedLocationProviderClient device;
    private final Map<TencentLocationListener, LocationCallback> callbacks = new HashMap<>();

    private TencentLocationManager(Context context) {
        device = LocationServices.getFusedLocationProviderClient(context);
    }

    public static TencentLocationManager getInstance(Context context) {
        // Each call here makes a new manager, so removeUpdates works only on the one that made the
        // request; Tencent's own getInstance hands back one shared manager.
        return new TencentLocationManager(context);
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        removeUpdates(listener);
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    listener.onLocationChanged(new Fix(location), 0, "");
                }
            }
        };
        callbacks.put(listener, callback);
        device.requestLocationUpdates(new LocationRequest().setInterval(request.interval), callback, looper);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationCallback callback = callbacks.remove(listener);
        if (callback != null) {
            device.removeLocationUpdates(callback);
        }
    }

    /** A device fix; at the geo level asked for there is no address. */
    private static class Fix implements TencentLocation {
        private final Location location;

        Fix(Location location) {
            this.location = location;
        }

        public String getAddress() {
            return "";
        }

        public String getProvider() {
            return location.getProvider();
        }

        public double getLatitude() {
            return location.getLatitude();
        }

        public double getLongitude() {
            return location.getLongitude();
        }
    }
}
