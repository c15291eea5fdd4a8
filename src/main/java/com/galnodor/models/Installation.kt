package com.galnodor.models

/**
 * The driver's device as read from its Parse installation. Both values are null when that
 * installation lacks either key.
 */
class Installation(val deviceType: String?, val appVersion: String?)
