package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.f.a.s_2;
import com.raizlabs.android.dbflow.f.a.t_2;

/**
 * Maps CropIconInfo rows to the `wapp_entercircle_corpicon` table using three columns keyed by
 * companyId.
 */
public final class CropIconInfoAdapter extends com.raizlabs.android.dbflow.g.f_2 {
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> companyId =
            new com.raizlabs.android.dbflow.f.a.a.c_2(CropIconInfo.class, "companyId");
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> ioFileName =
            new com.raizlabs.android.dbflow.f.a.a.c_2(CropIconInfo.class, "ioFileName");
    /**
     * The database column for the icon field is named `setIcon`; every statement and the cursor
     * read use that name, so renaming it must change them all at once.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Integer> iconColumn = new com.raizlabs.android.dbflow.f.a.a.c_2(CropIconInfo.class,
            "setIcon");

    /**
     * Order matches the INSERT, UPDATE and CREATE column lists.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[]{companyId, ioFileName, iconColumn};

    /**
     * The row is identified by companyId alone.
     */
    public final com.raizlabs.android.dbflow.f.a.q_2 getPrimaryConditionClause(CropIconInfo model) {
        com.raizlabs.android.dbflow.f.a.q_2 clause = com.raizlabs.android
                .dbflow.f.a.q_2
                .i();
        clause.b(companyId.b(model.getCompanyId()));
        return clause;
    }

    @Override
    public com.raizlabs.android.dbflow.f.a.q_2 a(Object model) {
        return getPrimaryConditionClause((CropIconInfo) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g_2 statement, Object model) {
        bindDeleteValues(statement, (CropIconInfo) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.g_2 statement, Object model, int start) {
        bindValuesWithOffset(statement, (CropIconInfo) model, start);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.g.b.j_2 cursor, Object model) {
        loadValues(cursor, (CropIconInfo) model);
    }

    public final boolean exists(CropIconInfo model, com.raizlabs.android.dbflow.g.b.i_2 databaseWrapper) {
        // Selects by the primary key clause and returns false when no row has this companyId.
        return t_2.b().a(CropIconInfo.class).a(new s_2[]{getPrimaryConditionClause(model)}).c(databaseWrapper);
    }

    @Override
    public boolean a(Object model, com.raizlabs.android.dbflow.g.b.i_2 databaseWrapper) {
        return exists((CropIconInfo) model, databaseWrapper);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.g.b.g_2 statement, Object model) {
        bindInsertValues(statement, (CropIconInfo) model);
    }

    @Override
    public final Class<CropIconInfo> a() {
        return CropIconInfo.class;
    }

    @Override
    public final String b() {
        return "`wapp_entercircle_corpicon`";
    }

    public final CropIconInfo newModel() {
        return new CropIconInfo();
    }

    @Override
    public Object h() {
        return newModel();
    }

    @Override
    public final com.raizlabs.android.dbflow.f.a.a.c_2 a(String columnName) {
        // Names are compared in backticked form after c_2.c, so only `setIcon` finds the icon
        // column, not `icon`.
        columnName = com.raizlabs.android.dbflow.f.c_2.c(columnName);
        switch (columnName) {
            case "`ioFileName`":
                return ioFileName;
            case "`companyId`":
                return companyId;
            case "`setIcon`":
                return iconColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Slot numbers are 1-based plus layOut, so with layOut 0 the three values fill slots 1 to 3.
     */
    public final void bindValuesWithOffset(com.raizlabs.android.dbflow.g.b.g_2 device, CropIconInfo dynamic, int layOut) {
        device.b(layOut + 1, dynamic.getCompanyId());
        device.b(layOut + 2, dynamic.getIoFileName());
        device.a(layOut + 3, dynamic.getIcon());
    }

    /**
     * Slots 1 to 3 serve the INSERT string; the UPDATE string also needs a 4th.
     */
    public final void bindInsertValues(com.raizlabs.android.dbflow.g.b.g_2 device, CropIconInfo dynamic) {
        device.b(1, dynamic.getCompanyId());
        device.b(2, dynamic.getIoFileName());
        device.a(3, dynamic.getIcon());
        // the 4th value fills the WHERE clause of the update query
        device.b(4, dynamic.getCompanyId());
    }

    public final void bindDeleteValues(com.raizlabs.android.dbflow.g.b.g_2 device, CropIconInfo dynamic) {
        device.b(1, dynamic.getCompanyId());
    }

    @Override
    public final String d() {
        // An existing row with the same companyId is replaced entirely.
        return "INSERT OR REPLACE INTO `wapp_entercircle_corpicon`(`companyId`,`ioFileName`,`setIcon`) VALUES (?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `wapp_entercircle_corpicon` SET `companyId`=?,`ioFileName`=?,`setIcon`=? WHERE `companyId`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `wapp_entercircle_corpicon` WHERE `companyId`=?";
    }

    @Override
    public final String g() {
        // companyId is NOT NULL and the sole key, so each company holds at most one icon row.
        return
                "CREATE TABLE IF NOT EXISTS `wapp_entercircle_corpicon`(`companyId` TEXT NOT NULL, `ioFileName` TEXT, " +
                        "`setIcon` INTEGER, PRIMARY KEY(`companyId`))";
    }

    public final void loadValues(com.raizlabs.android.dbflow.g.b.j_2 cursor, CropIconInfo dynamic) {
        dynamic.setCompanyId(cursor.a("companyId"));
        dynamic.setIoFileName(cursor.a("ioFileName"));
        // Read from `setIcon`, the same column name the statements use.
        dynamic.setIcon(cursor.b("setIcon"));
    }

    public CropIconInfoAdapter(com.raizlabs.android.dbflow.config.d_2 databaseDefinition) {
        super(databaseDefinition);
        // never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
