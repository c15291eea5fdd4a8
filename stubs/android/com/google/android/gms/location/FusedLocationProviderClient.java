/*
 * Stand-in for play-services-location's FusedLocationProviderClient (the real AAR needs Google
 * Play services at run time). It is a class with a public (Context) constructor because
 * core/LocationManager2 constructs it directly (the 21.x library makes it an interface got from
 * LocationServices.getFusedLocationProviderClient). Fixes come from the platform's GPS provider
 * through android.location.LocationManager (Robolectric's ShadowLocationManager can feed it):
 * requestLocationUpdates registers a listener on the given looper, never more often than the
 * request's fastest interval (the platform drops fixes that come sooner, by elapsed realtime),
 * and hands each fix to the callback as LocationResult.create(listOf(fix)). Requesting again with
 * the same callback replaces its request; removeLocationUpdates unregisters it.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new IdentityHashMap<>();

    public FusedLocationProviderClient(Context context) {
        if (context == null) throw new NullPointerException("context must not be null");
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Fails the returned Task (SecurityException) without the location permission; with a null
     * looper the calling thread's looper is used.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (request == null) throw new NullPointerException("request must not be null");
        if (callback == null) throw new NullPointerException("callback must not be null");
        Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) {
            throw new IllegalStateException("Can't create handler inside thread that has not called Looper.prepare()");
        }
        removeListener(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            // Overridden so a disabled provider is not an error on older platform levels.
            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    request.effectiveFastestInterval(), 0.0f, listener, target);
        } catch (SecurityException | IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        listeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        if (callback == null) throw new NullPointerException("callback must not be null");
        removeListener(callback);
        return Tasks.forResult(null);
    }

    private void removeListener(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager.removeUpdates(listener);
    }
}
