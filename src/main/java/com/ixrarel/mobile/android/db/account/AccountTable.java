/*
 * Maps Account objects to the SQLite table `MS_Account` for DBFlow's ModelAdapter. The static
 * Property fields name each column for queries, and getProperty resolves a column name back to one
 * of them. Writes use the SQL strings returned here: the bind methods fill their ? placeholders
 * from Account getters in column order, with imId also serving as the WHERE key for update and
 * delete. loadFromCursor reads a row back through the setters. The Object overrides only cast and
 * forward to the Account versions, so any other type fails with ClassCastException.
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

public final class AccountTable extends ModelAdapter {

  /**
   * These column names must match the SQL strings and cursor keys below character for character,
   * because getProperty and loadFromCursor look columns up by exact name.
   */
  public static final Property<String> imId = new Property<>(Account.class, "ImID");
  public static final Property<String> shortId = new Property<>(Account.class, "ShortID");
  public static final Property<String> userName = new Property<>(Account.class, "UserName");
  public static final Property<String> mobile = new Property<>(Account.class, "Mobile");
  public static final Property<String> email = new Property<>(Account.class, "Email");
  public static final Property<Integer> sex = new Property<>(Account.class, "Sex");
  public static final Property<String> photoPath = new Property<>(Account.class, "UserPhotoFilePath");

  /**
   * Same order as the columns in the INSERT and UPDATE statements below.
   */
  public static final IProperty[] allColumns = {
      imId, shortId, userName, mobile, email, sex, photoPath
  };

  // 以 Object 为参数的重写，转到下面对应的 Account 方法
  @Override public OperatorGroup getPrimaryConditionClause(Object o) {
    return getPrimaryConditionClause((Account) o);
  }

  @Override public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
    bindToDeleteStatement(statement, (Account) o);
  }

  /**
   * Feeds the seven-placeholder INSERT OR REPLACE statement; start shifts every slot by the same
   * amount.
   */
  @Override public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
    bindToInsertValues(statement, (Account) o, start);
  }

  @Override public void loadFromCursor(FlowCursor cursor, Object o) {
    loadFromCursor(cursor, (Account) o);
  }

  /**
   * Runs a SELECT COUNT on the primary key through deleteModel; true means a row with this imId is
   * already stored.
   */
  @Override public boolean exists(Object o, DatabaseWrapper wrapper) {
    return deleteModel((Account) o, wrapper);
  }

  /**
   * The UPDATE statement has eight placeholders, seven SET values plus the WHERE key, and the
   * two-argument bindToInsertStatement fills all of them.
   */
  @Override public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
    bindToInsertStatement(statement, (Account) o);
  }

  public AccountTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // 永不执行，仅引用 Hack 类
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override public Class<Account> getModelClass() {
    return Account.class;
  }

  /**
   * Backtick-quoted, the same form used inside every SQL string below.
   */
  @Override public String getTableName() {
    return "`MS_Account`";
  }

  public Account newInstance() {
    return new Account();
  }

  /**
   * quoteIfNeeded wraps a bare name in backticks, so ImID and `ImID` both match; the switch is
   * case-sensitive, so imid falls to the default and throws IllegalArgumentException.
   */
  @Override public Property getProperty(String s) {
    switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(s)) {
      case "`" + "ImID" + "`":
        return imId;
      case "`" + "ShortID" + "`":
        return shortId;
      case "`" + "UserName" + "`":
        return userName;
      case "`" + "Mobile" + "`":
        return mobile;
      case "`" + "Email" + "`":
        return email;
      case "`" + "Sex" + "`":
        return sex;
      case "`" + "UserPhotoFilePath" + "`":
        return photoPath;

      default:
        throw new IllegalArgumentException(
            "Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * Placeholders are 1-based and offset by start. For example, with start 0 imId goes to slot 1
   * and photoPath to slot 7, matching the seven ? in getCompiledStatementQuery().
   */
  public void bindToInsertValues(DatabaseStatement statement, Account account, int start) {
    statement.bindStringOrNull(start + 1, account.getImId());
    statement.bindStringOrNull(start + 2, account.getShortId());
    statement.bindStringOrNull(start + 3, account.getUserName());
    statement.bindStringOrNull(start + 4, account.getMobile());
    statement.bindStringOrNull(start + 5, account.getEmail());
    // sex is a primitive int, so it binds as a long and is never NULL.
    statement.bindLong(start + 6, account.getSex());
    statement.bindStringOrNull(start + 7, account.getPhotoPath());
  }

  public void bindToInsertStatement(DatabaseStatement statement, Account account) {
    // Binds the seven values from slot 1, then puts imId at slot 8, the position used by the WHERE
    // `ImID`=? in getUpdateStatementQuery().
    bindToInsertValues(statement, account, 0);
    statement.bindStringOrNull(1 + 7, account.getImId());
  }

  public void bindToDeleteStatement(DatabaseStatement statement, Account account) {
    int start = 0;

    // The only placeholder in getDeleteStatementQuery() is the key, so only imId is bound.
    statement.bindStringOrNull(start + 1, account.getImId());
  }

  /**
   * INSERT OR REPLACE means that saving an Account whose ImID already exists replaces the stored
   * row instead of failing on the primary key.
   */
  @Override public String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `MS_Account`(`ImID`,`ShortID`,`UserName`,`Mobile`,`Email`,`Sex`,`UserPhotoFilePath`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override public String getUpdateStatementQuery() {
    return
        "UPDATE `MS_Account` SET `ImID`=?,`ShortID`=?,`UserName`=?,`Mobile`=?,`Email`=?,`Sex`=?,`UserPhotoFilePath`=? WHERE `ImID`=?";
  }

  @Override public String getDeleteStatementQuery() {
    return "DELETE FROM `MS_Account` WHERE `ImID`=?";
  }

  /**
   * ImID is NOT NULL and the primary key, so inserting an Account with a null imId fails; IF NOT
   * EXISTS leaves an existing table untouched.
   */
  @Override public String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `MS_Account`(`ImID` TEXT NOT NULL, `ShortID` TEXT, `UserName` TEXT, `Mobile` TEXT, `Email` TEXT, `Sex` INTEGER, `UserPhotoFilePath` TEXT, PRIMARY KEY(`ImID`))";
  }

  /**
   * Each column is read by name; a column that is SQL NULL or absent from the cursor gives the
   * cursor's default, null for strings and 0 for Sex.
   */
  public void loadFromCursor(FlowCursor cursor, Account account) {
    account.setImId(cursor.getStringOrDefault("ImID"));
    account.setShortId(cursor.getStringOrDefault("ShortID"));
    account.setUserName(cursor.getStringOrDefault("UserName"));
    account.setMobile(cursor.getStringOrDefault("Mobile"));
    account.setEmail(cursor.getStringOrDefault("Email"));
    account.setSex(cursor.getIntOrDefault("Sex"));
    account.setPhotoPath(cursor.getStringOrDefault("UserPhotoFilePath"));
  }

  /**
   * Builds SELECT COUNT(*) FROM `MS_Account` WHERE `ImID`=? and returns true when at least one row
   * matches.
   */
  public boolean deleteModel(Account account, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(Account.class)
        .where(new SQLOperator[]{getPrimaryConditionClause(account)})
        .hasData(wrapper);
  }

  /**
   * The clause holds only the ImID equality, because that column alone is the table's primary key.
   */
  public OperatorGroup getPrimaryConditionClause(Account account) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(imId.eq(account.getImId()));
    return clause;
  }
}
