package com.ixrarel.mobile.android.db.circle;

import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.f.a.q_2;
import com.raizlabs.android.dbflow.f.a.s_2;
import com.raizlabs.android.dbflow.f.a.t_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.g.f_2;
import com.raizlabs.android.dbflow.g.b.g_2;
import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.g.b.j_2;

/**
 * Row adapter for DynamicImage over table wapp_entercircle_dynamicImage, keyed by the pair
 * dynamicId and imageOrder.
 */
@SuppressWarnings("rawtypes")
public final class DynamicImageAdapter extends f_2 {
    public static final c_2<String> dynamicId = new c_2<>(DynamicImage.class, "dynamicId");

    public static final c_2<Integer> imageOrder = new c_2<>(DynamicImage.class, "imageOrder");

    public static final c_2<String> fsid = new c_2<>(DynamicImage.class, "fsid");

    public static final c_2<String> companyId = new c_2<>(DynamicImage.class, "companyId");

    public static final c_2<Long> publishTime = new c_2<>(DynamicImage.class, "publishTime");

    public static final c_2<Integer> originSend = new c_2<>(DynamicImage.class, "originSend");

    public static final c_2<Integer> width = new c_2<>(DynamicImage.class, "width");

    public static final c_2<Integer> height = new c_2<>(DynamicImage.class, "height");

    /**
     * Order matches the INSERT and UPDATE column lists and both bind methods.
     */
    public static final a_2[] allColumns = new a_2[] {
        dynamicId, imageOrder, fsid, companyId, publishTime, originSend, width, height
    };

    public DynamicImageAdapter(d_2 definition) {
        super(definition);
    }

    // Untyped entry points of the base adapter, delegating to the typed implementations below.
    @Override
    public q_2 a(Object model) {
        return getPrimaryCondition((DynamicImage) model);
    }

    @Override
    public void a(g_2 databaseStatement, Object model) {
        bindToDeleteStatement(databaseStatement, (DynamicImage) model);
    }

    @Override
    public void a(g_2 databaseStatement, Object model, int start) {
        bindToStatementWithOffset(databaseStatement, (DynamicImage) model, start);
    }

    @Override
    public void a(j_2 cursor, Object model) {
        loadFromCursor(cursor, (DynamicImage) model);
    }

    @Override
    public boolean a(Object model, i_2 databaseWrapper) {
        return delete((DynamicImage) model, databaseWrapper);
    }

    @Override
    public void b(g_2 databaseStatement, Object model) {
        bindToStatement(databaseStatement, (DynamicImage) model);
    }

    @Override
    public Object h() {
        return createModel();
    }

    @Override
    public final Class<DynamicImage> a() {
        return DynamicImage.class;
    }

    @Override
    public final String b() {
        return "`wapp_entercircle_dynamicImage`";
    }

    public final DynamicImage createModel() {
        return new DynamicImage();
    }

    @Override
    public final c_2 a(String columnName) {
        // The name is normalized to backtick-quoted form first; unknown names throw.
        switch (com.raizlabs.android.dbflow.f.c_2.c(columnName)) {
            case "`dynamicId`":
                return dynamicId;
            case "`imageOrder`":
                return imageOrder;
            case "`fsid`":
                return fsid;
            case "`companyId`":
                return companyId;
            case "`publishTime`":
                return publishTime;
            case "`originSend`":
                return originSend;
            case "`width`":
                return width;
            case "`height`":
                return height;
            default:
                throw new IllegalArgumentException(
                    "Invalid column name passed. Ensure you are calling the correct " + "table's column");
        }
    }

    /**
     * Fills placeholders start+1 to start+8, the eight values of the INSERT from d().
     */
    public final void bindToStatementWithOffset(g_2 databaseStatement, DynamicImage model, int start) {
        databaseStatement.b(start + 1, model.getDynamicId());
        databaseStatement.a(start + 2, model.getImageOrder());
        databaseStatement.b(start + 3, model.getFsid());
        databaseStatement.b(start + 4, model.getCompanyId());
        databaseStatement.a(start + 5, model.getPublishTime());
        databaseStatement.a(start + 6, model.getOriginSend());
        databaseStatement.a(start + 7, model.getWidth());
        databaseStatement.a(start + 8, model.getHeight());
    }

