/*
 * Turns descriptor objects for delete, update, insert and select into SQL text and runs it through
 * DbAccess, returning query rows as maps keyed by the selected property names. A flag on each
 * descriptor picks the naming: 0 (and 2 for inserts) uses the given names as columns of a fixed or
 * given table, while other values translate class ids and property names into table and column
 * names through MetaDataFactory. Write methods run a whole vector of descriptors on one DbAccess
 * and commit once or roll all of it back. Read methods may add paging and a branch-based privilege
 * condition from getCommonInfoPrivSelectSql. Values become quoted literals through getTargetString
 * and escapeQuotes, and every method that touches the database opens its own DbAccess and closes
 * it in a finally block.
 */
package com.pritelix.dbaccess.metatranslayer;

import com.pritelix.dbaccess.dboperatelayer.DbAccess;
import com.pritelix.dbaccess.util.CompOperator;
import com.pritelix.dbaccess.util.DeleteDesc;
import com.pritelix.dbaccess.util.FilterDesc;
import com.pritelix.dbaccess.util.InsertDesc;
import com.pritelix.dbaccess.util.LogicOperator;
import com.pritelix.dbaccess.util.RetrieveDesc;
import com.pritelix.dbaccess.util.UpdateDesc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Has no fields, so calls share no state; each database call works on its own DbAccess.
 */
public class Metatranslayer {
  public Metatranslayer() {
  }

  /**
   * 删除操作，根据描述用删除对象的向量，对各个对象进行删除处理，如果发生异常就抛出。
   * @param deleteDescVector 删除操作的向量
   * @throws java.lang.Exception 异常
   */
  public void deleteObject(Vector deleteDescVector) throws Exception {
    // One DbAccess carries every statement of the batch, so all deletes of this call share one
    // transaction; the close in finally releases it whether the commit or the rollback ran.
    DbAccess dbAccess = new DbAccess();
    // sql lives outside the loop so the catch block can print the statement that was being built
    // or run when the failure happened.
    String sql = "";
    try {
      for (int i = 0; i < deleteDescVector.size(); i++) {
        DeleteDesc deleteDesc = (DeleteDesc) deleteDescVector.get(i);
        // The statement is the table part from getDeleteSql plus the where clause; with a null or
        // empty filterSet getWhereSql returns an empty string, so the statement has no condition
        // and covers every row of the table.
        sql = getDeleteSql(deleteDesc.flag, deleteDesc.classID,
                           deleteDesc.tableName);
        sql = sql + getWhereSql(deleteDesc.flag, deleteDesc.classID,
                                deleteDesc.filterSet);
        // Statements run uncommitted in vector order, so a failure in a later one also undoes the
        // earlier deletes of the same call.
        dbAccess.executeWithoutCommit(sql);
      }
      // Commit happens only after every statement has run; an empty vector commits nothing.
      dbAccess.commit();
    }
    catch (Exception e) {
      e.printStackTrace();
      // Any exception from building or running a statement undoes the whole batch, then a new
      // Exception with a fixed message is thrown, so callers see only that message and the cause
      // appears only in the printed stack trace.
      dbAccess.rollback();
      System.out.println("sql=[" + sql + "]");
      throw new Exception("删除对象时出错");

    }
    finally {
      dbAccess.close();
    }
  }

  /**
   * 更新操作，根据描述用更新对象的向量，对各个对象进行更新处理，如果发生异常就抛出。
   * @param updateDescVector 更新操作的向量
   * @throws java.lang.Exception 异常
   */
  public void upateObject(Vector updateDescVector) throws Exception {
    DbAccess dbAccess = new DbAccess();
    String sql = "";
    try {
      for (int i = 0; i < updateDescVector.size(); i++) {
        UpdateDesc updateDesc = (UpdateDesc) updateDescVector.get(i);
        // Descriptors with nothing to set are skipped instead of producing an update with an empty
        // set list; the rest of the batch still runs.
        if (updateDesc.propSet == null || updateDesc.propSet.isEmpty()) {
          continue;
        }
        // Set list and where clause form one statement; e.g. flag 0, propSet {NAME=x} and no
        // filters give update  b_sp_basic_info Set NAME= 'x'.
        sql = getUpdateSql(updateDesc.flag, updateDesc.classID,
                           updateDesc.propSet);
        sql = sql + getWhereSql(updateDesc.flag, updateDesc.classID,
                                updateDesc.filterSet);
        dbAccess.executeWithoutCommit(sql);
      }
      dbAccess.commit();
    }
    catch (Exception e) {
      e.printStackTrace();
      // Rolls back every update of this call before rethrowing with the generic message.
      dbAccess.rollback();
      throw new Exception("更新对象的时候出错");
    }
    finally {
      dbAccess.close();
    }
  }

