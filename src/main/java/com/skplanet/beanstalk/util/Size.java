/*
 * Mutable integer width and height pair, set from two ints or copied from another Size; the fields
 * are package-private, so classes in this package can read them directly.
 */
package com.skplanet.beanstalk.util;

public class Size {
	int width;
	int height;

	public Size() {
		width = 0;
		height = 0;
	}

	public void set(int w, int h) {
		width = w;
		height = h;
	}

	public Size(int w, int h) {
		width = w;
		height = h;
	}

	public void set(Size o) {
		width = o.width;
		height = o.height;
	}

	public Size(Size o) {
		width = o.width;
		height = o.height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
