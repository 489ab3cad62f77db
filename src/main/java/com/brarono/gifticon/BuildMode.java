/*
 * Names the build modes DEV, STAGING and REAL as constants.
 */
package com.brarono.gifticon;

public enum BuildMode {
    DEV, STAGING, REAL
}
