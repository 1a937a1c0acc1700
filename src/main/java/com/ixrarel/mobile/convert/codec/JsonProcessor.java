/*
 * Turns an HTTP response into the object type its request asks for and appends that object to the
 * output list.
 */
package com.ixrarel.mobile.convert.codec;

import com.google.gson.GsonBuilder;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.HttpResponse;
import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.request.Response;
import com.ixrarel.mobile.net.session.Session2;

import java.util.List;

public class JsonProcessor implements Processor {

	private com.google.gson.Gson gson;

	public JsonProcessor() {
		gson = new GsonBuilder().disableHtmlEscaping().setLenient().create();
	}

	@Override
	public void process(Session2 session, Request request, Response response,
			List<Object> output) throws Exception {
		// The cast requires every request to be an HttpRequest; another Request type throws
		// ClassCastException.
		HttpRequest _request = (HttpRequest) request;
		
		if (response instanceof HttpResponse) {
			HttpResponse _response = (HttpResponse) response;
			// A raw Class target gets two special cases: a Response type yields the response
			// object as is, and String reads the body as text. Parameterized types and other
			// classes fall through to Gson.
			if (_request.getResponseType() instanceof Class) {
				Class<Response> rawType = Response.class;
				Class<?> type = (Class<?>) _request.getResponseType();
				
				if (rawType.isAssignableFrom(type)) {
					output.add(response);
					return;
				} else if (String.class.isAssignableFrom(type)) {
					output.add(_response.readString());
					return;
				}
			}
		
			// Gson reads the body stream into the requested type. A response that is not an
			// HttpResponse adds nothing to output.
			com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(_response.getReader());
			
			output.add(gson.getAdapter(com.google.gson.reflect.TypeToken.get(_request.getResponseType())).read(reader));
		}
	}
}
