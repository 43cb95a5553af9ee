/*
 * Creates a single process-wide factory that builds bean metadata, instantiates classes through
 * their public constructors and wraps any value in an IPojoIterator. A subclass named by a system
 * property can replace the default factory. Callers obtain the factory through getInstance and
 * then use its type helper, metadata and iterator methods. newPojoIterator picks the iterator from
 * the runtime class of the value, so arrays, iterators, iterables and single objects are all
 * walked with the same open, hasNext, next and close sequence.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.pojo;

import com.valmerio.eclipse.plugin.pojoodadriver.pojo.iterator.IPojoIterator;
import com.valmerio.eclipse.plugin.pojoodadriver.pojo.iterator.PojoArrayIterator;
import com.valmerio.eclipse.plugin.pojoodadriver.pojo.iterator.PojoDefaultIterator;
import com.valmerio.eclipse.plugin.pojoodadriver.pojo.iterator.PojoSingletonIterator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

public class PojoFactory {
	public static final String PROP_POJO_FACTORY = PojoFactory.class.getName();
	private static PojoFactory factory;
	
	/**
	 * Synchronized lazy creation means the first call fixes the instance for the whole process,
	 * and later changes to the property have no effect. A property equal to this class's own name
	 * is treated as unset.
	 */
	public static synchronized PojoFactory getInstance() {
		if (factory == null) {
			// A system property may name another factory class to instantiate instead of the default one
			String pojoFactoryClassName = System.getProperty(PROP_POJO_FACTORY);
			if (pojoFactoryClassName != null && !pojoFactoryClassName.equals(PROP_POJO_FACTORY)) {
				// A class that is missing or cannot be instantiated is ignored, and the default
				// factory created below is used instead.
				try {
					Class<?> pojoFactoryClass = Class.forName(pojoFactoryClassName);
					factory = (PojoFactory)pojoFactoryClass.newInstance();
				} catch (ClassNotFoundException ignore) {
				} catch (InstantiationException ignore) {
				} catch (IllegalAccessException ignore) {
				}
			}
			if (factory == null) {
				factory = new PojoFactory();
			}	
		}
		return factory;
	}
	protected PojoTypeHelper typeHelper;	
	protected PojoFactory() {
		typeHelper = new PojoTypeHelper();
	}	
	public PojoTypeHelper getPojoTypeHelper() {
		return typeHelper;
	}
	
	public PojoMetaData newPojoMetaData(Class<?> clazz) throws PojoException {
		return new PojoMetaData(clazz);
	}
	
	public Object newPojo(Class<?> clazz) throws PojoException, InvocationTargetException {
		// A null type array makes getConstructor select the public no-argument constructor, and
		// the empty varargs array passes no arguments.
		return newPojo(clazz, null);
	}
	
	public Object newPojo(Class<?> clazz, Class<?>[] argTypes, Object... argValues) throws PojoException, InvocationTargetException {
		try {
			// Only public constructors are found. Reflection failures are wrapped in
			// PojoException, while an exception thrown by the constructor itself surfaces as
			// InvocationTargetException.
			Constructor<?> constructor = clazz.getConstructor(argTypes);
			return constructor.newInstance(argValues);
		} catch (SecurityException e) {
			throw new PojoException(e);
		} catch (NoSuchMethodException e) {
			throw new PojoException(e);
		} catch (IllegalArgumentException e) {
			throw new PojoException(e);
		} catch (InstantiationException e) {
			throw new PojoException(e);
		} catch (IllegalAccessException e) {
			throw new PojoException(e);
		}
	}	
	
	public IPojoIterator newPojoIterator(Object pojo) {
		if (pojo != null) {
			Class<?> clazz = pojo.getClass();
			// Arrays are checked first, then Iterator, then Iterable. Anything else, including
			// null, becomes a singleton iterator, which yields no element for null.
			if (clazz.isArray()) {
				return new PojoArrayIterator(pojo);
			}
			else if (Iterator.class.isAssignableFrom(clazz)) {
				return new PojoDefaultIterator((Iterator<?>)pojo);
			}
			else if (Iterable.class.isAssignableFrom(clazz)) {
				return new PojoDefaultIterator(((Iterable<?>)pojo).iterator());
			}			
		}
		return new PojoSingletonIterator(pojo);
	}
}
