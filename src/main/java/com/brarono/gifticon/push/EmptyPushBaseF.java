/*
 * Abstract class with no members, giving subclasses nothing to inherit.
 */
package com.brarono.gifticon.push;

public abstract class EmptyPushBaseF
{
}
