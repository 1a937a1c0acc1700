/*
 * Holds one process-wide handle to the DBFlow setup for the EcircleMigrations database. init must
 * run before any database use. closeDatabase shuts the database down: it stops queued
 * transactions, closes the connection, and drops prepared statements and cached models.
 */
package com.teldalin.ecircle.database;

import android.content.Context;

import com.ixrarel.mobile.android.db.EcircleMigrations;
import com.ixrarel.mobile.android.db.helper.EcircleDBOpenHelper;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

public class DatabaseManager {
	Context context = null;
	private static volatile DatabaseManager instance;

	private DatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked locking on a volatile field creates a single instance; only the first
	 * caller's context is kept.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseManager.class) {
				if (instance == null) {
					instance = new DatabaseManager(context);
				}
			}
		}
		return instance;
	}

	public void init() {
		FlowConfig config = new FlowConfig.Builder(context)
				.addDatabaseConfig(new DatabaseConfig.Builder(EcircleMigrations.class).openHelper(new DatabaseConfig.OpenHelperCreator() {
					@Override
					public OpenHelper createHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener callback) {
						return new EcircleDBOpenHelper(databaseDefinition, callback);
					}
				}).build()).build();
		FlowManager.init(config);
	}

	private void clearDatabase(Class clazz) {
		//  custom closing code
		DatabaseDefinition databaseDefinition = FlowManager.getDatabase(clazz);
		// The queue is stopped before the helper closes, so no pending transaction runs on a
		// closed database.
		databaseDefinition.getTransactionManager().stopQueue();
		databaseDefinition.getHelper().closeDB();
		for (ModelAdapter table : databaseDefinition.getModelAdapters()) {
			table.closeInsertStatement();
			table.closeCompiledStatement();
			if (table.cachingEnabled()) {
				table.getModelCache().clear();
			}
		}
	}

	public void closeDatabase() {
		clearDatabase(EcircleMigrations.class);
	}
}
