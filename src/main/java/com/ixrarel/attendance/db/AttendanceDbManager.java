/*
 * Keeps one shared manager around a database helper for the current user. getInstance builds the
 * first instance and returns it afterwards, and release drops it and closes the helper.
 * initDatabase copies a bundled asset database to a per-user file the first time, reopens the
 * helper on that file and runs the schema upgrades still pending for the stored version.
 * createDirectories prepares the user's attendance folders.
 */
package com.ixrarel.attendance.db;

import android.content.Context;

import com.ixrarel.mobile.android.config.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AttendanceDbManager {
	private static AttendanceDbManager instance = null;
	AttendanceDatabase dbHelper = null;

	Context context = null;

	private AttendanceDbManager(AttendanceDatabase db, Context c) {
		this.dbHelper = db;
		this.context = c;
	}

	/**
	 * The arguments are used only on the first call; later calls return the existing instance even
	 * if db or c differ.
	 */
	public static AttendanceDbManager getInstance(AttendanceDatabase db, Context c) {
		if (instance == null) {
			instance = new AttendanceDbManager(db, c);
		}
		return instance;
	}

	/**
	 * Clearing the static reference lets the next getInstance build a fresh manager; this
	 * instance's helper is null afterwards, so initDatabase must not be called on it.
	 */
	public void release() {
		instance = null;
		if (this.dbHelper != null) {
			this.dbHelper.close2();
			this.dbHelper = null;
		}
	}

	public void initDatabase(String userJid) {
		// For userJid "u1" this is "u1_attendance.db" inside the app's database directory.
		String dbFileName = userJid + "_attendance.db";
		File f = this.context.getDatabasePath(dbFileName);
		if (!f.exists()) {
			try {
				// Any failure while copying is swallowed after the partial file is removed, and
				// opening is still attempted.
				f.createNewFile();

				// Copies the asset in 2048-byte chunks until read reports end of stream.
				try (InputStream is = this.context.getAssets().open("Attendance.db");
						FileOutputStream os = new FileOutputStream(f)) {
					byte[] buf = new byte[2048];
					int len;
					while ((len = is.read(buf)) > 0) {
						os.write(buf, 0, len);
					}
				}
			} catch (Exception ignored) {
				f.delete();
			}
		}
		// Closing first makes the helper switch to this user's file, even if it was already open
		// on another.
		this.dbHelper.close2();
		if (this.dbHelper.open(dbFileName)) {
			// Config key 1 holds the schema version; null counts as the oldest version. Each
			// branch runs the remaining steps in ascending order, so "1.3.0" runs 140, 150 and
			// 160. Any other value, such as "1.6.0", runs none, and nothing runs if open fails.
			String ver = this.dbHelper.getConfigValue(1);
			if (ver == null) {
				this.dbHelper.upgradeTo110();
				this.dbHelper.upgradeTo120();
				this.dbHelper.upgradeTo130();
				this.dbHelper.upgradeTo140();
				this.dbHelper.upgradeTo150();
				this.dbHelper.upgradeTo160();
			} else if ("1.1.0".equals(ver)) {
				this.dbHelper.upgradeTo120();
				this.dbHelper.upgradeTo130();
				this.dbHelper.upgradeTo140();
				this.dbHelper.upgradeTo150();
				this.dbHelper.upgradeTo160();
			} else if ("1.2.0".equals(ver)) {
				this.dbHelper.upgradeTo130();
				this.dbHelper.upgradeTo140();
				this.dbHelper.upgradeTo150();
				this.dbHelper.upgradeTo160();
			} else if ("1.3.0".equals(ver)) {
				this.dbHelper.upgradeTo140();
				this.dbHelper.upgradeTo150();
				this.dbHelper.upgradeTo160();
			} else if ("1.4.0".equals(ver)) {
				this.dbHelper.upgradeTo150();
				this.dbHelper.upgradeTo160();
			}else if ("1.5.0".equals(ver)) {
				this.dbHelper.upgradeTo160();
			}
		}
	}

	/**
	 * Creates baseDir/userJid/attendance and its Temp subfolder; mkdirs results are not checked.
	 */
	public void createDirectories(String userJid) {
		String filePath = AppUtils.baseDir + "/" + userJid + "/attendance";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(filePath + "/Temp/");
		if (!file.exists()) {
			file.mkdirs();
		}
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
