/*
 * Wraps an AspectJ around-advice closure. Its run method casts the captured state array's first
 * two entries to the activity and the join point, calls
 * VideoPlayerActivity.restorePlaybackOnResume, and returns null.
 */
package com.teldalin.campo.view;

import cn.dalderel.nuwa.Hack;

public class VideoPlayerTask extends org.aspectj.runtime.internal.AroundClosure {

	public VideoPlayerTask(Object[] state) {
		super(state);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		VideoPlayerActivity.restorePlaybackOnResume((VideoPlayerActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
		return null;
	}
}
