/*
 * Maps MucChannel objects to and from the SQLite table MU_Channels through DBFlow's ModelAdapter
 * contract, whose methods the library calls to build statements, bind values and fill models from
 * cursors. Each of the 28 columns has a Property constant. allProperties, the insert, update and
 * create SQL strings and the numbered bind slots all list the columns in the same order. Writes go
 * through bindInsertValues, which the update path reuses before binding its key, and reads go
 * through loadChannelFromCursor by column name. ModuleID is the primary key, so the primary
 * condition, the update and delete WHERE clauses and the existence check all match on it alone.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * <h1>频道 DB Helper 类</h1>
 */
public final class ChannelAdapter extends ModelAdapter<MucChannel> {

    /**
     * Primary key column: getChannelPrimaryCondition compares against it, and the update and
     * delete statements use it as their only WHERE term.
     */
    public static final Property<Integer> moduleId = new Property<Integer>(MucChannel.class, "ModuleID");

    public static final Property<Integer> channelId = new Property<Integer>(MucChannel.class, "ChannelID");

    public static final Property<String> names = new Property<String>(MucChannel.class, "Names");

    /**
     * The column is spelled Verison, and every SQL string, getProperty and the cursor read use
     * that same spelling, so this property has to keep it to stay matched.
     */
    public static final Property<String> version = new Property<String>(MucChannel.class, "Verison");

    public static final Property<String> winFlag = new Property<String>(MucChannel.class, "WinFlag");

    public static final Property<String> url = new Property<String>(MucChannel.class, "Url");

    /**
     * Stored as INTEGER 1 or 0 by bindInsertValues and turned back into a boolean with getBoolean
     * when loaded.
     */
    public static final Property<Boolean> auth = new Property<Boolean>(MucChannel.class, "Auth");

    public static final Property<String> chanInfo = new Property<String>(MucChannel.class, "ChanInfo");

    public static final Property<Integer> pubOrder = new Property<Integer>(MucChannel.class, "PubOrder");

    public static final Property<Integer> myOrder = new Property<Integer>(MucChannel.class, "MyOrder");

    public static final Property<Boolean> isHide = new Property<Boolean>(MucChannel.class, "IsHide");

    public static final Property<Boolean> canHide = new Property<Boolean>(MucChannel.class, "CanHide");

    public static final Property<Integer> channelFlag = new Property<Integer>(MucChannel.class, "ChannelFlag");

    public static final Property<Integer> imgDownloadFlag = new Property<Integer>(MucChannel.class, "ImgDownloadFlag");

    public static final Property<String> imgCheckSum = new Property<String>(MucChannel.class, "ImgCheckSum");

    public static final Property<String> imgUrl = new Property<String>(MucChannel.class, "ImgUrl");

    public static final Property<String> unReadMsgIds = new Property<String>(MucChannel.class, "UnReadMsgIds");

    public static final Property<String> imgVersion = new Property<String>(MucChannel.class, "ImgVersion");

    /**
     * This adapter never writes NULL here: a null list is bound as the text "[]", and a missing or
     * NULL value is read back as "[]".
     */
    public static final Property<String> imgList = new Property<String>(MucChannel.class, "ImgList");

    public static final Property<String> updateVer = new Property<String>(MucChannel.class, "UpdateVer");

    public static final Property<String> oldVer = new Property<String>(MucChannel.class, "OldVer");

    /**
     * Filled from getNotifyStatus and written back through setNotifyStatus; the model accessors do
     * not follow the column name.
     */
    public static final Property<Integer> msgNotifyStatus = new Property<Integer>(MucChannel.class, "MsgNotifyStatus");

    public static final Property<String> creator = new Property<String>(MucChannel.class, "Creator");

    public static final Property<String> notice = new Property<String>(MucChannel.class, "Notice");

    public static final Property<Integer> memberCount = new Property<Integer>(MucChannel.class, "MemberCount");

    public static final Property<Integer> maxMemberCount = new Property<Integer>(MucChannel.class, "MaxMemberCount");

