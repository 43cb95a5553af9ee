/*
 * Caches the JavaBeans introspection of one class and reads property values from its instances,
 * either by position or by name. The constructor builds the descriptor array once, plus two maps
 * from each property name to its descriptor and to its array position. As a result, an index
 * obtained from getPropertyIndex addresses the same property as getProperty(int).
 */
package com.valmerio.eclipse.plugin.pojoodadriver.pojo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class PojoMetaData {
	private final BeanInfo beanInfo;
	private final PropertyDescriptor[] props;
	private final Map<String, PropertyDescriptor> propDescMap;
	private final Map<String, Integer> propIndexMap;
	
	public PojoMetaData(Class<?> clazz) throws PojoException {
		try {
			// Stopping the introspection at Object leaves out the class property that comes from
			// getClass.
			beanInfo = Introspector.getBeanInfo(clazz, Object.class);
		} catch (IntrospectionException e) {
			throw new PojoException(e);
		}
		props = beanInfo.getPropertyDescriptors();
		propDescMap = new HashMap<String, PropertyDescriptor>();
		propIndexMap = new HashMap<String, Integer>();
		// Each stored index equals the descriptor's slot in props, which keeps both maps
		// consistent with the array.
		for(int i = 0; i < props.length; i++) {
			final PropertyDescriptor prop = props[i];
			propDescMap.put(prop.getName(), prop);
			propIndexMap.put(prop.getName(), i);
		}
	}
	
	public Class<?> getType() {
		return beanInfo.getBeanDescriptor().getBeanClass();
	}
	public int getPropertyCount() {
		return props.length;		
	}
	public PropertyDescriptor getProperty(int index) {
		return props[index];
	}
	public PropertyDescriptor getProperty(String name) {
		return propDescMap.get(name);
	}
	public int getPropertyIndex(String name) {
		final Integer index = propIndexMap.get(name);
		// An unknown name gives -1 instead of null.
		return index != null ? index.intValue() : -1;
	}
	public Object getValue(Object obj, int index) throws PojoException {
		try {
			// A property without a getter has a null read method. The resulting
			// NullPointerException, like one caused by a null obj, is wrapped in PojoException.
			return getProperty(index).getReadMethod().invoke(obj);
		} catch (IllegalArgumentException e) {
			throw new PojoException(e);
		} catch (IllegalAccessException e) {
			throw new PojoException(e);
		} catch (InvocationTargetException e) {
			throw new PojoException(e);
		} catch (NullPointerException e) {
			throw new PojoException(e);
		}
	}
	public Object getValue(Object obj, String name) throws PojoException {
		try {
			// An unknown name also ends in a wrapped NullPointerException, because getProperty
			// returns null for it.
			return getProperty(name).getReadMethod().invoke(obj);
		} catch (IllegalArgumentException e) {
			throw new PojoException(e);
		} catch (IllegalAccessException e) {
			throw new PojoException(e);
		} catch (InvocationTargetException e) {
			throw new PojoException(e);
		} catch (NullPointerException e) {
			throw new PojoException(e);
		}			
	}
}
