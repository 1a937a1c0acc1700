/*
 * Converts raw responses into result objects on the way in and, optionally, rewrites requests on
 * the way out, using the processor and transformer that a factory picks for each request. Inbound,
 * a Response goes to the processor, which appends results to a shared pending list. The first
 * pending item is then passed down the chain. Other inbound messages pass through untouched.
 */
package com.ixrarel.mobile.convert;

import com.ixrarel.mobile.convert.codec.ConversionException;
import com.ixrarel.mobile.convert.codec.ConverterFactory;
import com.ixrarel.mobile.convert.codec.Processor;
import com.ixrarel.mobile.convert.codec.Transformer;
import com.ixrarel.mobile.filter.PassThroughFilter;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.HttpResponse;
import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.request.Response;
import com.ixrarel.mobile.net.session.Session2;

import java.util.LinkedList;
import java.util.List;

public class ConvertingFilter extends PassThroughFilter {
	private final ConverterFactory converterFactory;

	/**
	 * Only the head item is removed per inbound call, so any extra results a processor adds stay
	 * here for later calls.
	 */
	private List<Object> pending = new LinkedList<Object>();

	public ConvertingFilter(ConverterFactory converterFactory) {
		if (converterFactory == null)
			throw new IllegalArgumentException("factory");
		this.converterFactory = converterFactory;
	}

	@Override
	public void filterInbound(FilterContext context, Session2 session,
			Request request, Object response) throws Exception {
		if (!(response instanceof Response)) {
			context.fireInbound(session, request, response);
		} else {
			Processor converter = converterFactory.getProcessor(request);
			try {
				converter.process(session, request, (Response) response,
						pending);
			} catch (Exception e) {
				// The chain catches this and sends it down the exception path from the head.
				throw new ConversionException(e);
			} finally {
				// The HTTP response is closed whether conversion succeeded or failed. It stays
				// open only when the requested type is a Class assignable to Response, because
				// then the raw response itself is the result.
				if (request instanceof HttpRequest && response instanceof HttpResponse) {
					HttpRequest  _request  = (HttpRequest)request;
					HttpResponse _response = (HttpResponse)response;
					if( _request.getResponseType() instanceof Class ){
						if( !Response.class.isAssignableFrom((Class<?>) _request.getResponseType()) )
							_response.close();
					}else{
						_response.close();
					}
				}
			}
			// A processor that added nothing, such as for a non-HTTP response, ends the inbound
			// path here.
			if (!pending.isEmpty()) {
				context.fireInbound(session, request, pending.remove(0));
			}
		}
	}

	@Override
	public void filterOutbound(FilterContext context, Object message,
			Session2 session) throws Exception {
		if (message instanceof Request) {
			Transformer transformer = converterFactory
					.getTransformer((Request) message);
			// A null transformer means the request goes out unchanged.
			if (transformer == null) {
				context.fireOutbound(message, session);
			} else {
				context.fireOutbound(
						transformer.transform(session, (Request) message),
						session);
			}
		} else {
			super.filterOutbound(context, message, session);
		}
	}
}
