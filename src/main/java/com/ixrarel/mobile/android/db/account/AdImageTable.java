/*
 * Maps AdImage objects to the SQLite table `MS_AdImage` for DBFlow's ModelAdapter, with ADID and
 * ADType together forming the primary key. Static Property fields name the twelve columns for
 * queries, and AdResource uses the adId and adType properties from here to fetch an ad's images.
 * The bind methods copy AdImage getters into the ? placeholders of the SQL strings in column order
 * and append both key values for the UPDATE's WHERE. loadFromCursor reads a row back through the
 * setters and turns Auth into a boolean. The Object overrides only cast to AdImage and forward.
 */
package com.ixrarel.mobile.android.db.account;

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

public final class AdImageTable extends ModelAdapter {

  /**
   * These twelve names must match the SQL strings and cursor keys below exactly; ADID and ADType
   * together form the primary key.
   */
  public static final Property<String> adId = new Property<>(AdImage.class, "ADID");
  public static final Property<String> adType = new Property<>(AdImage.class, "ADType");
  public static final Property<String> checksum = new Property<>(AdImage.class, "Checksum");
  public static final Property<Integer> imgOrder = new Property<>(AdImage.class, "ImgOrder");
  public static final Property<String> downloadUrl = new Property<>(AdImage.class, "DownloadUrl");
  public static final Property<String> advertUrl = new Property<>(AdImage.class, "AdvertUrl");
  public static final Property<Integer> downloadStatus = new Property<>(AdImage.class, "DownloadStatus");
  public static final Property<String> filePath = new Property<>(AdImage.class, "FilePath");
  public static final Property<Integer> imgFlag = new Property<>(AdImage.class, "ImgFlag");
  public static final Property<String> imgId = new Property<>(AdImage.class, "ImgId");
  /**
   * Typed Boolean here, but the column holds INTEGER 1 or 0.
   */
  public static final Property<Boolean> auth = new Property<>(AdImage.class, "Auth");
  public static final Property<String> attr = new Property<>(AdImage.class, "Attr");

  /**
   * Same order as the columns in the INSERT and UPDATE statements.
   */
  public static final IProperty[] allColumns = {
      adId, adType, checksum, imgOrder, downloadUrl, advertUrl, downloadStatus, filePath, imgFlag,
      imgId, auth, attr
  };

  // 以 Object 为参数的重写，转到下面对应的 AdImage 方法
  @Override public OperatorGroup getPrimaryConditionClause(Object o) {
    return getPrimaryConditionClause((AdImage) o);
  }

