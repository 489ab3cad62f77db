package com.cysanix.pushplanet;

/**
 * Common type of the push channel adaptors.
 */
interface PushChannelAdaptor {

}
