/*
 * Supplies notification resources using the car drawables, and for labels reads entry 2 of
 * whichever string array resource id it is given.
 */
package com.galnodor.branding;

import android.content.Context;
import android.content.res.Resources;

import com.mobapps.client.fly.R;

public class CarNotificationConfig implements NotificationConfig {

    private Resources resources;

    public CarNotificationConfig(Context context){
        // Resources come from the context once, at construction, and serve every later label
        // lookup.
        resources = context.getResources();
    }

    @Override
    public String getLabel(int intValue) {
        // Index 2 means the array must have at least three entries, else
        // ArrayIndexOutOfBoundsException.
        return resources.getStringArray(intValue)[2];
    }

    @Override
    public int getNotificationIcon() {
        return R.drawable.car_ic_notification;
    }

    @Override
    public int getLogo() {
        return R.drawable.icon_car;
    }
}
