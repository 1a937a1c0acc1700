package com.raizlabs.android.dbflow.config;

/**
 * Part of the small DBFlow replacement: a database, under its full name (members in d_2, its
 * obfuscated name). Each database of the app is a subclass.
 */
public abstract class DatabaseDefinition extends d_2 {
}
