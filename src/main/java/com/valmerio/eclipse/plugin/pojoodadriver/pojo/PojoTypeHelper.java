/*
 * Classifies Java classes for the driver. It answers three questions: whether a class is a simple
 * scalar or a nested bean, what element class a container holds, and which java.sql.Types code
 * describes a value class. Each check is an ordered series of isAssignableFrom tests, so a
 * subclass gets the same answer as its supertype.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.pojo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PojoTypeHelper {
	/**
	 * Primitives, strings, numbers, booleans, dates and calendars count as simple. Every other
	 * class, including arrays and collections, is complex.
	 */
	public boolean isComplexType(Class<?> clazz) {
		if (clazz.isPrimitive()) {
			return false;
		}
		else if (String.class.isAssignableFrom(clazz)) {
			return false;
		}
		else if (Number.class.isAssignableFrom(clazz)) {
			return false;
		}
		else if (Boolean.class.isAssignableFrom(clazz)) {
			return false;
		}
		else if (Date.class.isAssignableFrom(clazz)) {
			return false;
		}
		else if (Calendar.class.isAssignableFrom(clazz)) {
			return false;
		}
		return true;
	}	
	public Class<?> getComponentClass(Class<?> clazz) {
		Class<?> componentType = clazz.getComponentType();
		if (componentType != null) {
			clazz = componentType;
		}
		else if (List.class.isAssignableFrom(clazz)) {
			clazz = getGenericType(clazz, 0);
		}
		else if (Iterator.class.isAssignableFrom(clazz)) {
			clazz = getGenericType(clazz, 0);			
		}
		return clazz;		
	}
	public Class<?> getGenericType(Class<?> clazz, int index) {
		Type type = clazz.getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type[] types = ((ParameterizedType)type).getActualTypeArguments();
			// Only concrete Class arguments are accepted. Wildcards, type variables and nested
			// parameterized types fall back to Object.
			if (types != null && types.length > index && types[index] instanceof Class) {
				return (Class<?>)types[index];
			}
		}
		return Object.class;
	}
	
	public int getSqlType(Class<?> clazz) {
		// Only these classes and their subclasses map to specific codes. For example, Long or
		// int.class fall through to JAVA_OBJECT.
		if (String.class.isAssignableFrom(clazz)) {
			return Types.CHAR;
		}
		else if (Integer.class.isAssignableFrom(clazz)) {
			return Types.INTEGER;
		}
		else if (Double.class.isAssignableFrom(clazz)) {
			return Types.DOUBLE;
		}
		else if (BigDecimal.class.isAssignableFrom(clazz)) {
			return Types.DECIMAL;
		}
		else if (java.sql.Date.class.isAssignableFrom(clazz)) {
			return Types.DATE;
		}
		else if (Time.class.isAssignableFrom(clazz)) {
			return Types.TIME;
		}
		else if (Timestamp.class.isAssignableFrom(clazz)) {
			return Types.TIMESTAMP;
		}
		else if (Boolean.class.isAssignableFrom(clazz)) {
			return Types.BOOLEAN;
		}
		return Types.JAVA_OBJECT;
	}	
}