    /**
     * The only Long column; it is bound with bindLong and read with getLongOrDefault, so values
     * wider than an int keep their full range.
     */
    public static final Property<Long> updateTime = new Property<Long>(MucChannel.class, "UpdateTime");

    public static final Property<Integer> readFlag = new Property<Integer>(MucChannel.class, "ReadFlag");

    /**
     * The order here matches the column order of the insert, update and create statements and the
     * bind indexes 1 to 28; reordering one without the others misaligns values.
     */
    public static final IProperty[] allProperties = new IProperty[] { moduleId, channelId, names, version, winFlag, url, auth,
            chanInfo, pubOrder, myOrder, isHide, canHide, channelFlag, imgDownloadFlag, imgCheckSum, imgUrl,
            unReadMsgIds, imgVersion, imgList, updateVer, oldVer, msgNotifyStatus, creator, notice, memberCount,
            maxMemberCount, updateTime, readFlag };

    // 实体类
    @Override
    public final Class<MucChannel> getModelClass() {
        return MucChannel.class;
    }

    // 表名
    @Override
    public final String getTableName() {
        // The backticks match the quoted table name used in every SQL string below.
        return "`MU_Channels`";
    }

    public final MucChannel createChannel() {
        return new MucChannel();
    }

    // 新建实体
    @Override
    public MucChannel newInstance() {
        // DBFlow asks for a blank model here before loadFromCursor fills it; createChannel returns
        // a new instance on each call, so loaded rows never share an object.
        return createChannel();
    }

    // 按列名取列属性
    @Override
    public final Property<?> getProperty(String columnName) {
        Property<?> column;
        // quoteIfNeeded wraps a bare name in backticks, so both ModuleID and `ModuleID` reach the
        // same case; the string switch is case-sensitive, so moduleid falls through to default.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`ModuleID`":
                column = moduleId;
                break;
            case "`ChannelID`":
                column = channelId;
                break;
            case "`Names`":
                column = names;
                break;
            case "`Verison`":
                column = version;
                break;
            case "`WinFlag`":
                column = winFlag;
                break;
            case "`Url`":
                column = url;
                break;
            case "`Auth`":
                column = auth;
                break;
            case "`ChanInfo`":
                column = chanInfo;
                break;
            case "`PubOrder`":
                column = pubOrder;
                break;
            case "`MyOrder`":
                column = myOrder;
                break;
            case "`IsHide`":
                column = isHide;
                break;
            case "`CanHide`":
                column = canHide;
                break;
            case "`ChannelFlag`":
                column = channelFlag;
                break;
            case "`ImgDownloadFlag`":
                column = imgDownloadFlag;
                break;
            case "`ImgCheckSum`":
                column = imgCheckSum;
                break;
            case "`ImgUrl`":
                column = imgUrl;
                break;
            case "`UnReadMsgIds`":
                column = unReadMsgIds;
                break;
            case "`ImgVersion`":
                column = imgVersion;
                break;
            case "`ImgList`":
                column = imgList;
                break;
            case "`UpdateVer`":
                column = updateVer;
                break;
            case "`OldVer`":
                column = oldVer;
                break;
            case "`MsgNotifyStatus`":
                column = msgNotifyStatus;
                break;
            case "`Creator`":
                column = creator;
                break;
            case "`Notice`":
                column = notice;
                break;
            case "`MemberCount`":
                column = memberCount;
                break;
            case "`MaxMemberCount`":
                column = maxMemberCount;
                break;
            case "`UpdateTime`":
                column = updateTime;
                break;
            case "`ReadFlag`":
                column = readFlag;
                break;
            default:
                // An unknown column throws instead of returning null, so a caller passing another
                // table's column fails at once.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return column;
    }

    // 绑定插入语句参数
    @Override
    public void bindToInsertStatement(DatabaseStatement statement, MucChannel mucChannel, int location) {
        // location is passed through unchanged as the offset that bindInsertValues adds to every
        // slot number.
        bindInsertValues(statement, mucChannel, location);
    }

