/*
 * Stand-in for play-services-maps' MapsInitializer (the real AAR needs Google Play services at run
 * time): the stand-in map needs no set-up, so initialize succeeds at once and returns
 * ConnectionResult.SUCCESS (0), as the real one does when Play services are present.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) throw new NullPointerException("Context is null");
        return 0;
    }
}
