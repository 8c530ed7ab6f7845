/*
 * Checks the location bridge, covering the permission request and its answers and the raw, Play
 * services and doTencLocation paths, by granting permissions, switching providers and feeding
 * fixes through the shadow LocationManager, then reading the onLocationUpdated and permission
 * scripts.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLocationManager;

public class LocationTest extends AppTestBase {

    /**
     * Coordinates are sent as latitude,longitude using Java's double formatting, so 3 and 4 appear
     * as 3.0,4.0.
     */
    private static final String FIX = "cc.vv.gameNetMgr.onLocationUpdated('1.5,2.5');";

    private ShadowLocationManager device(boolean network, boolean gps) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        return device;
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void permissionIsAskedForAndItsAnswerSent() {
        assertFalse(AppActivity.appHasLocationPermission());
        AppActivity.tryLocationPermission();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(34, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET}, request.requestedPermissions);
        // Of the three answers, a grant sends onMixLocation, a denial sends
        // onLocationPessionDenied and an empty result array sends nothing, which matches the first
        // two scripts expected below.
        activity.onRequestPermissionsResult(34, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(34, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(34, request.requestedPermissions, new int[0]);
        // With a rationale to show for the coarse permission, the app asks again with a new
        // request and sends nothing until it is answered.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_COARSE_LOCATION, true);
        AppActivity.tryLocationPermission();
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        device(true, true);
        // Once both permissions are granted, the call sends onMixLocation, the third script
        // expected below.
        AppActivity.tryLocationPermission();
        assertEquals(Arrays.asList("cc.vv.gameNetMgr.onMixLocation();", "cc.vv.gameNetMgr.onLocationPessionDenied();",
                "cc.vv.gameNetMgr.onMixLocation();"), scripts());
    }

    @Test
    public void rawLocationPrefersNetworkAndTakesOneFix() {
        ShadowLocationManager device = device(true, true);
        assertEquals("", AppActivity.getAppLocation());
        // A GPS fix, even one made before the call, is not reported: the network provider is
        // preferred while both are enabled.
        device.simulateLocation(fix(LocationManager.GPS_PROVIDER, 9, 9));
        AppActivity.doRawLocation();
        device.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 1.5, 2.5));
        // Only the first network fix after the call is sent; the second just updates what the
        // location manager last knew.
        device.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 3, 4));
        assertEquals(Collections.singletonList(FIX), scripts());
        assertEquals("1.5,2.5", AppActivity.getAppLocation());
        // With a network fix already known, a second call reports it right away.
        AppActivity.doRawLocation();
        assertEquals(Arrays.asList(FIX, "cc.vv.gameNetMgr.onLocationUpdated('3.0,4.0');"), scripts());
    }

    @Test
    public void rawLocationWithoutProvidersSendsNothing() {
        device(false, false);
        AppActivity.doRawLocation();
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void playServicesLocationOnlyWhereTheyAreInstalled() {
        ShadowLocationManager device = device(true, false);
        AppActivity.doGMSLocation();
        device.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 1.5, 2.5));
        // Without the com.google.android.gms package installed, doGMSLocation sends nothing even
        // when a fix arrives.
        assertTrue(scripts().isEmpty());

        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(services);
        AppActivity.doGMSLocation();
        // After the package is installed, the call reports the already known fix at once.
        assertEquals(Collections.singletonList(FIX), scripts());
    }

    @Test
    public void playServicesAndTencentWaitForOneFixWhenNoneIsCached() {
        ShadowLocationManager device = device(true, false);
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(services);
        AppActivity.doGMSLocation();
        AppActivity.doTencLocation();
        // Running the looper before any fix is delivered means neither call can report a cached
        // one; each then sends exactly one fix, the first, giving two copies of FIX.
        scripts();
        device.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 1.5, 2.5));
        device.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 3, 4));
        assertEquals(Arrays.asList(FIX, FIX), scripts());
    }
}
