/*
 * Method-only marker annotation; TrackManager checks for it on a page's declared onResume method.
 */
package com.ixrarel.track.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface TrackAnnotation {


}
