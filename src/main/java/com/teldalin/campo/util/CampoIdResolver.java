/*
 * Returns whatever ChannelManager.parseVersionMajor yields for the given version string.
 */
package com.teldalin.campo.util;

import app.channel.ChannelManager;

public class CampoIdResolver {
	
	public static int resolveId(String version){
		return ChannelManager.parseVersionMajor(version);
	}
}
