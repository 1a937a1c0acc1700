/*
 * Maps DnsInfo objects to the SQLite table MS_DNS as a DBFlow ModelAdapter, supplying its SQL,
 * binding the two fields to placeholders and reading rows back. Each Object overload casts and
 * delegates to its typed counterpart. Both columns make up the primary key, so one domain can have
 * several rows, one per IP, and update, delete and exists all match on the full pair.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public final class DnsInfoAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> domain = new com.raizlabs.android.dbflow.sql.language.property.Property(DnsInfo.class, "Domain");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> ip = new com.raizlabs.android.dbflow.sql.language.property.Property(DnsInfo.class, "IP");
    /**
     * Same order as the insert column list: Domain, then IP.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{domain, ip};

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        // Casts and forwards to the typed overload, like the other Object overloads; a non-DnsInfo
        // model throws ClassCastException.
        return getPrimaryConditionClause((DnsInfo) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model) {
        bindToDeleteStatement(wrapper, (DnsInfo) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model, int start) {
        bindToInsertValues(wrapper, (DnsInfo) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (DnsInfo) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((DnsInfo) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model) {
        bindToUpdateStatement(wrapper, (DnsInfo) model);
    }

    public DnsInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // never runs; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<DnsInfo> getModelClass() {
        return DnsInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`MS_DNS`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // With INSERT OR REPLACE, inserting a pair already stored replaces that row instead of
        // failing on the key.
        return "INSERT OR REPLACE INTO `MS_DNS`(`Domain`,`IP`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Every column is part of the key, so SET writes back the same two values the WHERE clause
        // matches on.
        return "UPDATE `MS_DNS` SET `Domain`=?,`IP`=? WHERE `Domain`=? AND `IP`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MS_DNS` WHERE `Domain`=? AND `IP`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Composite key over Domain and IP; a second IP for the same domain is a new row, not a
        // conflict.
        return "CREATE TABLE IF NOT EXISTS `MS_DNS`(`Domain` TEXT, `IP` TEXT, PRIMARY KEY(`Domain`, `IP`))";
    }

    public final DnsInfo newInstance() {
        return new DnsInfo();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // The name is quoted before matching, so Domain and `Domain` both resolve; any other
        // spelling throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`Domain`":
                return domain;
            case "`IP`":
                return ip;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Reads both columns by name, falling back to null when a column is absent or NULL.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, DnsInfo model) {
        model.setDomain(cursor.getStringOrDefault("Domain"));
        model.setIp(cursor.getStringOrDefault("IP"));
    }

    public final boolean exists(DnsInfo model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts rows matching both domain and IP and returns true when at least one is found.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(DnsInfo.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    /**
     * With start 0, the domain binds to ?1 and the IP to ?2, the insert's column order.
     */
    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, DnsInfo model, int start) {
        wrapper.bindStringOrNull(start + 1, model.getDomain());
        wrapper.bindStringOrNull(start + 2, model.getIp());
    }

    /**
     * Placeholders 1 and 2 fill SET and 3 and 4 fill WHERE, all from the same model.
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, DnsInfo model) {
        wrapper.bindStringOrNull(1, model.getDomain());
        wrapper.bindStringOrNull(2, model.getIp());
        wrapper.bindStringOrNull(3, model.getDomain());
        wrapper.bindStringOrNull(4, model.getIp());
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, DnsInfo model) {
        wrapper.bindStringOrNull(1, model.getDomain());
        wrapper.bindStringOrNull(2, model.getIp());
    }

    /**
     * ANDs equality on domain and IP; for a domain d and IP i the clause matches only the row
     * holding both d and i.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(DnsInfo model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(domain.eq(model.getDomain()));
        clause.and(ip.eq(model.getIp()));
        return clause;
    }
}
