/*
 * Declares an empty class with no fields or methods.
 */
package com.brarono.gifticon.util;

public class SentinelHelper {
}
