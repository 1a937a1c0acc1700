/*
 * Prepares the local MGTPub.db file. A lazily created singleton keeps the database helper and the
 * application context. upgradeDatabase migrates an existing file according to the version value
 * read from the helper, then always calls copyDatabaseFromAssets, which copies the bundled asset
 * only when no file exists and reopens the helper. A migration that throws deletes the file, so
 * that copy step recreates it.
 */
package app.database;

import android.content.Context;

import mgt.db.MgtPubDatabase;

import cn.dalderel.nuwa.Hack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 应用程序数据库初始化
 */
public class DatabaseInitializer {

	// 数据库管理类
	MgtPubDatabase dbHelper = null;
	Context appContext = null;
	private static DatabaseInitializer instance = null;

	/**
	 * 生成单例对象
	 * @return
	 */
	public static DatabaseInitializer getInstance(MgtPubDatabase mgtPubDatabase, Context context) {
		// Only the first call's arguments are used; later calls return the existing instance and
		// ignore theirs.
		if(instance == null) {
			synchronized (DatabaseInitializer.class) {
				if(instance == null) {
					instance = new DatabaseInitializer(mgtPubDatabase,context);
				}
			}
		}
		return instance;
	}


	private DatabaseInitializer(MgtPubDatabase mgtPubDatabase, Context context) {
		this.dbHelper = mgtPubDatabase;
		// Keeps the application context, so the long-lived singleton does not hold on to a
		// shorter-lived context that was passed in.
		this.appContext = context.getApplicationContext();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 初始化数据库
	 */
	public void upgradeDatabase() {
		final String dbname = "MGTPub.db";
		File dbFile = appContext.getDatabasePath(dbname);
		if (dbFile.exists()) {
			// 处理升级
			// 关闭数据库链接
			if(dbHelper != null){
				dbHelper.closeDatabase();
			}
			// 打开数据库
			dbHelper.openDatabase(dbname);
			// 查询版本信息
			String dbVersion = dbHelper.getConfig(1);
			// 升级
			try{
				// Steps build on each other by version: null gets the permission table, the news
				// table and the login-url columns; "1.1.0" gets the last two; "1.2.0" gets only
				// the columns; any other value gets nothing.
				if(dbVersion == null){
					// 创建权限表、创建资讯表、升级列表
					dbHelper.createPermTable();
					dbHelper.createNewsTable();
					dbHelper.addLoginUrlColumns();
				} else if(dbVersion.equals("1.1.0")) {
					// 创建资讯表、升级列表
					dbHelper.createNewsTable();// 创建资讯表
					dbHelper.addLoginUrlColumns();// 升级列表
				} else if(dbVersion.equals("1.2.0")) {
					dbHelper.addLoginUrlColumns();// 升级列表
				}
			} catch(Exception e) {
				dbHelper.closeDatabase();// 关闭数据库
				// Once the file is deleted, dbFile.exists() is false, so the copy step that
				// follows replaces it with the asset copy.
				dbFile.delete();// 删除数据库以便重新创建数据库
			}
		}
		// 创建
		copyDatabaseFromAssets(dbFile);
	}
	/**
	 * 从Asset下拷贝
	 */
	public void copyDatabaseFromAssets(File dbFile) {
		if (!dbFile.exists()) {// 数据库不存在
			// 使用输入输出流，从asset复制到手机上
			InputStream isA = null;
			FileOutputStream fosTo = null;
			try {
				dbFile.createNewFile();// 创建文件
				isA = appContext.getAssets().open("MGTPub.db");// 打开asset中的数据库文件
				fosTo = new FileOutputStream(dbFile);// 文件输出流
				byte buff[] = new byte[2048];
				int len = 0;
				// 将数据文件拷贝
				while ((len = isA.read(buff)) > 0) {
					fosTo.write(buff, 0, len);// 写字节
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Removing the partial file makes the next call retry the copy instead of opening
				// a truncated database.
				dbFile.delete();// 删除不完整的数据库文件
			} finally {
				try {
					fosTo.close();// 关闭输出流
				} catch (Exception e) {
				}
				try {
					isA.close();// 关闭输入流
				} catch (Exception e) {
				}
			}
		}
		// 重新打开数据库
		if(dbHelper != null){
			dbHelper.closeDatabase();// 先关闭数据库
		}
		// 打开数据库
		dbHelper.openDatabase("MGTPub.db");
	}

}
