/*
 * Checked exception wrapping a failure raised while converting a response.
 */
package com.ixrarel.mobile.convert.codec;

public class ConversionException extends Exception {
	public ConversionException() {
	}

	public ConversionException(Throwable throwable) {
		super(throwable);
	}
}
