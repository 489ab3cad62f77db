/*
 * Looks up a public constructor by its parameter types and invokes it reflectively, returning null
 * instead of throwing when the lookup or the construction fails.
 */
package com.brarono.gifticon.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassUtil {
	
	public static Constructor getConstructor(Class clazzName, Class[] methodName) {
		
		Constructor ctor = null;
		try {
			ctor = clazzName.getConstructor(methodName);
		} catch (SecurityException | NoSuchMethodException e) {
		}
		// Null when no public constructor matches the parameter types.
		return ctor;
	}
	
	public static Object getInstance(Constructor ctor, Object... object){
		Object clazzInstance = null;
		try {
			clazzInstance = ctor.newInstance(object); 
		} catch (IllegalArgumentException | InstantiationException | IllegalAccessException
				| InvocationTargetException e) {
		}
		
		// Null if the arguments mismatch, the class is abstract or inaccessible, or the
		// constructor itself throws.
		return clazzInstance;
	}
}
