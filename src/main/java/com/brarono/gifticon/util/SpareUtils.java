/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.brarono.gifticon.util;

public abstract class SpareUtils {
}
