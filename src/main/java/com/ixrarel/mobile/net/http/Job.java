package com.ixrarel.mobile.net.http;

/**
 * Job interface
 */
public interface Job {

}
