package com.ixrarel.mobile.android.db.helper;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.g.b.f_2;

public class EcircleDBOpenHelper extends BaseDBOpenHelper {

	public EcircleDBOpenHelper(d_2 databaseDefinition, f_2 helperListener) {
		super(databaseDefinition, helperListener);
	}

	@Override
	protected String getDatabaseName() {
		// The file name is tied to the signed-in user, so each jid gets its own database. There is
		// no user to derive a name from before the session has a jid.
		String jid = UserSession.getInstance().getJid();
		if (jid == null) {
			Logger.f("BaseDBOpenHelper", "cannot get database name, jid is null!", new Object[0]);
			// Thrown instead of opening a database under a shared default name.
			throw new IllegalStateException(" jid is null!!!");
		}
		return jid + "_ecircle.db";
	}

}
