/*
 * Maps GroupMember objects to the MU_JGGroupMember table, which has no generated id. The pair
 * GroupID and JID is the primary key: insert binds all four columns, and update, delete and exists
 * each match rows on that pair. The compiled insert is INSERT OR REPLACE, so saving a member
 * already stored for the same group and jid overwrites that row's name and role instead of adding
 * a row.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class GroupMemberAdapter extends ModelAdapter {
    public static final Property<String> groupId = new Property<String>(GroupMember.class, "GroupID");
    public static final Property<String> jid = new Property<String>(GroupMember.class, "JID");
    public static final Property<String> name = new Property<String>(GroupMember.class, "Name");
    public static final Property<Integer> role = new Property<Integer>(GroupMember.class, "Role");
    /**
     * Lists the columns in table order, with the two key columns first.
     */
    public static final IProperty[] allColumns = new IProperty[]{groupId, jid, name, role};

    public GroupMemberAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<GroupMember> getModelClass() {
        return GroupMember.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_JGGroupMember`";
    }

    public final GroupMember newInstance() {
        return new GroupMember();
    }

    @Override
    public final Property<?> getProperty(String name) {
        // The parameter shadows the static field called name, so the Name case qualifies it with
        // the class name. Without the qualifier it would return the String argument, which is not
        // a Property.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`GroupID`":
                return groupId;
            case "`JID`":
                return jid;
            case "`Name`":
                return GroupMemberAdapter.name;
            case "`Role`":
                return role;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
    }

    /**
     * Fills the four placeholders of the compiled insert starting at position start + 1. With
     * start 0, GroupID goes to position 1 and Role to position 4.
     */
    public final void bindValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, GroupMember model, int start) {
        statement.bindStringOrNull(1 + start, model.getGroupId());
        statement.bindStringOrNull(1 + start + 1, model.getJid());
        statement.bindStringOrNull(1 + start + 2, model.getName());
        statement.bindLong(1 + start + 3, model.getRole());

    }

    // binds all columns followed by the primary key for the WHERE clause of the update statement
    public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, GroupMember model) {
        statement.bindStringOrNull(1, model.getGroupId());
        statement.bindStringOrNull(1 + 1, model.getJid());
        statement.bindStringOrNull(1 + 2, model.getName());
        statement.bindLong(1 + 3, model.getRole());
        // Positions 5 and 6 feed the WHERE pair. They repeat the values just set, so an update
        // keeps the row on its current key.
        statement.bindStringOrNull(1 + 4, model.getGroupId());
        statement.bindStringOrNull(1 + 5, model.getJid());

    }

    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, GroupMember model) {
        // Binds the key pair in the same order as the delete query's WHERE clause.
        statement.bindStringOrNull(1, model.getGroupId());
        statement.bindStringOrNull(1 + 1, model.getJid());

    }

    public final OperatorGroup getPrimaryConditionClause(GroupMember model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Both conditions are joined with AND, so a lookup needs the full key; a jid that belongs
        // to two groups has two separate rows.
        clause.and(groupId.eq(model.getGroupId()));
        clause.and(jid.eq(model.getJid()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // A second save with the same GroupID and JID replaces the stored row. For example, saving
        // a member with role 2 over a stored role 1 leaves one row with role 2.
        return "INSERT OR REPLACE INTO `MU_JGGroupMember`(`GroupID`,`JID`,`Name`,`Role`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_JGGroupMember` SET `GroupID`=?,`JID`=?,`Name`=?,`Role`=? WHERE `GroupID`=? AND `JID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_JGGroupMember` WHERE `GroupID`=? AND `JID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // The composite key makes each GroupID and JID pair unique while letting one jid appear in
        // many groups. IF NOT EXISTS leaves an existing table unchanged.
        return "CREATE TABLE IF NOT EXISTS `MU_JGGroupMember`(`GroupID` TEXT NOT NULL, `JID` TEXT NOT NULL, `Name` TEXT, `Role` INTEGER, PRIMARY KEY(`GroupID`, `JID`))";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, GroupMember model) {
        // An absent or NULL column takes the cursor's default value.
        model.setGroupId(cursor.getStringOrDefault("GroupID"));
        model.setJid(cursor.getStringOrDefault("JID"));
        model.setName(cursor.getStringOrDefault("Name"));
        model.setRole(cursor.getIntOrDefault("Role"));

    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindValuesAt(statement, (GroupMember) model, start);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindInsertValues(statement, (GroupMember) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (GroupMember) model);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (GroupMember) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // There is no guard on the id here, unlike GroupActionMsgAdapter, so each call runs a
        // count query on the key pair.
        return (SQLite.selectCountOf().from(GroupMember.class).where(getPrimaryConditionClause((GroupMember) model)).hasData(wrapper));
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((GroupMember) model);
    }
}