    /**
     * Binds the UPDATE from e(): eight SET values, then placeholders 9 and 10 for the two key
     * columns.
     */
    public final void bindToStatement(g_2 databaseStatement, DynamicImage model) {
        databaseStatement.b(1, model.getDynamicId());
        databaseStatement.a(2, model.getImageOrder());
        databaseStatement.b(3, model.getFsid());
        databaseStatement.b(4, model.getCompanyId());
        databaseStatement.a(5, model.getPublishTime());
        databaseStatement.a(6, model.getOriginSend());
        databaseStatement.a(7, model.getWidth());
        databaseStatement.a(8, model.getHeight());
        // The key comes from the model's current fields, so editing dynamicId or imageOrder before
        // an update targets the row with the new key.
        databaseStatement.b(9, model.getDynamicId());
        databaseStatement.a(10, model.getImageOrder());
    }

    /**
     * Two placeholders, in the same order as the WHERE clause of f().
     */
    public final void bindToDeleteStatement(g_2 databaseStatement, DynamicImage model) {
        databaseStatement.b(1, model.getDynamicId());
        databaseStatement.a(2, model.getImageOrder());
    }

    @Override
    public final String d() {
        // INSERT OR REPLACE: a second image with the same dynamicId and imageOrder replaces the
        // first.
        return "INSERT OR REPLACE INTO `wapp_entercircle_dynamicImage`(`dynamicId`,`imageOrder`,`fsid`,`companyId`,`publishTime`,`originSend`,`width`,`height`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `wapp_entercircle_dynamicImage` SET `dynamicId`=?,`imageOrder`=?,`fsid`=?,`companyId`=?,`publishTime`=?,`originSend`=?,`width`=?,`height`=? WHERE `dynamicId`=? AND `imageOrder`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `wapp_entercircle_dynamicImage` WHERE `dynamicId`=? AND `imageOrder`=?";
    }

    @Override
    public final String g() {
        // Both key columns are NOT NULL; several images per dynamic are distinguished only by
        // imageOrder.
        return "CREATE TABLE IF NOT EXISTS `wapp_entercircle_dynamicImage`(`dynamicId` TEXT NOT NULL, `imageOrder` INTEGER NOT NULL, `fsid` TEXT, `companyId` TEXT, `publishTime` INTEGER, `originSend` INTEGER, `width` INTEGER, `height` INTEGER, PRIMARY KEY(`dynamicId`, `imageOrder`))";
    }

    public final void loadFromCursor(j_2 cursor, DynamicImage model) {
        model.setDynamicId(cursor.a("dynamicId"));
        model.setImageOrder(cursor.b("imageOrder"));
        model.setFsid(cursor.a("fsid"));
        model.setCompanyId(cursor.a("companyId"));
        model.setPublishTime(cursor.e("publishTime"));
        model.setOriginSend(cursor.b("originSend"));
        // width and height are read with a default of 0, unlike the other columns.
        model.setWidth(cursor.a("width", 0));
        model.setHeight(cursor.a("height", 0));
    }

    public final boolean delete(DynamicImage model, i_2 databaseWrapper) {
        return t_2.b()
            .a(DynamicImage.class)
            .a(new s_2[] {getPrimaryCondition(model)})
            .c(databaseWrapper);
    }

    /**
     * Condition matching the model's primary key (dynamicId and imageOrder).
     */
    public final q_2 getPrimaryCondition(DynamicImage model) {
        q_2 clause = q_2.i();
        clause.b(dynamicId.b(model.getDynamicId()));
        clause.b(imageOrder.b(model.getImageOrder()));
        return clause;
    }
}
