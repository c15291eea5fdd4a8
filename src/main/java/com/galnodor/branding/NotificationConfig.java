/*
 * Supplies a label from a string array resource plus notification icon and logo drawable ids.
 */
package com.galnodor.branding;

public interface NotificationConfig {

    public String getLabel(int intValue);
    public int getNotificationIcon();
    public int getLogo();

}
