/*
 * Adapts a standard Iterator to IPojoIterator. Because open and close do nothing, the underlying
 * iterator is consumed once and cannot be restarted.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.pojo.iterator;

import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoException;

import java.util.Iterator;

public class PojoDefaultIterator implements IPojoIterator {
	private final Iterator<?> iterator;
	public PojoDefaultIterator(Iterator<?> iterator) {
		this.iterator = iterator;
	}
	@Override
	public void open() throws PojoException {
	}
	@Override
	public boolean hasNext() throws PojoException {
		// A null iterator is treated as empty.
		if (iterator != null && iterator.hasNext()) {
			return true;
		}
		return false;
	}
	@Override
	public Object next() throws PojoException {
		return iterator.next();
	}
	@Override
	public void close() throws PojoException {
	}
}
