/*
 * Describes a file by id and name plus three string-keyed maps (versions, shareIn, shareOut).
 * These are built from the nested FileVersion type (version id, URL, time) and FileShare type
 * (share id, name, owner, create and expiry times, permission), and every time is kept as a
 * string.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.HashMap;

public final class FileInfo extends DeepCopyable {

	public FileInfo() {
	}

	public String fileId = null;

	public String fileName = null;

	public static final class FileVersion extends DeepCopyable {

		public FileVersion() {
		}

		public String versionId = null;

		public String url = null;

		public String time = null;
	}

	/**
	 * All three maps stay null until assigned, so readers must check for null before any lookup.
	 */
	public HashMap<String, FileShare> versions = null;

	public static final class FileShare extends DeepCopyable {

		public FileShare() {
		}

		public String shareId = null;

		public String name = null;

		public String owner = null;

		public String createTime = null;

		public String expireTime = null;

		public String permission = null;
	}

	public HashMap<String, FileVersion> shareIn = null;

	public HashMap<String, FileVersion> shareOut = null;
}
