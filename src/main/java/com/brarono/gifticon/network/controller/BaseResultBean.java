/*
 * Default values describe a failure until the caller marks success; named extra results go in
 * resultObjects.
 */
package com.brarono.gifticon.network.controller;

import java.io.Serializable;
import java.util.Hashtable;

public class BaseResultBean implements Serializable {

	public boolean isSuccess = false;

	public int resultCode = 99999;

	public String resultMessage = "FAILED";

	public Hashtable<String, Object> resultObjects = new Hashtable<String, Object>();

}
