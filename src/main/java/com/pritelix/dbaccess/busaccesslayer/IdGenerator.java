/*
 * Hands out sequential identifiers taken from database counters. getSpid reads the database year
 * and the branch and zone codes of an organ, increments the counter in s_spno_ref for that year,
 * sp_type and major_id, reads it back, and builds a fixed-width id from zero-padded parts. getID
 * does the same increment-then-read against s_fieldname_ref, keyed by field and table name, and
 * getCustomerID takes the next value of a database sequence. Each of these opens its own DbAccess
 * with autocommit off, so the update, the read-back and any insert are committed or rolled back
 * together. The static methods are synchronized on the class, so within one JVM they run one at a
 * time.
 */
package com.pritelix.dbaccess.busaccesslayer;

import com.pritelix.dbaccess.dboperatelayer.DbAccess;
import com.pritelix.dbaccess.dboperatelayer.dbInit;

import java.util.ArrayList;

/**
 * <p>Description: 自动生成系统中使用的各类编号。
 * 流水号记录在s_spno_ref表中：
 * sp_type:     业务类型；
 * year:  当前日期的年度，如2003年，则year=2003；
 * maxvalue:    当前最大的流水号。
 * 当需要数据时：
 * 先更新 maxvalue=maxvalue+1 where sp_type = stype and year=当前年度；
 * 再查询更新后的maxvalue作为流水号，若没有记录则插入一条maxvalue=1的新记录。
 * </p>
 *
 * <p>客户编号customerID取自序列SEQ_CUSTOMER_ID。</p>
 *
 * <p>sp_id: 年度4位 + major_id 2位 + 地区编号 4位 + sp_type 3位 + 网点编号 4位 + 流水号 5位
 * </p>
 */

public class IdGenerator
{
    /**
     * 根据相关参数生成系统内唯一的编号sp_id
     * 生成的ID总长度：4+2+4+3+4+5=22
     * @param sp_type int
     * @param major_id int
     * @param organ_id int
     * @return String
     */
    public synchronized static String getSpid(int sp_type,int major_id, int organ_id) throws
            Exception
    {
        DbAccess dbAccess = new DbAccess();

        // The year comes from the database clock, not the JVM. The same four-character string is
        // the counter key and the first four characters of the id.
        String get_year_sql = "select to_char(sysdate,'yyyy') as year from dual";
        ArrayList yearResultList = dbAccess.executeQuery(get_year_sql);
        String[] resultRow = (String[]) yearResultList.get(0);
        String year = resultRow[0];

        yearResultList = null;
        resultRow = null;
        get_year_sql = null;



        //对应机构编号organ_id 的br_code  zone_code  需要从数据库表d_organ中获取
        String sql = new StringBuffer("select br_code ,zone_code from d_organ where organ_id=")
            .append(organ_id).toString();
        ArrayList resultList = dbAccess.executeQuery(sql);
        String br_code = null;
        String zone_code = null;
        String maxvalue = null;

        // An organ with no row in d_organ cannot be encoded, so the connection is released before
        // throwing and the counter is left untouched.
        if (resultList == null || resultList.size() <= 0)
        {
            dbAccess.close();
            throw new Exception(new StringBuffer("对应机构编号").append(organ_id).append(
                "的记录找不到").toString());
        }
        else
        {
            // Only the first matching row is used. DbAccess turns null columns into empty strings,
            // which is why the check below tests length and not null.
            String[] row = (String[]) resultList.get(0);
            br_code = row[0];
            zone_code = row[1];
            //如果上面取得的网点编号或者地区编号为空,则抛出例外，不能继续
            if (br_code.length()==0 || zone_code.length()==0)
            {
                dbAccess.close();
                throw new Exception(new StringBuffer("对应机构编号").append(organ_id).append(
                    "的地区编号或者网点编号为空").toString());
            }
        }

        try{
            //首先是取得保证生成序号唯一的通行证 maxvalue
            //更新最大值
            sql =
                new StringBuffer(
                    "update s_spno_ref set maxvalue=maxvalue+1 where sp_type=")
                    .append(sp_type).append(" and year=").append(year).append(
                    " and major_id=")
                    .append(major_id).toString();

            // Incrementing before reading means the value read back is the one this transaction
            // wrote, and the uncommitted update holds that row until commit or rollback. If no row
            // exists for this year, type and major, the update changes nothing and the select
            // below returns empty.
            dbAccess.executeWithoutCommit(sql);
            //然后取得更新后的最大值
            sql =
                new StringBuffer(
                    "select maxvalue from s_spno_ref where sp_type=").append(sp_type).append(
                    " and year=").append(year)
                    .append(" and major_id=").append(major_id)
                    .toString();
            ArrayList maxvalueList = dbAccess.executeQuery(sql);
            // An empty result marks the first id for this year, type and major. The counter row is
            // then created at 1 and that value is used.
            if (maxvalueList.size() > 0)
            {
              String[] row = (String[]) maxvalueList.get(0);
              maxvalue = row[0];
            }
            else {
              //插入一条新记录
              sql = new StringBuffer("insert into s_spno_ref (major_id,sp_type,year,maxvalue)values(").append(major_id)
                  .append(",").append(sp_type).append(",").append(year).append(",1)").toString();
              dbAccess.executeWithoutCommit(sql);
              maxvalue = "1";
            }
            // Nothing is persisted before this commit; a failure anywhere above lands in the catch
            // and undoes the increment or insert.
            dbAccess.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The rollback discards the pending change. The original exception is printed and
            // replaced by a generic one, so callers see only the message.
            dbAccess.rollback();
            //将异常重新抛出
            throw new Exception("获取SP_ID的时候发生错误");
        }
        finally
        {
            dbAccess.close();
        }

        //生成sp_id
        String sp_id = year;
        // Each field is left-padded with zeros to a fixed width, e.g. major_id 7 gives "07",
        // sp_type 12 gives "012" and maxvalue 42 gives "00042". addZero never truncates, so a
        // value longer than its width makes the id longer than 22 characters.
        sp_id = new StringBuffer(sp_id).append(addZero(String.valueOf(major_id), 2)).
            toString(); //5-6 major_id
        sp_id = new StringBuffer(sp_id).append(addZero(zone_code, 4)).toString(); //7-10地区编号
        sp_id = new StringBuffer(sp_id).append(addZero(String.valueOf(sp_type), 3)).toString(); //11-13 sp_type
        sp_id = new StringBuffer(sp_id).append(addZero(br_code, 4)).toString(); //14-17网点编号
        sp_id = new StringBuffer(sp_id).append(addZero(maxvalue, 5)).toString(); //18-22流水号
        return sp_id;
    }