  @Override public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
    bindToDeleteStatement(statement, (AdImage) o);
  }

  /**
   * Feeds the twelve-placeholder INSERT OR REPLACE statement; start shifts every slot by the same
   * amount.
   */
  @Override public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
    bindToInsertValues(statement, (AdImage) o, start);
  }

  @Override public void loadFromCursor(FlowCursor cursor, Object o) {
    loadFromCursor(cursor, (AdImage) o);
  }

  /**
   * Counts rows that match both ADID and ADType through deleteModel; true means this image is
   * already stored.
   */
  @Override public boolean exists(Object o, DatabaseWrapper wrapper) {
    return deleteModel((AdImage) o, wrapper);
  }

  /**
   * The UPDATE has fourteen placeholders, twelve SET values followed by the two keys, and the
   * two-argument bindToInsertStatement fills all of them.
   */
  @Override public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
    bindToInsertStatement(statement, (AdImage) o);
  }

  public AdImageTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // 永不执行，仅引用 Hack 类
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override public Class<AdImage> getModelClass() {
    return AdImage.class;
  }

  @Override public String getTableName() {
    return "`MS_AdImage`";
  }

  public AdImage newInstance() {
    return new AdImage();
  }

  /**
   * quoteIfNeeded adds backticks to a bare name before matching, so ADID and `ADID` both work;
   * matching is case-sensitive, so AdId throws IllegalArgumentException.
   */
  @Override public Property getProperty(String s) {
    switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(s)) {
      case "`" + "ADID" + "`":
        return adId;
      case "`" + "ADType" + "`":
        return adType;
      case "`" + "Checksum" + "`":
        return checksum;
      case "`" + "ImgOrder" + "`":
        return imgOrder;
      case "`" + "DownloadUrl" + "`":
        return downloadUrl;
      case "`" + "AdvertUrl" + "`":
        return advertUrl;
      case "`" + "DownloadStatus" + "`":
        return downloadStatus;
      case "`" + "FilePath" + "`":
        return filePath;
      case "`" + "ImgFlag" + "`":
        return imgFlag;
      case "`" + "ImgId" + "`":
        return imgId;
      case "`" + "Auth" + "`":
        return auth;
      case "`" + "Attr" + "`":
        return attr;

      default:
        throw new IllegalArgumentException(
            "Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * Placeholders are 1-based and offset by start. With start 0, adId goes to slot 1 and attr to
   * slot 12, matching the twelve ? in getCompiledStatementQuery().
   */
  public void bindToInsertValues(DatabaseStatement statement, AdImage adImage, int start) {
    statement.bindStringOrNull(start + 1, adImage.getAdId());
    statement.bindStringOrNull(start + 2, adImage.getAdType());
    statement.bindStringOrNull(start + 3, adImage.getChecksum());
    // imgOrder, downloadStatus and imgFlag are primitive ints, so they bind as longs and never as
    // NULL.
    statement.bindLong(start + 4, adImage.getImgOrder());
    statement.bindStringOrNull(start + 5, adImage.getDownloadUrl());
    statement.bindStringOrNull(start + 6, adImage.getAdvertUrl());
    statement.bindLong(start + 7, adImage.getDownloadStatus());
    statement.bindStringOrNull(start + 8, adImage.getFilePath());
    statement.bindLong(start + 9, adImage.getImgFlag());
    statement.bindStringOrNull(start + 10, adImage.getImgId());
    // true is stored as 1 and false as 0; loadFromCursor reads the value back with getBoolean.
    statement.bindLong(start + 11, adImage.isAuth() ? 1L : 0L);
    statement.bindStringOrNull(start + 12, adImage.getAttr());
  }

  public void bindToInsertStatement(DatabaseStatement statement, AdImage adImage) {
    // After the twelve values, slot 13 gets adId and slot 14 gets adType. These fill the WHERE
    // `ADID`=? AND `ADType`=? of getUpdateStatementQuery(), in that order.
    bindToInsertValues(statement, adImage, 0);
    // 1 + 12 and 2 + 12 put the keys in slots 13 and 14, right after the twelve SET slots; adding
    // a column means shifting both offsets and the WHERE order.
    statement.bindStringOrNull(1 + 12, adImage.getAdId());
    statement.bindStringOrNull(2 + 12, adImage.getAdType());
  }

  public void bindToDeleteStatement(DatabaseStatement statement, AdImage adImage) {
    int start = 0;

    // The order matches getDeleteStatementQuery(): ADID first, then ADType.
    statement.bindStringOrNull(start + 1, adImage.getAdId());
    statement.bindStringOrNull(start + 2, adImage.getAdType());
  }

  /**
   * INSERT OR REPLACE replaces an existing row with the same ADID and ADType pair instead of
   * failing on the key.
   */
  @Override public String getCompiledStatementQuery() {
    return
        "INSERT OR REPLACE INTO `MS_AdImage`(`ADID`,`ADType`,`Checksum`,`ImgOrder`,`DownloadUrl`,`AdvertUrl`,`DownloadStatus`,`FilePath`,`ImgFlag`,`ImgId`,`Auth`,`Attr`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override public String getUpdateStatementQuery() {
    return
        "UPDATE `MS_AdImage` SET `ADID`=?,`ADType`=?,`Checksum`=?,`ImgOrder`=?,`DownloadUrl`=?,`AdvertUrl`=?,`DownloadStatus`=?,`FilePath`=?,`ImgFlag`=?,`ImgId`=?,`Auth`=?,`Attr`=? WHERE `ADID`=? AND `ADType`=?";
  }

  @Override public String getDeleteStatementQuery() {
    return "DELETE FROM `MS_AdImage` WHERE `ADID`=? AND `ADType`=?";
  }

  /**
   * Both key columns are NOT NULL, so an insert with a null adId or adType fails; the same ADID
   * may appear again under a different ADType.
   */
  @Override public String getCreationQuery() {
    return
        "CREATE TABLE IF NOT EXISTS `MS_AdImage`(`ADID` TEXT NOT NULL, `ADType` TEXT NOT NULL, `Checksum` TEXT, `ImgOrder` INTEGER, `DownloadUrl` TEXT, `AdvertUrl` TEXT, `DownloadStatus` INTEGER, `FilePath` TEXT, `ImgFlag` INTEGER, `ImgId` TEXT, `Auth` INTEGER, `Attr` TEXT, PRIMARY KEY(`ADID`, `ADType`))";
  }

  /**
   * String and int columns fall back to the cursor's defaults, null and 0, when a column is NULL
   * or absent.
   */
  public void loadFromCursor(FlowCursor cursor, AdImage adImage) {
    adImage.setAdId(cursor.getStringOrDefault("ADID"));
    adImage.setAdType(cursor.getStringOrDefault("ADType"));
    adImage.setChecksum(cursor.getStringOrDefault("Checksum"));
    adImage.setImgOrder(cursor.getIntOrDefault("ImgOrder"));
    adImage.setDownloadUrl(cursor.getStringOrDefault("DownloadUrl"));
    adImage.setAdvertUrl(cursor.getStringOrDefault("AdvertUrl"));
    adImage.setDownloadStatus(cursor.getIntOrDefault("DownloadStatus"));
    adImage.setFilePath(cursor.getStringOrDefault("FilePath"));
    adImage.setImgFlag(cursor.getIntOrDefault("ImgFlag"));
    adImage.setImgId(cursor.getStringOrDefault("ImgId"));
    // Auth is handled by hand: index -1 means the cursor has no Auth column, and either that or
    // SQL NULL gives false without calling getBoolean.
    int index_Auth = cursor.getColumnIndex("Auth");
    if (index_Auth == -1 || cursor.isNull(index_Auth)) {
      adImage.setAuth(false);
    } else {
      adImage.setAuth(cursor.getBoolean(index_Auth));
    }
    adImage.setAttr(cursor.getStringOrDefault("Attr"));
  }

  /**
   * Builds SELECT COUNT(*) FROM `MS_AdImage` WHERE ADID = ? AND ADType = ? and returns true when
   * at least one row matches.
   */
  public boolean deleteModel(AdImage adImage, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(AdImage.class)
        .where(new SQLOperator[]{getPrimaryConditionClause(adImage)})
        .hasData(wrapper);
  }

  /**
   * The two terms are joined with AND, so a clause built for ADID a1 with ADType x does not match
   * a stored row a1 with ADType y.
   */
  public OperatorGroup getPrimaryConditionClause(AdImage adImage) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(adId.eq(adImage.getAdId()));
    clause.and(adType.eq(adImage.getAdType()));
    return clause;
  }
}
