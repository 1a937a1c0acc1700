package com.teldalin.campo.view;

import cn.dalderel.nuwa.Hack;

public class VideoPlayerTask extends org.a.b.a.a_2 {

	public VideoPlayerTask(Object[] state) {
		super(state);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Object a(Object[] args) {
		// Element 0 must be the activity and element 1 the join point, or the casts below throw
		// ClassCastException.
		Object[] state = this.a;
		VideoPlayerActivity.restorePlaybackOnResume((VideoPlayerActivity) state[0], (org.a.a.a_2) state[1]);
		return null;
	}
}
