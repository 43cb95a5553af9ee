/*
 * Checks that PojoFactory.getInstance builds the class named by the system property. The private
 * static factory field is cleared by reflection before and after, so a cached singleton neither
 * hides the property nor leaks into other tests.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.pojo;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class PojoFactoryTest {
	public static class OtherFactory extends PojoFactory {
	}

	private static void clearSingleton() throws Exception {
		Field factory = PojoFactory.class.getDeclaredField("factory");
		factory.setAccessible(true);
		factory.set(null, null);
	}

	@Test
	public void systemPropertyNamesTheFactoryClass() throws Exception {
		clearSingleton();
		System.setProperty(PojoFactory.PROP_POJO_FACTORY, OtherFactory.class.getName());
		try {
			assertTrue(PojoFactory.getInstance() instanceof OtherFactory);
		} finally {
			System.clearProperty(PojoFactory.PROP_POJO_FACTORY);
			clearSingleton();
		}
	}
}
