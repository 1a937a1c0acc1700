/*
 * Single-method contract that turns an HttpResponse into an HttpRequest; HttpConfig stores one.
 */
package com.ixrarel.mobile.net.http;

import java.io.IOException;

/**
 * Type converter
 */
public interface Converter {

    HttpRequest convert(HttpResponse src) throws IOException;
}
