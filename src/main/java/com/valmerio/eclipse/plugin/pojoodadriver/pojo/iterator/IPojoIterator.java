/*
 * Iteration contract over the values of a POJO source: call open, loop on hasNext and next, then
 * call close.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.pojo.iterator;

import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoException;

public interface IPojoIterator {
	void open() throws PojoException;
	boolean hasNext() throws PojoException;
	Object next() throws PojoException;
	void close() throws PojoException;
}
