package spdy;

/**
 * Stand-in for the headers of a SPDY reply (an HTTP library's name that no registry serves): the response bean
 * keeps a field of this type, which this app never fills.
 */
public class SpdyHeaders {
}
