package com.ixrarel.c.db;

import android.content.Context;
import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 *
 * ✘⁎ ヾ☞ @info: 网盘数据库管理类:
 * 1) 创建用户目录
 * 2) 存放用户数据库
 */
public class NetdiskDbManager {
	NetDiskDatabase store = null;
	Context appContext = null;
	String dbSuffix = "_netdisk";

	private static NetdiskDbManager instance = null;

	public static NetdiskDbManager getInstance(NetDiskDatabase store,
			Context appContext) {
		// The null check is repeated inside the lock, so only one thread constructs an instance.
		// Later calls return the first instance and ignore the arguments they pass.
		if (instance==null) {
			synchronized (NetdiskDbManager.class) {
				if (instance==null) {
					instance = new NetdiskDbManager(store, appContext);
				}
			}
		}

		return instance;
	}

	public void release(){
		// Clearing the singleton makes the next getInstance build a fresh manager around whatever
		// store is passed to it.
		instance = null;
		if (store!=null) {
			store.closeDatabase();
			store = null;
		}
	}
	
	private NetdiskDbManager(NetDiskDatabase store, Context appContext){
		this.store = store;
		// Holding the application context instead of the caller's context keeps an Activity from
		// being retained by this singleton.
		this.appContext = appContext.getApplicationContext();
	}
	
	/**
	 * 初始化用户数据库
	 * @param accountId
	 */
	public synchronized void initUserDB(String accountId){
		Logger.debug("netdisk initUserDB  instance " + this
				+ " thread id ="+Thread.currentThread().getId());

		// With accountId "42" the file is named "42_netdisk.db", which gives one database per
		// account.
		String dbName = accountId + dbSuffix + ".db";

		File dbFile = appContext.getDatabasePath(dbName);

		// A fresh account gets the bundled empty NetworkDisk.db copied from assets. Any failure
		// during the copy is swallowed and the partly written file is removed.
		if(!dbFile.exists()) {
			InputStream dbSourceStream = null;
			FileOutputStream os = null;
			try {
				dbFile.createNewFile();
				//从assets目录中复制一个空的数据库文件到app数据库目录下
				dbSourceStream = appContext.getAssets().open("NetworkDisk.db");
				os = new FileOutputStream(dbFile);
				int count = 0;
				byte[] buffer = new byte[1024 * 2];
				while ((count = dbSourceStream.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				dbSourceStream.close();
				os.close();
			} catch (Exception e) {
				IoUtils.closeQuietly(dbSourceStream);
				IoUtils.closeQuietly(os);
				dbFile.delete();
			}
		}

		// The store is closed before opening only when it currently holds a different database
		// name.
		if (!dbName.equals(store.getUserId())) {
			store.closeDatabase();
		}

		if (store.openDatabase(dbName)) {
			// Config key 1 holds the schema version. Each known version is upgraded step by step
			// along its chain, and an empty or unknown version gets no upgrade.
			String dbVer = store.getConfigValue(1);
			Logger.debug("netdisk dbVer %s",dbVer);
			if (!TextUtils.isEmpty(dbVer)) {
				if ("1.0.0".equals(dbVer)) {
					store.upgradeTo110();
					store.upgradeTo111();
					store.upgradeTo112();
				}

				else if("1.1.0".equals(dbVer))
				{
					store.upgradeTo111();
					store.upgradeTo112();
				}

				else if("1.1.1".equals(dbVer))
				{
					store.upgradeTo112();
				}
			}
		}

	}

	public void createUserDirs(String accountId) {
		// The resulting layout is baseDir/accountId/netdisk, with a Temp subfolder inside it.
		String baseDir = AppUtils.baseDir+ File.separator
				+accountId+ "/netdisk";
		File f = new File(baseDir);
		ensureDir(f);
		f = new File(baseDir+"/Temp/");
		ensureDir(f);
	}

	private void ensureDir(File f) {
		if (!f.exists()) {
			f.mkdirs();
		}
	}
}