  /**
   * 插入操作，根据描述插入对象的向量，对各个对象进行插入处理，如果发生异常就抛出。
   * @param insertDescVector 插入操作的向量
   * @throws java.lang.Exception 异常
   */
  public void insertObject(Vector insertDescVector) throws Exception {
    DbAccess dbAccess = new DbAccess();
    String sql = "";
    try {
      for (int i = 0; i < insertDescVector.size(); i++) {
        InsertDesc insertDesc = (InsertDesc) insertDescVector.get(i);
        // Descriptors without properties are skipped, so they add no row.
        if (insertDesc.propSet == null || insertDesc.propSet.isEmpty()) {
          continue;
        }
        // Inserts need no where clause, so the statement from getInsertSql runs as it is.
        sql = getInsertSql(insertDesc.flag, insertDesc.classID,
                           insertDesc.propSet);
        dbAccess.executeWithoutCommit(sql);
      }
      dbAccess.commit();
    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println("sql=[" + sql + "]");
      dbAccess.rollback();
      throw new Exception("插入对象的时候出错");

    }
    finally {
      dbAccess.close();
    }
  }

  /**
   * 返回第一条查询结果
   * @param retrieveDescVector Vector
   * @throws Exception
   * @return HashMap
   */
  public HashMap retriveObject(Vector retrieveDescVector) throws Exception {
    DbAccess dbAccess = new DbAccess();
    String sql = "";
    // One map collects the results of all descriptors, so the caller gets a single merged record.
    HashMap resultMap = new HashMap();
    try {
      for (int i = 0; i < retrieveDescVector.size(); i++) {
        RetrieveDesc retrieveDesc = (RetrieveDesc) retrieveDescVector.get(i);
        sql = getSelectSql(retrieveDesc.flag, retrieveDesc.classID,
                           retrieveDesc.selectPropSet);
        sql = sql + getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                                retrieveDesc.FilterSet);
        ArrayList result = dbAccess.executeQuery(sql);
        String key;
        // Only row 0 of each query is used; a query with no rows adds nothing to the map.
        if (result.size() > 0) {
          String[] row = (String[]) result.get(0);
          for (int j = 0; j < row.length; j++) {
            // Column j is named by the j-th selected property, which holds because getSelectSql
            // writes the columns in selectPropSet order.
            key = (String) retrieveDesc.selectPropSet.get(j);
            // A key already set by an earlier descriptor is kept, so the first query to return a
            // property wins; e.g. desc1 selecting [A,B] with row [1,2] and desc2 selecting [B,C]
            // with row [3,4] give {A=1, B=2, C=4}.
            if (!resultMap.containsKey(key)) {
              resultMap.put(key, row[j]);

            }
          }
        }
      }
      // Only reads are run here, so there is no commit or rollback, and an empty map means no
      // descriptor returned a row.
      return resultMap;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new Exception("选取对象的时候出错");

    }
    finally {
      dbAccess.close();
    }

  }

  /**
   * 根据描述用删除对象，对各个对象进行选取处理，如果发生异常就抛出。
   * @param retrieveDesc 选取操作对象
   * @throws java.lang.Exception 异常
   * @return ArrayList
   */

  public ArrayList SelectObject(RetrieveDesc retrieveDesc) throws Exception {
    DbAccess dbAccess = new DbAccess();

    ArrayList hashMapList = new ArrayList();
    try {
      String sql = "";
      sql = getSelectSql(retrieveDesc.flag, retrieveDesc.classID,
                         retrieveDesc.selectPropSet);
      sql = sql + getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                              retrieveDesc.FilterSet);

      // Every row is returned, each as its own map from selected property name to string value; an
      // empty result gives an empty list.
      ArrayList resultList = dbAccess.executeQuery(sql);
      for (int i = 0; i < resultList.size(); i++) {
        HashMap rowMap = new HashMap();
        String[] row = (String[]) resultList.get(i);
        for (int j = 0; j < row.length; j++) {
          String key = (String) retrieveDesc.selectPropSet.get(j);
          rowMap.put(key, row[j]);
        }
        hashMapList.add(rowMap);
      }
      return hashMapList;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new Exception("选取对象的时候出错");

    }
    finally {
      dbAccess.close();
    }

  }

  /**
   * 生成查询操作权限控制SQL
   * @param accessLevel 权限级别 0特殊职能人权限1系统管理员权限 2总管理员权限 3集团管理员权限 4分公司管理员权限 5支公司管理员权限 6营销服务部经理权限 7信息员权限
   * @param user_id String 用户ID
   * @param deptId  String 部门ID
   * @param organId String 公司机构ID 最近一级，非部门
   * @param majorId int 专业编码
   * @param tName    String 导航树下面生成的页面的实体类相对应的表或者视图的名
   * @return String
   */
  public String getCommonInfoPrivSelectSql(int accessLevel, String user_id,
                                           String deptId, String organId,
                                           int majorId, String tName) {
    String sql = null;
    // organId A00 yields a condition that is always true, so no branch restriction is applied.
    if ("A00".equals(organId)) {
      sql = " 1=1 ";
    }
    else {
      // organId is escaped once and used in both subqueries, so a quote in it cannot end the
      // string literal early.
      String organLiteral = escapeQuotes(organId);
      // The IN list holds the branch itself plus, through the hierarchical start with / connect by
      // query, every branch whose parent chain leads up to it; e.g. organId B1 with children B2
      // and B3 and grandchild B4 under B2 gives B1, B2, B3 and B4.
      sql = " BRANCH_NBR IN ((select BRANCH_CODE  from  EAMS_BRANCH WHERE BRANCH_CODE='" +
          organLiteral +
          "') " +
          " UNION ALL (select BRANCH_CODE  from  EAMS_BRANCH start with  BRANCH_PARENT='" +
          organLiteral + "' connect by prior BRANCH_CODE=BRANCH_PARENT ))";
    }

    return sql;
  }

  /**
   * 根据描述过滤器对象的向量，生成一条where从句，并返回，如果发生异常就抛出。
   * @param flag int
   * @param classID String
   * @param filterDescVector Vector
   * @param privSql String
   * @return String
   */
  private String getWhereSql(int flag, String classID, Vector filterDescVector,
                             String privSql) {
    // Unlike the three-argument overload, this one expects a non-null filter vector and always
    // starts with where, because the privilege condition is appended even when there are no
    // filters.
    String whereSql = " where ";
    if (flag == 0) {
      for (int i = 0; i < filterDescVector.size(); i++) {
        FilterDesc filterDesc = (FilterDesc) filterDescVector.get(i);
        // The logic operator is written before its own condition, so the first filter is expected
        // to carry neither OR nor AND.
        if (filterDesc.logicOperator == LogicOperator.OR) {
          whereSql += " OR ";
        }
        else if (filterDesc.logicOperator == LogicOperator.AND) {
          whereSql += " AND ";
        }
        // A bracket is added when openParentheses or closeParentheses equals 0; any other value
        // adds none, which lets callers group several filters inside one pair of brackets.
        if (filterDesc.openParentheses == 0) {
          whereSql += "(";
        }
        whereSql += filterDesc.propName;
        if (filterDesc.compOperator == CompOperator.EQUAL) {
          whereSql += "=";
        }
        else if (filterDesc.compOperator == CompOperator.GREATER) {
          whereSql += ">";
        }
        else if (filterDesc.compOperator == CompOperator.LESS) {
          whereSql += "<";
        }
        else if (filterDesc.compOperator == CompOperator.GREATER_EQUAL) {
          whereSql += ">=";
        }
        else if (filterDesc.compOperator == CompOperator.LESS_EQUAL) {
          whereSql += "<=";
        }
        else if (filterDesc.compOperator == CompOperator.NOT_EQUAL) {
          whereSql += "<>";
        }
        else if (filterDesc.compOperator == CompOperator.LIKE) {
          whereSql += " like ";
        }
        // With flag 0 the value is always quoted and escaped as given, and LIKE gets no percent
        // signs, so the caller supplies any wildcards.
        whereSql += "'" + escapeQuotes(filterDesc.targetValue) + "'";
        if (filterDesc.closeParentheses == 0) {
          whereSql += " )";
        }
      }
    }
    else {
      for (int i = 0; i < filterDescVector.size(); i++) {
        FilterDesc filterDesc = (FilterDesc) filterDescVector.get(i);
        if (filterDesc.logicOperator == LogicOperator.OR) {
          whereSql += " OR ";
        }
        else if (filterDesc.logicOperator == LogicOperator.AND) {
          whereSql += " AND ";
        }
        if (filterDesc.openParentheses == 0) {
          whereSql += "(";
        }
        // Other flags map the property name to its column through MetaDataFactory, and
        // getTargetString turns the value into a literal, NULL when it is null or empty.
        whereSql +=
            MetaDataFactory.getProp(classID, filterDesc.propName).field_Name;
        String targetStr = this.getTargetString(classID, filterDesc.propName,
                                                filterDesc.targetValue);
        if (filterDesc.compOperator == CompOperator.EQUAL) {
          whereSql += "=";
        }
        else if (filterDesc.compOperator == CompOperator.GREATER) {
          whereSql += ">";
        }
        else if (filterDesc.compOperator == CompOperator.LESS) {
          whereSql += "<";
        }
        else if (filterDesc.compOperator == CompOperator.GREATER_EQUAL) {
          whereSql += ">=";
        }
        else if (filterDesc.compOperator == CompOperator.LESS_EQUAL) {
          whereSql += "<=";
        }
        else if (filterDesc.compOperator == CompOperator.NOT_EQUAL) {
          whereSql += "<>";
        }
        else if (filterDesc.compOperator == CompOperator.LIKE) {
          whereSql += " like ";
          // For LIKE the literal is rebuilt with percent signs on both sides, giving a contains
          // match; e.g. value ab gives  like '%ab%', and an empty value gives '%%' rather than
          // NULL.
          targetStr = "'%" + escapeQuotes(filterDesc.targetValue) + "%'";
        }
        whereSql += targetStr;
        if (filterDesc.closeParentheses == 0) {
          whereSql += " )";
        }
      }
    }
    //与权限控制字段
    if (!" where ".equalsIgnoreCase(whereSql)) {
      whereSql += " and ";
    }
    if (privSql != null) {
      whereSql += privSql;
    }
    return whereSql;
  }

  /**
   * 根据描述过滤器、权限字段查询字段、对象的向量，生成一条where从句，并返回，如果发生异常就抛出。
   * @param retrieveDesc RetrieveDesc
   * @param queryType   int 权限选择 0-单查询权  1 列表权
   * @param accessLevel 权限级别 0特殊职能人权限1系统管理员权限 2总管理员权限
   *                            3集团管理员权限 4分公司管理员权限 5支公司管理员权限
   *                            6营销服务部经理权限 7信息员权限
   * @param user_id    String 用户ID
   * @param deptId     String 部门ID
   * @param organId    String 公司机构ID 最近一级，非部门
   * @param majorId    int 专业编码
   * @param begin      int  每页的开始数
   * @param toffset        int   每页的偏移量
   * @throws java.lang.Exception 异常
   * @return ArrayList
   */

  public ArrayList SelectObject(RetrieveDesc retrieveDesc, int queryType,
                                int accessLevel, String user_id, String deptId,
                                String organId, int majorId, int begin,
                                int toffset) throws Exception {
    DbAccess dbAccess = new DbAccess();
    ArrayList hashMapList = new ArrayList();
    try {
      String sql = "";
      sql = getSelectSql(retrieveDesc.flag, retrieveDesc.classID,
                         retrieveDesc.selectPropSet);
      //生成查询操作权限控制SQL
      String tName = MetaDataFactory.getTableName(retrieveDesc.classID); //表或视图名
      // privSql is built before the decision below and is appended only when filtering is on for
      // the class.
      String privSql = this.getCommonInfoPrivSelectSql(accessLevel, user_id,
          deptId, organId, majorId, tName);
      //是否添加权限过滤
      int isAddPriv = 1;
      String isAddPrivStr = MetaDataFactory.getIsAddCommonInfoPriv(retrieveDesc.
          classID);
      if (isAddPrivStr != null) {
        isAddPriv = Integer.parseInt(isAddPrivStr);
      }
      // Only 0 turns filtering off; any other number, not just 1, takes the filtered branch.
      if (isAddPriv == 0) { //0-不添加权限过滤
        // queryType 0 lets every access level through with just the descriptor's filters.
        if (queryType == 0) { //单查询权限控制
          sql =
              sql + getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                                retrieveDesc.FilterSet);
        }
        else { //列表权限控制
          // For any queryType other than 0 only accessLevel 1 may list; every other level gets an
          // empty list before any SQL runs, and the finally block still closes the DbAccess.
          if (accessLevel != 1) { //总管理员
            return new ArrayList();
          }
          sql =
              sql + getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                                retrieveDesc.FilterSet);
        }

      }
      else { //1-添加权限过滤
        if (queryType == 0) { //单查询权限控制
          // With filtering on, the four-argument getWhereSql always appends privSql, so even an
          // empty filter set yields a where clause limited to the caller's branches.
          sql =
              sql +this.getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                              retrieveDesc.FilterSet, privSql);
        }
        else {
          if (accessLevel != 1) { //总管理员
            return new ArrayList();
          }
          sql =
              sql + this.getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                                retrieveDesc.FilterSet, privSql);
        }
      }

      // begin and toffset are handed to DbAccess unchanged; how they limit the rows is decided
      // there.
      ArrayList resultList = dbAccess.executeQuery(sql, begin, toffset);
      for (int i = 0; i < resultList.size(); i++) {
        HashMap rowMap = new HashMap();
        String[] row = (String[]) resultList.get(i);
        for (int j = 0; j < row.length; j++) {
          // Keys follow selectPropSet order, matching the column order written by getSelectSql.
          String key = (String) retrieveDesc.selectPropSet.get(j);
          rowMap.put(key, row[j]);
        }
        hashMapList.add(rowMap);
      }
      return hashMapList;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new Exception("选取对象的时候出错");
    }
    finally {
      dbAccess.close();
    }
  }

  /**
   * 获得字段总个数， 如果发生异常就抛出。
   * @param retrieveDesc 选取操作对象
   * @throws java.lang.Exception 异常
   * @return int 共查出字段个数
   */
  public int getColumnCount(RetrieveDesc retrieveDesc) throws Exception {
    DbAccess dbAccess = new DbAccess();
    try {
      String sql = "";
      // Counts matching rows, not columns: count(*) over the class's table, always looked up
      // through MetaDataFactory even when flag is 0, while the filters follow the flag.
      sql = "select count(*) from " +
          MetaDataFactory.getTableName(retrieveDesc.classID);
      sql = sql
          + getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                        retrieveDesc.FilterSet);
      ArrayList resultList = dbAccess.executeQuery(sql);
      // count(*) returns one row, so row 0 column 0 holds the count as text, e.g. 42 parsed to the
      // int 42.
      String countStr = ( (String[]) resultList.get(0))[0];
      return Integer.parseInt(countStr);
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new Exception("选取对象的时候出错");

    }
    finally {
      dbAccess.close();
    }
  }

  /**
   * 根据描述用删除对象，分页对各个对象进行选取处理，如果发生异常就抛出。
   * @param retrieveDesc 选取操作对象
   * @param begin      int  每页的开始数
   * @param toffset        int   每页的偏移量
   * @throws java.lang.Exception 异常
   * @return ArrayList
   */

  public ArrayList SelectObject(RetrieveDesc retrieveDesc, int begin,
                                int toffset) throws Exception {
    DbAccess dbAccess = new DbAccess();

    ArrayList hashMapList = new ArrayList();
    try {
      String sql = "";
      sql = getSelectSql(retrieveDesc.flag, retrieveDesc.classID,
                         retrieveDesc.selectPropSet);
      sql = sql + getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                              retrieveDesc.FilterSet);

      ArrayList resultList = dbAccess.executeQuery(sql, begin, toffset);
      for (int i = 0; i < resultList.size(); i++) {
        HashMap rowMap = new HashMap();
        String[] row = (String[]) resultList.get(i);
        for (int j = 0; j < row.length; j++) {
          String key = (String) retrieveDesc.selectPropSet.get(j);
          rowMap.put(key, row[j]);
        }
        hashMapList.add(rowMap);
      }
      return hashMapList;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new Exception("选取对象的时候出错");
    }
    finally {
      dbAccess.close();
    }
  }

  /**
   * 获得字段总个数， 如果发生异常就抛出。
   * @param retrieveDesc RetrieveDesc
   * @param queryType   int 权限选择 0-单查询权  1 列表权
   * @param accessLevel 权限级别 0特殊职能人权限1系统管理员权限 2总管理员权限
   *                            3集团管理员权限 4分公司管理员权限 5支公司管理员权限
   *                            6营销服务部经理权限 7信息员权限
   * @param user_id    String 用户ID
   * @param deptId     String 部门ID
   * @param organId    String 公司机构ID 最近一级，非部门
   * @param majorId    int 专业编码
   * @throws java.lang.Exception 异常
   * @return int 共查出字段个数
   */

  public int getColumnCount(RetrieveDesc retrieveDesc, int queryType,
                            int accessLevel, String user_id, String deptId,
                            String organId, int majorId) throws Exception {
    DbAccess dbAccess = new DbAccess();
    try {
      String sql = "";
      //生成查询操作权限控制SQL
      String tName = MetaDataFactory.getTableName(retrieveDesc.classID); //表或视图名
      // Counting follows the same privilege rules as the paged SelectObject overload, so a total
      // and its pages agree.
      sql = "select count(*) from " + tName;
      String privSql = this.getCommonInfoPrivSelectSql(accessLevel, user_id,
          deptId, organId, majorId, tName);

      //是否添加权限过滤
      int isAddPriv = 1;
      String isAddPrivStr = MetaDataFactory.getIsAddCommonInfoPriv(retrieveDesc.
          classID);
      if (isAddPrivStr != null) {
        isAddPriv = Integer.parseInt(isAddPrivStr);
      }

      if (isAddPriv == 0) { //0-不添加权限过滤
        if (queryType == 0) { //单查询权限控制
          sql =
              sql + getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                                retrieveDesc.FilterSet);
        }
        else { //列表权限控制
          if (accessLevel != 1) { //总管理员
            // Levels other than 1 asking for a list get 0 without touching the database, matching
            // the empty list from SelectObject.
            return 0;
          }
          sql =
              sql + getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                                retrieveDesc.FilterSet);
        }

      }
      else { //1-添加权限过滤
        if (queryType == 0) { //单查询权限控制
          sql =
              sql + getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                                retrieveDesc.FilterSet, privSql);
        }
        else {
          if (accessLevel != 1) { //总管理员
            return 0;
          }
          sql =
              sql + getWhereSql(retrieveDesc.flag, retrieveDesc.classID,
                                retrieveDesc.FilterSet, privSql);
        }
      }

      ArrayList resultList = dbAccess.executeQuery(sql);
      String countStr = ( (String[]) resultList.get(0))[0];
      return Integer.parseInt(countStr);
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new Exception("选取对象的时候出错");

    }
    finally {
      dbAccess.close();
    }
  }

  /**
   * 根据描述过滤器、权限字段查询字段、对象的向量，生成一条select从句，并返回，如果发生异常就抛出。
   * @param flag int
   * @param classID String
   * @param selectProp Vector
   * @return String
   */
  private String getSelectSql(int flag, String classID, Vector selectProp) {
    String selectSql = "select ";
    // flag 0 uses property names as columns of the fixed table b_sp_basic_info; any other flag
    // looks up each column and the table through MetaDataFactory for classID.
    if (flag == 0) {
      for (int i = 0; i < selectProp.size(); i++) {
        selectSql += ( (String) selectProp.get(i)) + ",";
      }
      // Each name is followed by a comma and the last one is cut off here, so at least one
      // selected property is expected; e.g. [A,B] gives select A,B from b_sp_basic_info.
      selectSql = selectSql.substring(0, selectSql.length() - 1);
      selectSql += " from b_sp_basic_info";
      return selectSql;
    }
    else {
      for (int i = 0; i < selectProp.size(); i++) {
        String propName = (String) selectProp.get(i);
        // Columns keep selectProp order, which the row-to-map code in the select methods depends
        // on.
        String fieldName = MetaDataFactory.getProp(classID, propName).
            field_Name;
        selectSql += fieldName + ",";
      }
      selectSql = selectSql.substring(0, selectSql.length() - 1);
      String tableName = MetaDataFactory.getTableName(classID);
      selectSql += " from " + tableName;

    }
    return selectSql;
  }

  /**
   * 根据描述过滤器对象的向量，生成一条where从句，并返回，如果发生异常就抛出。
   * @param flag int
   * @param classID String
   * @param filterDescVector Vector
   * @return String
   */
  private String getWhereSql(int flag, String classID, Vector filterDescVector) {
    // A null or empty filter vector gives an empty string, so callers can always append the
    // result; the statement then has no condition.
    if (filterDescVector == null || filterDescVector.size() < 1) {
      return "";
    }
    // Builds the same conditions as the four-argument overload, but without any privilege part.
    String whereSql = " where ";
    if (flag == 0) {
      for (int i = 0; i < filterDescVector.size(); i++) {
        FilterDesc filterDesc = (FilterDesc) filterDescVector.get(i);
        if (filterDesc.logicOperator == LogicOperator.OR) {
          whereSql += " OR ";
        }
        else if (filterDesc.logicOperator == LogicOperator.AND) {
          whereSql += " AND ";
        }
        if (filterDesc.openParentheses == 0) {
          whereSql += "(";
        }
        whereSql += filterDesc.propName;
        if (filterDesc.compOperator == CompOperator.EQUAL) {
          whereSql += "=";
        }
        else if (filterDesc.compOperator == CompOperator.GREATER) {
          whereSql += ">";
        }
        else if (filterDesc.compOperator == CompOperator.LESS) {
          whereSql += "<";
        }
        else if (filterDesc.compOperator == CompOperator.GREATER_EQUAL) {
          whereSql += ">=";
        }
        else if (filterDesc.compOperator == CompOperator.LESS_EQUAL) {
          whereSql += "<=";
        }
        else if (filterDesc.compOperator == CompOperator.NOT_EQUAL) {
          whereSql += "<>";
        }
        else if (filterDesc.compOperator == CompOperator.LIKE) {
          whereSql += " like ";
        }
        // Example: filter NAME, EQUAL, value a'b, both bracket fields 0 and no logic operator
        // gives  where (NAME='a''b' ).
        whereSql += "'" + escapeQuotes(filterDesc.targetValue) + "'";
        if (filterDesc.closeParentheses == 0) {
          whereSql += " )";
        }
      }
    }
    else {
      for (int i = 0; i < filterDescVector.size(); i++) {
        FilterDesc filterDesc = (FilterDesc) filterDescVector.get(i);
        if (filterDesc.logicOperator == LogicOperator.OR) {
          whereSql += " OR ";
        }
        else if (filterDesc.logicOperator == LogicOperator.AND) {
          whereSql += " AND ";
        }
        if (filterDesc.openParentheses == 0) {
          whereSql += "(";
        }
        whereSql +=
            MetaDataFactory.getProp(classID, filterDesc.propName).field_Name;
        // getTargetString runs even for LIKE, so its property check still applies before the
        // literal is replaced below.
        String targetStr = this.getTargetString(classID, filterDesc.propName,
                                                filterDesc.targetValue);
        if (filterDesc.compOperator == CompOperator.EQUAL) {
          whereSql += "=";
        }
        else if (filterDesc.compOperator == CompOperator.GREATER) {
          whereSql += ">";
        }
        else if (filterDesc.compOperator == CompOperator.LESS) {
          whereSql += "<";
        }
        else if (filterDesc.compOperator == CompOperator.GREATER_EQUAL) {
          whereSql += ">=";
        }
        else if (filterDesc.compOperator == CompOperator.LESS_EQUAL) {
          whereSql += "<=";
        }
        else if (filterDesc.compOperator == CompOperator.NOT_EQUAL) {
          whereSql += "<>";
        }
        else if (filterDesc.compOperator == CompOperator.LIKE) {
          whereSql += " like ";
          targetStr = "'%" + escapeQuotes(filterDesc.targetValue) + "%'";
        }
        whereSql += targetStr;
        if (filterDesc.closeParentheses == 0) {
          whereSql += " )";
        }
      }

    }
    return whereSql;
  }

  /**
   * 根据修改对象字段的向量，生成一关于需要修改的条目，并返回，如果发生异常就抛出。
   * @param flag int
   * @param classID String
   * @param propSet Map
   * @return String
   */
  private String getUpdateSql(int flag, String classID, Map propSet) {
    String updateSql = "update  ";
    // Keys are taken from the map once; the set-list order follows the map's iteration order,
    // which does not change the effect of an update.
    Object[] keyset = propSet.keySet().toArray();
    if (flag == 0) {
      // flag 0 writes to b_sp_basic_info with the keys as column names and passes -1 as classID so
      // values are quoted as plain strings; the where clause comes from the caller.
      updateSql += "b_sp_basic_info Set ";
      for (int i = 0; i < keyset.length; i++) {
        String key = keyset[i].toString();
        String value = (String) propSet.get(key);
        // A null or empty value becomes NULL, so an update can clear a column; e.g. {A=1, B=}
        // gives update  b_sp_basic_info Set A= '1',B= NULL, in the map's key order.
        updateSql += key + "= " + this.getTargetString("-1", key, value) + ",";
      }
      updateSql = updateSql.substring(0, updateSql.length() - 1);
      return updateSql;
    }
    else {
      updateSql += MetaDataFactory.getTableName(classID) + "  set ";
      for (int i = 0; i < keyset.length; i++) {
        String key = keyset[i].toString();
        String value = (String) propSet.get(key);
        // The value is converted while key is still the property name, since getTargetString looks
        // the type up by property name; only then is key replaced by the column name.
        value = this.getTargetString(classID, key, value);
        key = MetaDataFactory.getProp(classID, key).field_Name;
        updateSql += key + "=" + value + " ,";
      }
      updateSql = updateSql.substring(0, updateSql.length() - 1);
      return updateSql;
    }
  }

  /**
   * 根据插入对象字段的向量，生成一关于需要插入对象的条目，并返回，如果发生异常就抛出。
   * @param flag int
   * @param classID String
   * @param propSet Map 保存各个域和值对应的Map对象
   * @return String
   */
  private String getInsertSql(int flag, String classID, Map propSet) {
    String insertSql = "insert into ";
    Object[] keyset = propSet.keySet().toArray();

    if (flag == 0) {
      insertSql += " b_sp_basic_info ";
      // Column and value lists are filled in the same loop, so the n-th column always pairs with
      // the n-th value whatever order the map yields.
      String fieldDesc = "(";
      String valueDesc = "values( ";
      for (int i = 0; i < keyset.length; i++) {
        String key = keyset[i].toString();
        String value = (String) propSet.get(key);
        fieldDesc += key + ",";
        valueDesc += this.getTargetString("-1", key, value) + ",";
      }
      fieldDesc = fieldDesc.substring(0, fieldDesc.length() - 1) + ")";
      // Example: {A=1} with flag 0 gives insert into  b_sp_basic_info (A)values( '1').
      valueDesc = valueDesc.substring(0, valueDesc.length() - 1) + ")";
      insertSql = insertSql + fieldDesc + valueDesc;
      return insertSql;
    }
    else if (flag == 2) {
      insertSql += " D_CUSTOMER_OWNER ";
      String fieldDesc = "(";
      String valueDesc = "values( ";
      for (int i = 0; i < keyset.length; i++) {
        String key = keyset[i].toString();
        String value = (String) propSet.get(key);
        fieldDesc += key + ",";
        valueDesc += this.getTargetString("-1", key, value) + ",";
      }
      fieldDesc = fieldDesc.substring(0, fieldDesc.length() - 1) + ")";
      valueDesc = valueDesc.substring(0, valueDesc.length() - 1) + ")";
      insertSql = insertSql + fieldDesc + valueDesc;
      return insertSql;
    }
    else {
      insertSql += MetaDataFactory.getTableName(classID);
      String fieldDesc = "(";
      String valueDesc = "values( ";
      for (int i = 0; i < keyset.length; i++) {
        String key = keyset[i].toString();
        String value = (String) propSet.get(key);
        // As in getUpdateSql, conversion uses the property name before key becomes the column
        // name.
        value = this.getTargetString(classID, key, value);
        key = MetaDataFactory.getProp(classID, key).field_Name;
        fieldDesc += key + ",";
        valueDesc += value + ",";
      }
      fieldDesc = fieldDesc.substring(0, fieldDesc.length() - 1) + ")";
      valueDesc = valueDesc.substring(0, valueDesc.length() - 1) + ")";
      insertSql = insertSql + fieldDesc + valueDesc;
      return insertSql;
    }
  }

  //-------------------------------------------------

  /**
   * 生成删除后的sql
   * @param flag int  flag为0表示直接使用tableName,否则为实体对象实例
   * @param classID String
   * @param tableName String
   * @return String  不带where条件的删除语句
   */
  public String getDeleteSql(int flag, String classID, String tableName) {
    // The result has no where clause; deleteObject appends one from the filter set. flag 0 uses
    // the given tableName, any other flag the class's table, e.g. flag 0 with T gives Delete T.
    String deleteSql = "Delete ";
    if (flag == 0) {
      deleteSql += tableName;
    }
    else {
      deleteSql += MetaDataFactory.getTableName(classID);
    }
    return deleteSql;
  }

  /**
   * 根据给出的classID的对象和关系查找出其子类的classID
   * @param classID String
   * @param flag int
   * @return String[]
   */
  public String[] getRelClassid(String classID, int flag) {

    DbAccess dbAccess = new DbAccess();
    // classID is written into the statement as it is, without quotes.
    String sql = "select son_id from m_relationship where father_id=" +
        classID;
    System.out.println("1");
    // flag -1 means any relationship type; any other value also restricts on type.
    if (flag != -1) {
      sql += " and type=" + flag;
    }
    System.out.println("11");
    ArrayList classList = null;
    try {
      // A query failure is printed and not rethrown.
      classList = dbAccess.executeQuery(sql);
      System.out.println("2");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      dbAccess.close();
    }
    System.out.println("3");
    System.out.println(sql);
    System.out.println(classList.toString());
    String[] classIdList = new String[classList.size()];

    for (int i = 0; i < classIdList.length; i++) {
      // Each row's first column is one child class id, kept in query order.
      classIdList[i] = ( (String[]) classList.get(i))[0];
      System.out.println("sonId:" + classIdList[i]);
    }
    return classIdList;
  }

  /**
   * 根据服务产品类别，返回对应的类
   * @param sp_type int
   * @return String
   */
  public String getSpClassid(int sp_type) {
    String sql =
        "select class_id from d_sp_type_class where sp_type=" + sp_type;
    DbAccess dbAccess = new DbAccess();
    ArrayList classList = null;
    String classID = null;
    try {
      classList = dbAccess.executeQuery(sql);
      // With no matching row, or when the query fails and the exception is swallowed, the method
      // returns null; with several rows only the first is used.
      if (classList != null && classList.size() > 0) {
        classID = ( (String[]) classList.get(0))[0];
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      dbAccess.close();
    }

    return classID;
  }

  /**
   * 判断记录是否存在
   * @param flag int
   * @param classID String
   * @param tableName String
   * @param filterSet Vector
   * @return boolean
   */
  public boolean isRecordExist(int flag, String classID, String tableName,
                               Vector filterSet) {
    // select * only tests whether any row matches; the row contents are ignored.
    String sql = "select * from ";
    DbAccess dbAccess = new DbAccess();
    if (flag == 0) {
      sql += tableName;
    }
    else {
      sql += MetaDataFactory.getTableName(classID);
    }
    // Uses the three-argument getWhereSql, so an empty filter set tests whether the table has any
    // row at all.
    sql += this.getWhereSql(flag, classID, filterSet);
    ArrayList resultList = null;
    try {
      resultList = dbAccess.executeQuery(sql);

    }
    catch (Exception e) {
      e.printStackTrace();

    }
    finally {
      dbAccess.close();
    }
    // One or more matching rows count as existing.
    if (resultList.size() > 0) {
      return true;
    }

    return false;

  }

  /**
   * 获得classID类的属性名称列表
   * @param classID String
   * @return Vector
   */
  public Vector getPropNameSet(String classID) {
    // Names come back in the order MetaDataFactory holds the properties, in a new Vector on each
    // call.
    Vector propSet = MetaDataFactory.getPropSet(classID);
    Vector resultVector = new Vector();
    for (int i = 0; i < propSet.size(); i++) {
      String propName = ( (MetaClassProperty) propSet.get(i)).Name;
      resultVector.add(propName);
    }
    return resultVector;
  }

  /**
   * 返回某个类的指定类型children的向量
   * @param classID Sting
   * @param type String
   * @return Vector
   */
  public Vector getChildClass(String classID, String type) {
    return MetaDataFactory.getChildClass(classID, type);

  }

  /**
   * 把值转换成SQL中的字面量：空值返回NULL，字符串类型加引号并转义单引号。
   * 其他类型同样加引号，由数据库转换为列的类型。
   *
   * @param classID 类ID，"-1"表示按字符串处理
   * @param name 属性名
   * @param targetValue 原始值
   *
   * @return SQL字面量
   */
  private String getTargetString(String classID, String name,
                                 String targetValue) {
    // Null and empty both become unquoted NULL, so an empty value is stored as NULL, not as an
    // empty string.
    if (targetValue == null || targetValue.length() < 1) {
      return "NULL";
    }
    // classID -1, passed by the raw-name paths, skips the type lookup entirely.
    if (!classID.equalsIgnoreCase("-1")) {
      // Every type is quoted alike; the lookup is kept because it throws for a property that the
      // class does not have.
      Integer.parseInt(MetaDataFactory.getPropType(classID, name));
    }
    // Example: a'b becomes 'a''b'; numbers are quoted too, e.g. 5 becomes '5'.
    return "'" + escapeQuotes(targetValue) + "'";
  }

  /**
   * 把字符串中的单引号转义为两个单引号，用于SQL字符串字面量。
   * @param value 原始值
   * @return 转义后的值
   */
  private String escapeQuotes(String value) {
    // Null and strings without a quote are returned unchanged, so the common case needs no copy.
    if (value == null || value.indexOf("'") == -1) {
      return value;
    }
    StringBuffer tmp = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      tmp.append(c);
      // Every quote is written twice, e.g. it's becomes it''s, which SQL reads back as one quote
      // inside a literal.
      if (c == '\'') {
        tmp.append('\'');
      }
    }
    return tmp.toString();
  }

}
