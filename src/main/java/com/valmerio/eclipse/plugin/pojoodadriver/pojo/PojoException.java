package com.valmerio.eclipse.plugin.pojoodadriver.pojo;

/**
 * Checked exception of the pojo classes; the impl classes wrap it in OdaException.
 */
public class PojoException extends Exception {
	private static final long serialVersionUID = 1L;
	public PojoException(Throwable cause) {
		super(cause);
	}
}