    // 绑定更新语句参数
    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, MucChannel mucChannel) {
        bindUpdateValues(statement, mucChannel);
    }

    // 绑定删除语句参数
    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, MucChannel mucChannel) {
        bindDeleteValues(statement, mucChannel);
    }

    /**
     * Parameters are 1-based and shifted by location, so with location 0 the module id goes to
     * slot 1 and the read flag to slot 28.
     */
    public final void bindInsertValues(DatabaseStatement statement, MucChannel mucChannel, int location) {
        // Int getters are widened to long for bindLong; SQLite stores them as INTEGER either way.
        statement.bindLong(1 + location, mucChannel.getModuleId());
        statement.bindLong(2 + location, mucChannel.getChannelId());
        statement.bindStringOrNull(3 + location, mucChannel.getNames());
        statement.bindStringOrNull(4 + location, mucChannel.getVersion());
        statement.bindStringOrNull(5 + location, mucChannel.getWinFlag());
        statement.bindStringOrNull(6 + location, mucChannel.getUrl());
        // Booleans become 1L or 0L, matching the INTEGER column type in the create statement.
        statement.bindLong(7 + location, mucChannel.getAuth() ? 1L : 0L);
        statement.bindStringOrNull(8 + location, mucChannel.getChanInfo());
        statement.bindLong(9 + location, mucChannel.getPubOrder());
        statement.bindLong(10 + location, mucChannel.getMyOrder());
        statement.bindLong(11 + location, mucChannel.isHide() ? 1L : 0L);
        statement.bindLong(12 + location, mucChannel.isCanHide() ? 1L : 0L);
        statement.bindLong(13 + location, mucChannel.getChannelFlag());
        statement.bindLong(14 + location, mucChannel.getImgDownloadFlag());
        statement.bindStringOrNull(15 + location, mucChannel.getImgCheckSum());
        statement.bindStringOrNull(16 + location, mucChannel.getImgUrl());
        statement.bindStringOrNull(17 + location, mucChannel.getUnReadMsgIds());
        statement.bindStringOrNull(18 + location, mucChannel.getImgVersion());
        // A null image list is stored as the text "[]"; for example, a new channel with no list
        // set gets "[]" in slot 19 instead of NULL.
        if (mucChannel.getImgList() != null) {
            statement.bindString(19 + location, mucChannel.getImgList());
        } else {
            statement.bindString(19 + location, "[]");
        }
        statement.bindStringOrNull(20 + location, mucChannel.getUpdateVer());
        statement.bindStringOrNull(21 + location, mucChannel.getOldVer());
        // Slot 22 is MsgNotifyStatus, filled from getNotifyStatus.
        statement.bindLong(22 + location, mucChannel.getNotifyStatus());
        statement.bindStringOrNull(23 + location, mucChannel.getCreator());
        statement.bindStringOrNull(24 + location, mucChannel.getNotice());
        statement.bindLong(25 + location, mucChannel.getMemberCount());
        statement.bindLong(26 + location, mucChannel.getMaxMemberCount());
        statement.bindLong(27 + location, mucChannel.getUpdateTime());
        statement.bindLong(28 + location, mucChannel.getReadFlag());
    }

    /**
     * The update statement reuses the 28 insert slots at offset 0, then binds slot 29 for the
     * WHERE clause on ModuleID.
     */
    public final void bindUpdateValues(DatabaseStatement statement, MucChannel mucChannel) {
        // Offset 0 puts the 28 values into slots 1 to 28, exactly the placeholders of the SET list
        // in getUpdateStatementQuery.
        bindInsertValues(statement, mucChannel, 0);
        // This must stay at 29 while the SET list has 28 columns; adding a column moves the key
        // slot.
        statement.bindLong(29, mucChannel.getModuleId());
    }

    public final void bindDeleteValues(DatabaseStatement statement, MucChannel mucChannel) {
        // The delete statement has one placeholder, the ModuleID in its WHERE clause.
        statement.bindLong(1, mucChannel.getModuleId());
    }

    // 插入语句
    @Override
    public final String getCompiledStatementQuery() {
        // With INSERT OR REPLACE, SQLite removes any existing row with the same ModuleID and
        // writes the new one, so inserting a duplicate key overwrites the row instead of failing.
        return "INSERT OR REPLACE INTO `MU_Channels`(`ModuleID`,`ChannelID`,`Names`,`Verison`,`WinFlag`,`Url`,`Auth`,`ChanInfo`,`PubOrder`,`MyOrder`,`IsHide`,`CanHide`,`ChannelFlag`,`ImgDownloadFlag`,`ImgCheckSum`,`ImgUrl`,`UnReadMsgIds`,`ImgVersion`,`ImgList`,`UpdateVer`,`OldVer`,`MsgNotifyStatus`,`Creator`,`Notice`,`MemberCount`,`MaxMemberCount`,`UpdateTime`,`ReadFlag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    // 更新语句
    @Override
    public final String getUpdateStatementQuery() {
        // Slot 1 and slot 29 are both bound from getModuleId, so SET writes the same key that
        // WHERE matches and the row's key is left unchanged.
        return "UPDATE `MU_Channels` SET `ModuleID`=?,`ChannelID`=?,`Names`=?,`Verison`=?,`WinFlag`=?,`Url`=?,`Auth`=?,`ChanInfo`=?,`PubOrder`=?,`MyOrder`=?,`IsHide`=?,`CanHide`=?,`ChannelFlag`=?,`ImgDownloadFlag`=?,`ImgCheckSum`=?,`ImgUrl`=?,`UnReadMsgIds`=?,`ImgVersion`=?,`ImgList`=?,`UpdateVer`=?,`OldVer`=?,`MsgNotifyStatus`=?,`Creator`=?,`Notice`=?,`MemberCount`=?,`MaxMemberCount`=?,`UpdateTime`=?,`ReadFlag`=? WHERE `ModuleID`=?";
    }

    // 删除语句
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_Channels` WHERE `ModuleID`=?";
    }

    // 建表语句
    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS turns a repeat call into a no-op, so an existing table is not altered to
        // match these columns. Only the primary key is declared, so every other column accepts
        // NULL, which the cursor reads cover with defaults.
        return "CREATE TABLE IF NOT EXISTS `MU_Channels`(`ModuleID` INTEGER, `ChannelID` INTEGER, `Names` TEXT, `Verison` TEXT, `WinFlag` TEXT, `Url` TEXT, `Auth` INTEGER, `ChanInfo` TEXT, `PubOrder` INTEGER, `MyOrder` INTEGER, `IsHide` INTEGER, `CanHide` INTEGER, `ChannelFlag` INTEGER, `ImgDownloadFlag` INTEGER, `ImgCheckSum` TEXT, `ImgUrl` TEXT, `UnReadMsgIds` TEXT, `ImgVersion` TEXT, `ImgList` TEXT, `UpdateVer` TEXT, `OldVer` TEXT, `MsgNotifyStatus` INTEGER, `Creator` TEXT, `Notice` TEXT, `MemberCount` INTEGER, `MaxMemberCount` INTEGER, `UpdateTime` INTEGER, `ReadFlag` INTEGER, PRIMARY KEY(`ModuleID`))";
    }

    // 从游标读取
    @Override
    public void loadFromCursor(FlowCursor cursor, MucChannel mucChannel) {
        loadChannelFromCursor(cursor, mucChannel);
    }

    public final void loadChannelFromCursor(FlowCursor cursor, MucChannel mucChannel) {
        // Every value is read by column name, so column order in the cursor does not matter, and a
        // column missing from a projection leaves the cursor's default.
        mucChannel.setModuleId(cursor.getIntOrDefault("ModuleID"));
        mucChannel.setChannelId(cursor.getIntOrDefault("ChannelID"));
        mucChannel.setNames(cursor.getStringOrDefault("Names"));
        mucChannel.setVersion(cursor.getStringOrDefault("Verison"));
        mucChannel.setWinFlag(cursor.getStringOrDefault("WinFlag"));
        mucChannel.setUrl(cursor.getStringOrDefault("Url"));

        // getColumnIndex gives -1 when the cursor lacks the column; a missing column or a NULL
        // value both load as false.
        int columnIndex2 = cursor.getColumnIndex("Auth");
        if ((columnIndex2 != -1 && !cursor.isNull(columnIndex2))) {
            mucChannel.setAuth(cursor.getBoolean(columnIndex2));
        } else {
            mucChannel.setAuth(false);
        }

        mucChannel.setChanInfo(cursor.getStringOrDefault("ChanInfo"));
        mucChannel.setPubOrder(cursor.getIntOrDefault("PubOrder"));
        mucChannel.setMyOrder(cursor.getIntOrDefault("MyOrder"));

        int columnIndex10 = cursor.getColumnIndex("IsHide");
        if ((columnIndex10 != -1 && !cursor.isNull(columnIndex10))) {
            mucChannel.setHide(cursor.getBoolean(columnIndex10));
        } else {
            mucChannel.setHide(false);
        }

        int columnIndex11 = cursor.getColumnIndex("CanHide");
        if ((columnIndex11 != -1 && !cursor.isNull(columnIndex11))) {
            mucChannel.setCanHide(cursor.getBoolean(columnIndex11));
        } else {
            mucChannel.setCanHide(false);
        }

        mucChannel.setChannelFlag(cursor.getIntOrDefault("ChannelFlag"));
        mucChannel.setImgDownloadFlag(cursor.getIntOrDefault("ImgDownloadFlag"));
        mucChannel.setImgCheckSum(cursor.getStringOrDefault("ImgCheckSum"));
        mucChannel.setImgUrl(cursor.getStringOrDefault("ImgUrl"));
        mucChannel.setUnReadMsgIds(cursor.getStringOrDefault("UnReadMsgIds"));
        mucChannel.setImgVersion(cursor.getStringOrDefault("ImgVersion"));
        // The explicit "[]" default mirrors bindInsertValues, so a NULL or absent ImgList
        // round-trips as "[]".
        mucChannel.setImgList(cursor.getStringOrDefault("ImgList", "[]"));

        mucChannel.setUpdateVer(cursor.getStringOrDefault("UpdateVer"));
        mucChannel.setOldVer(cursor.getStringOrDefault("OldVer"));
        mucChannel.setNotifyStatus(cursor.getIntOrDefault("MsgNotifyStatus"));
        mucChannel.setCreator(cursor.getStringOrDefault("Creator"));
        mucChannel.setNotice(cursor.getStringOrDefault("Notice"));
        mucChannel.setMemberCount(cursor.getIntOrDefault("MemberCount"));
        mucChannel.setMaxMemberCount(cursor.getIntOrDefault("MaxMemberCount"));
        mucChannel.setUpdateTime(cursor.getLongOrDefault("UpdateTime"));
        mucChannel.setReadFlag(cursor.getIntOrDefault("ReadFlag"));

    }

    // 是否已存在
    @Override
    public boolean exists(MucChannel channel, DatabaseWrapper databaseWrapper) {
        // The existence check runs the count query in deleteChannel; despite its name, that method
        // only reads and removes nothing.
        return deleteChannel(channel, databaseWrapper);
    }

    /**
     * 按 ModuleID 查询该频道是否已存在。
     */
    public final boolean deleteChannel(MucChannel channel, DatabaseWrapper databaseWrapper) {
        // Runs SELECT COUNT(*) on MU_Channels with the ModuleID condition; hasData is true when
        // the count is above zero, e.g. a stored row with ModuleID 7 makes a model with ModuleID 7
        // report true.
        return SQLite.selectCountOf().from(MucChannel.class).where(new SQLOperator[] { getChannelPrimaryCondition(channel) })
                .hasData(databaseWrapper);
    }

    // 主键条件
    @Override
    public OperatorGroup getPrimaryConditionClause(MucChannel model) {
        return getChannelPrimaryCondition(model);
    }

    public final OperatorGroup getChannelPrimaryCondition(MucChannel model) {
        // Builds one AND term, ModuleID equal to the model's value, e.g. `ModuleID`=7 for a model
        // whose module id is 7.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(moduleId.eq(model.getModuleId()));
        return clause;
    }

    public ChannelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
