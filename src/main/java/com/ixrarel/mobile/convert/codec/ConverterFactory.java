/*
 * Chooses, per request, the outbound transformer and inbound processor to apply.
 */
package com.ixrarel.mobile.convert.codec;

import com.ixrarel.mobile.net.request.Request;

public interface ConverterFactory {
	public Transformer getTransformer(Request request);

	public Processor getProcessor(Request request);
}
