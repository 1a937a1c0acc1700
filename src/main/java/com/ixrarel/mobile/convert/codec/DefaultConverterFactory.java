/*
 * Supplies no transformer, so requests go out unchanged, and one shared JSON processor for every
 * request.
 */
package com.ixrarel.mobile.convert.codec;

import com.ixrarel.mobile.net.request.Request;

public class DefaultConverterFactory implements ConverterFactory {
	private Processor processor = new JsonProcessor();

	@Override
	public Transformer getTransformer(Request request) {
		return null;
	}

	@Override
	public Processor getProcessor(Request request) {
		return processor;
	}

}
