package com.raizlabs.android.dbflow.g.b;

import com.raizlabs.android.dbflow.structure.database.OpenHelper;

/**
 * Part of the small DBFlow replacement: the obfuscated name of OpenHelper.
 */
public interface l_2 extends OpenHelper {
}