    /**
     * 得到客户编号。
     * @return String 出错时返回null
     */
    public synchronized static String getCustomerID()
    {
        // A sequence needs no counter row, so there is no update or insert here. On any failure
        // the error is printed and null is returned instead of being thrown.
        DbAccess dbAccess = new DbAccess();
        String customerID = null;
        String sql = "";
        try
        {

            //取得自增长序号
            sql="select SEQ_CUSTOMER_ID.NEXTVAL FROM DUAL";
            ArrayList maxvalueList = dbAccess.executeQuery(sql);
            String[] row = (String[]) maxvalueList.get(0);
            customerID = row[0];
            dbAccess.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            dbAccess.rollback();
        }
        finally
        {
            dbAccess.close();
        }
        return customerID;
    }

    /**
     * 目前未实现，始终返回空字符串。
     * @param sp_type int
     * @param sp_id String
     * @param sp_no String
     * @return String
     */
    public synchronized String getBLId(int sp_type,String sp_id, String sp_no)
    {
        return "";
    }

    /**
     * 目前未实现，始终返回空字符串。
     * @param customerID String
     * @param classID String
     * @return String
     */
    public synchronized String getRCId(String customerID, String classID)
    {
        return "";
    }

    /**
     * 字符串长度不足length时，向前补0
     * 比如0023,
     * @param target String
     * @param length int
     * @return String
     */
    private synchronized static String addZero(String target, int length)
    {
        // The zeros are built one at a time, e.g. target "23" with length 4 gives i=2, prefix "00"
        // and result "0023". A null target throws NullPointerException here.
        int len = target.length();

        if (len < length)
        {
            int i = length - len;
            String zero = "";
            for (int j = 0; j < i; j++)
            {
                zero = new StringBuffer(zero).append("0").toString();
            }
            target = new StringBuffer(zero).append(target).toString();
            return target;
        }
        else
        {
            return target;
        }
    }

    /**
     * 将字符串中的单引号转义，以便放入sql字符串常量中
     * @param value String
     * @return String
     */
    private static String escapeSql(String value)
    {
        // Doubling each single quote keeps the value inside a quoted SQL literal, so ab'c becomes
        // ab''c. A null value stays null, and StringBuffer.append then writes the text "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 根据s_fieldname_ref表取得指定字段的下一个流水号，
     * 没有记录时插入一条maxvalue=1的新记录。
     * @param fieldName String
     * @param tableName String 为空时使用MultiTable
     * @return String 出错时返回null
     */
    public synchronized static String getID(String fieldName,String tableName)
    {
        DbAccess dbAccess = new DbAccess();
        String ID = null;
        String sql = null;

        // Null or empty table names share one counter namespace under MultiTable, so the same
        // fieldName without a table always maps to the same row.
        if (tableName == null || tableName.length() < 1)
        {
          tableName = "MultiTable";
        }
        try
        {
            //先将对应字段的最大值更新
            sql =
                new StringBuffer(
                "update s_fieldname_ref set maxvalue=maxvalue+1  where fieldname='")
                .append(escapeSql(fieldName)).append("' and TableName='").append(escapeSql(tableName)).append("'").
                toString();
            // The counter is incremented and then read back, as in getSpid, keyed by the escaped
            // field and table names.
            dbAccess.executeWithoutCommit(sql);
            //取得最大值
            sql = new StringBuffer(
                "select maxvalue from s_fieldname_ref  where fieldname='").append(
                escapeSql(fieldName)).append("' and TableName='").append(escapeSql(tableName)).append("'").toString();
            ArrayList maxvalueList = dbAccess.executeQuery(sql);
            // An empty result means no counter row exists yet for this field and table. The row is
            // created with maxvalue 1 and "1" is returned.
            if (maxvalueList.size() > 0 && maxvalueList != null)
            {
              String[] row = (String[]) maxvalueList.get(0);
              ID = row[0] ;
            }
            else
            {
              //返回最大值等于1
              sql = new StringBuffer(
                  "insert into s_fieldname_ref (fieldname,TableName,maxvalue) values('").append(
                  escapeSql(fieldName)).append("','").append(escapeSql(tableName)).append("',1)").toString();
              dbAccess.executeWithoutCommit(sql);
              ID = "1";
            }

            dbAccess.commit();
        }
        catch (Exception e)
        {
            // Errors are printed and rolled back but not rethrown; callers detect failure only by
            // a null return.
            e.printStackTrace();
            dbAccess.rollback();
        }
        finally
        {
            dbAccess.close();
        }
        return ID;
    }


    /**
     * dbInit must run first, because DbAccess gets its connections through SqlmapDAOHelper. Then
     * one customer id is fetched and printed.
     */
    public static void main(String[] args) {
      try
      {
        new dbInit();
        String sp_id = getCustomerID();
        System.out.println(sp_id);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
}
