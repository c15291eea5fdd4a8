package com.galnodor.models

/**
 * Gson target for the "referrer" and "referred" objects of the remote config. No code reads a
 * field of it yet, so it declares none and Gson skips every key.
 */
class ReferralUser
