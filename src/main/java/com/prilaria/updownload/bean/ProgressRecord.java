/*
 * Serializable holder pairing a public int code with an arbitrary payload object.
 */
package com.prilaria.updownload.bean;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class ProgressRecord implements Serializable {
	public int code;
	public Object payload;

	public ProgressRecord() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
