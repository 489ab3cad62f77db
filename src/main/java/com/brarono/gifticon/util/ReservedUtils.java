package com.brarono.gifticon.util;

/**
 * 예비 클래스
 */
public abstract class ReservedUtils {
}
