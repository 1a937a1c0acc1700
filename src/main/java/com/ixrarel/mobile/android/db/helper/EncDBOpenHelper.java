/*
 * Names the database file after the current session: the jid plus "_enc.db", so jid "u1" gives
 * "u1_enc.db".
 */
package com.ixrarel.mobile.android.db.helper;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;

public class EncDBOpenHelper extends BaseDBOpenHelper {

	public EncDBOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener helperListener) { super(databaseDefinition, helperListener); }

	@Override
	protected String getDatabaseName() {
		String jid = UserSession.getInstance().getJid();
		// Without a jid there is no per-user name, so opening stops with an IllegalStateException
		// after a log call.
		if (jid == null) {
			Logger.f("BaseDBOpenHelper", "cannot get database name, jid is null!", new Object[0]);
			throw new IllegalStateException(" jid is null!!!");
		}
		return jid + "_enc.db";
	}
}
