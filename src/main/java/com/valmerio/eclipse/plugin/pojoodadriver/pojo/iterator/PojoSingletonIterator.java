/*
 * Presents one object as a sequence of at most one element. A null object yields nothing.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.pojo.iterator;

import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoException;

public class PojoSingletonIterator implements IPojoIterator {
	private Object obj;			
	public PojoSingletonIterator(Object obj) {
		this.obj = obj;
	}
	@Override
	public void open() throws PojoException {
	}	
	@Override
	public boolean hasNext() throws PojoException {
		if (obj != null) {
			return true;
		}
		return false;
	}
	@Override
	public Object next() throws PojoException {
		final Object result = obj;
		// Clearing the field makes the second hasNext return false. Close also clears it, so a
		// closed iterator stays empty.
		obj = null;
		return result;
	}
	@Override
	public void close() throws PojoException {
		obj = null;
	}
}
