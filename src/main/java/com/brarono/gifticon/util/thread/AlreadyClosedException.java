/*
 * Checked exception with no fields, message or constructors of its own.
 */
package com.brarono.gifticon.util.thread;

public class AlreadyClosedException extends Exception {
}
