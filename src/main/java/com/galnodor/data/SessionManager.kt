package com.galnodor.data

/**
 * The passenger's session and settings, read by many screens under this name.
 */
typealias SessionManager = com.galnodor.config.PassengerPrefs
