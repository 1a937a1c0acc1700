package com.ixrarel.mobile.android.util;

import java.lang.reflect.Field;

/**
 * Reflect Utils
 * 
 */
public final class ReflectUtil
{

	/**
	 * Set a value to a field on an object
	 */
	public static void setFieldValue(Object obj, Class<?> className, String fieldName, Object value)
			throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException
	{
		// Only fields declared on className itself are found, not inherited ones.
		Field field = className.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(obj, value);
	}

}
