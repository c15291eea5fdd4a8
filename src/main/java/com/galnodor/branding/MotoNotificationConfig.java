/*
 * Supplies notification resources using the moto drawables, and for labels reads entry 3 of the
 * given string array resource.
 */
package com.galnodor.branding;

import android.content.Context;
import android.content.res.Resources;

import com.mobapps.client.fly.R;

public class MotoNotificationConfig implements NotificationConfig {

    private Resources resources;

    public MotoNotificationConfig(Context context){
        // Resources are taken from the context once and reused for every label lookup.
        resources = context.getResources();
    }

    @Override
    public String getLabel(int intValue) {
        // Index 3 means the array needs at least four entries, else
        // ArrayIndexOutOfBoundsException.
        return resources.getStringArray(intValue)[3];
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
