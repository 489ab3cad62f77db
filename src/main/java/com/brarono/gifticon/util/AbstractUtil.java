/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.brarono.gifticon.util;

abstract public class AbstractUtil {
}
