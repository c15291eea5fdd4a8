/*
 * Supplies notification resources using the moto drawables, and for labels reads entry 1 of the
 * given string array resource.
 */
package com.galnodor.branding;

import android.content.Context;
import android.content.res.Resources;

import com.mobapps.client.fly.R;

public class MotoAltNotificationConfig implements NotificationConfig {

    private Resources resources;

    public MotoAltNotificationConfig(Context context){
        // Resources are taken from the context once and reused for every label lookup.
        resources = context.getResources();
    }

    @Override
    public String getLabel(int intValue) {
        // Index 1 means the array needs at least two entries, else ArrayIndexOutOfBoundsException.
        return resources.getStringArray(intValue)[1];
    }

    @Override
    public int getNotificationIcon() {
        return R.drawable.ic_notification;
    }

    @Override
    public int getLogo() {
        return R.drawable.mark_moto;
    }
}
