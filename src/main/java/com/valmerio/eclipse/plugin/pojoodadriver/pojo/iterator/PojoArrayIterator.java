/*
 * Walks any array, primitive or object, element by element through java.lang.reflect.Array, which
 * boxes primitive elements.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.pojo.iterator;

import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoException;

import java.lang.reflect.Array;

public class PojoArrayIterator implements IPojoIterator {
	private final Object array;
	private int index;			
	public PojoArrayIterator(Object array) {
		this.array = array;
		this.index = 0;
	}
	@Override
	public void open() throws PojoException {
		// Both open and close rewind to the first element, so the same array can be iterated
		// again.
		index = 0;
	}	
	@Override
	public boolean hasNext() throws PojoException {
		if (index < Array.getLength(array)) {
			return true;
		}
		return false;
	}
	@Override
	public Object next() throws PojoException {
		return Array.get(array, index++);
	}
	@Override
	public void close() throws PojoException {
		index = 0;
	}
}
