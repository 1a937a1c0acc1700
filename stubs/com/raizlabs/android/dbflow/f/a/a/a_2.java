package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Part of the small DBFlow replacement: the obfuscated name of IProperty.
 */
public interface a_2<P> extends IProperty<P> {
}
