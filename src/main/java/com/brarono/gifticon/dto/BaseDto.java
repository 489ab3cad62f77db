/*
 * Empty Serializable base type, which HotDealDto extends to become serializable.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class BaseDto implements Serializable {

}
