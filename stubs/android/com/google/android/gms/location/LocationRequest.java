/*
 * Stand-in for play-services-location's LocationRequest (the real AAR needs Google Play services
 * at run time): how often and how precisely FusedLocationProviderClient should deliver fixes.
 * create() gives the real defaults (balanced power, every hour, fastest interval a sixth of the
 * interval until set explicitly); the setters check their arguments as the real ones do.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3_600_000L;
    private long fastestInterval = 3_600_000L / 6;
    private boolean fastestIntervalExplicit;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("intervalMillis must be greater than or equal to 0");
        }
        interval = millis;
        if (!fastestIntervalExplicit) fastestInterval = millis / 6;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("illegal fastest interval: " + millis);
        }
        fastestInterval = millis;
        fastestIntervalExplicit = true;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setPriority(int priority) {
        if (priority != PRIORITY_HIGH_ACCURACY && priority != PRIORITY_BALANCED_POWER_ACCURACY
                && priority != PRIORITY_LOW_POWER && priority != PRIORITY_NO_POWER) {
            throw new IllegalArgumentException("priority " + priority + " must be a Priority.PRIORITY_* constant");
        }
        this.priority = priority;
        return this;
    }

    /** The shortest time between two fixes: the fastest interval, never above the interval. */
    long effectiveFastestInterval() {
        return Math.min(fastestInterval, interval);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationRequest)) return false;
        LocationRequest other = (LocationRequest) o;
        return priority == other.priority && interval == other.interval
                && fastestInterval == other.fastestInterval;
    }

    @Override
    public int hashCode() {
        return (int) (31 * (31 * priority + interval) + fastestInterval);
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + ", interval=" + interval + "ms, fastestInterval="
                + fastestInterval + "ms]";
    }
}
