package com.galnodor.data

/**
 * The remote configuration, read by many screens under this name.
 */
typealias AppConfigCloud = com.galnodor.config.AppConfig
