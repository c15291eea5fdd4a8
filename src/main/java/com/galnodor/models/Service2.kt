package com.galnodor.models

/**
 * Gson model stored as the current ride's service. Callers only store and clear it and never read
 * a field, so it declares none and a stored value serialises as "{}".
 */
class Service2
