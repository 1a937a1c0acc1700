package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Part of the small DBFlow replacement: the obfuscated name of BaseModel (members there).
 */
public class a_2 extends BaseModel {
}
