package com.raizlabs.android.dbflow.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small DBFlow replacement: the databases of an app. The app's own holder,
 * com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder (what DBFlow's annotation processor
 * would write), lists them; FlowManager.init loads it.
 */
public abstract class DatabaseHolder {
    private final List<DatabaseDefinition> definitions = new ArrayList<>();

    protected void add(DatabaseDefinition definition) {
        definitions.add(definition);
    }

    public List<DatabaseDefinition> getDatabaseDefinitions() {
        return definitions;
    }
}
