/*
 * Wraps one JDBC connection from SqlmapDAOHelper with autocommit turned off. Updates run through
 * executeWithoutCommit stay pending until commit() or rollback(), while executeWithCommit commits
 * at once. Query results are either read in full into an ArrayList of String[] rows, or streamed
 * with openRecordSet, then next(), then closeRecordSet(). Both query paths refill the shared
 * column arrays and row counter that the getters expose. The stmt and result fields hold one
 * statement at a time, so starting a second query on the same instance replaces the first one's
 * statement and result set.
 */
package com.pritelix.dbaccess.dboperatelayer;

import com.pritelix.webframework.core.dao.SqlmapDAOHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * 对数据库连接的基本操作，连接从sqlmap取得。
 * 查询结果以ArrayList返回，每一行是一个String[]，数据库中为null的数据返回空字符串。
 */
public class DbAccess
{
    private Connection conn = null;
    private Statement stmt = null;
    private ResultSet result = null;
    /**
     * readColumns refills these on every query, and readRow uses columnType to choose NUMBER
     * handling, so they must describe the current result set.
     */
    private String[] columnType = null;
    private String[] columnName = null;
    /**
     * rowCount is the last row position read from the current result set. rows holds the count
     * from the last update or procedure call.
     */
    private long rowCount;
    private int rows;

    /**
     * 从sqlmap取得一个连接
     */
    public DbAccess()
    {
        try{
            conn = SqlmapDAOHelper.getConnection();
            // With autocommit off, every statement joins one transaction on this connection. If
            // either call fails, the error is only printed, and conn stays null when no connection
            // was obtained.
            conn.setAutoCommit(false);
        }catch(SQLException e){
            e.printStackTrace();
        }
    }


    /**
     * execute a sql statement;
     * @param sqlStr String
     * @return ArrayList
     * @throws SQLException
     */
    public ArrayList executeQuery(String sqlStr) throws SQLException
    {
        ArrayList resultList = null;
        try
        {
            stmt = conn.createStatement();

            //do execute
            result = stmt.executeQuery(sqlStr);


            //get the column name of the result
            readColumns();

            //next get the query result;
            rowCount = 0;
            resultList = new ArrayList();
            // Every row is loaded before returning, so memory grows with the result size. The
            // finally block closes the result set and statement whether reading succeeded or not.
            while (result.next())
            {

                rowCount++;
                resultList.add(readRow());
            }
        }
        catch (SQLException ex)
        {
            // The original exception is printed and replaced by one that carries the SQL text, so
            // its SQLState and error code do not reach the caller.
            ex.printStackTrace();
            throw new SQLException(new StringBuffer("the sql statement is invalid:").append(
                sqlStr).toString());
        }
        finally
        {
            closeRecordSet();
        }
        return resultList;
    }
    /**
     * 执行查询，只返回从第begin条开始的记录，
     * 读到第begin+toffset条之后的记录时停止。
     * @param sqlStr String
     * @param begin int 起始记录号，从1开始
     * @param toffset int
     * @return ArrayList
     * @throws SQLException
     */
    public ArrayList executeQuery(String sqlStr,int begin, int toffset) throws SQLException
    {
        ArrayList resultList = null;
        try
        {
            // A scroll-insensitive cursor is required because absolute() below jumps to an
            // arbitrary row.
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

            //do execute
            result = stmt.executeQuery(sqlStr);


            //get the column name of the result
            readColumns();

            //next get the query result;
            rowCount = 0;
            resultList = new ArrayList();
            //直接定位到起始记录之前
            if(begin>1)
            {
              // Positioning at row begin-1 makes the first next() land on row begin. A begin
              // beyond the last row leaves the cursor after the end, so the list comes back empty.
              // Example: begin=11 and toffset=10 read rows 11 through 21, because the loop stops
              // only once rowCount exceeds 21, which yields toffset+1 rows.
              result.afterLast();
              result.absolute(begin-1);
              rowCount = begin-1;
            }
            while (result.next())
            {

                rowCount++;
                if(rowCount < begin)continue;
                // Returning from inside the try still runs the finally block, so the cursor is
                // closed on this early exit too.
                if(rowCount > begin+toffset)return resultList;
                resultList.add(readRow());
            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            throw new SQLException(new StringBuffer("the sql statement is invalid:").append(
                sqlStr).toString());
        }
        finally
        {
            closeRecordSet();
        }
        return resultList;
    }

    private void readColumns() throws SQLException
    {
        // JDBC columns are numbered from 1, so array slot i holds column i+1.
        ResultSetMetaData metaData = result.getMetaData();
        columnType = new String[metaData.getColumnCount()];
        columnName = new String[metaData.getColumnCount()];

        for (int i = 0; i < metaData.getColumnCount(); i++)
        {
            columnType[i] = metaData.getColumnTypeName(i + 1);
            columnName[i] = metaData.getColumnName(i + 1);
        }
    }

    /**
     * The current row. For NUMBER columns ".123" becomes "0.123" and "-.123" becomes "-0.123".
     * Type names are matched exactly, so only columns reported as NUMBER get this; other values
     * are left as returned.
     */
    private String[] readRow() throws SQLException
    {
        String[] row = new String[columnType.length];
        for (int i = 0; i < row.length; i++)
        {
            // getString is used for every type, so numbers and dates arrive in the driver's text
            // form. The NUMBER fix-up runs only for non-null values.
            String data = result.getString(i + 1);
            //null返回空字符串
            if(data == null) data ="";
            else if(columnType[i].equals("NUMBER")) //针对number类型的前是:.123或者-.123的特殊处理，加上0
                if(data.startsWith("."))data = new StringBuffer("0").append(data).toString();
                else if(data.startsWith("-."))data = new StringBuffer("-0").append(data.substring(1)).toString();
            row[i] = data;
        }
        return row;
    }

    /**
     * 打开一个查询，之后用next()逐行读取，读完后调用closeRecordSet()。
     * @param sqlStr String
     */
    public void openRecordSet(String sqlStr)
    {
        try
        {
            // Unlike executeQuery, this leaves result open for next(). On failure it closes
            // whatever was opened, so next() then returns null.
            stmt = conn.createStatement();
            result = stmt.executeQuery(sqlStr);
            readColumns();
            rowCount = 0;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            closeRecordSet();
        }
    }

    /**
     * 读取下一行，null按空字符串返回，读完最后一行后返回null。
     * @return String[]
     */
    public String[] next()
    {
        try
        {
            // A null result covers both a failed open and a closed cursor. Reaching the end does
            // not close the cursor, so closeRecordSet is still required.
            if (result == null || !result.next())
                return null;
            rowCount++;
            return readRow();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    public void closeRecordSet()
    {
        try
        {
            // The result set is closed before its statement and each field is nulled, so repeated
            // calls do nothing further.
            if (result != null)
            {
                result.close();
                result = null;
            }
            if (stmt != null)
            {
                stmt.close();
                stmt = null;
            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    public int executeWithCommit(String sqlStr) throws SQLException
    {
        try
        {
            stmt = conn.createStatement();
            rows = stmt.executeUpdate(sqlStr);
            // The commit covers everything pending on this connection, including earlier
            // executeWithoutCommit updates, not just this statement.
            conn.commit();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            throw new SQLException(new StringBuffer("the sql statement is invalid :").append(
                sqlStr).toString());
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
        }
        return rows;
    }


    public int executeWithoutCommit(String sqlStr) throws SQLException
    {
        try
        {
            stmt = conn.createStatement();
            // The change stays pending until commit() or rollback(). Unlike executeWithCommit, a
            // failure to close the statement is rethrown, so an applied update can still surface
            // as an SQLException.
            rows = stmt.executeUpdate(sqlStr);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            throw new SQLException(new StringBuffer("the sql statement is invalid :").append(
                sqlStr).toString());

        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
                throw new SQLException(new StringBuffer("无法关闭Statement :").append(
                    sqlStr).toString());
            }
        }
        return rows;
    }



    /**
     * 执行存储过程，现在只能执行一些无参数的存储过程
     * @param prod : 存储过程的名字
     */
    public int executeProcedure(String prod) throws SQLException
    {
        CallableStatement cs = null;
        try
        {
            // The name is wrapped as {call prod}, so it runs without an argument list. rows is the
            // count that executeUpdate reports.
            String callStr = new StringBuffer("{call ").append(prod).append("}").
                toString();
            cs = conn.prepareCall(callStr);
            rows = cs.executeUpdate();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            throw new SQLException(new StringBuffer("the sql statement is invalid :").append(
                prod).toString());
        }
        finally
        {
            try
            {
                if (cs != null) cs.close();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
        }

        return rows;
    }

    public void rollback()
    {
        try
        {
            // Errors are printed and not rethrown, so the caller gets no signal that the rollback
            // failed.
            conn.rollback();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    public void commit()
    {
        try
        {
            // As with rollback, a failed commit is printed and not rethrown.
            conn.commit();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    public void close()
    {
        try
        {
            // close() must be the last call on an instance. Afterwards conn is null, and any
            // further method, including another close(), throws NullPointerException.
            conn.close();
            conn = null; //release
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }
    }

    public String[] getColumnType()
    {
        // The getters return the arrays themselves, set by the most recent query and null until a
        // query has run.
        return this.columnType;
    }

    public String[] getColumnName()
    {
        return this.columnName;
    }

    public long getRowCount()
    {
        // After the paged executeQuery, this is the last row position read, e.g. 22 for begin=11
        // and toffset=10, not the 11 rows returned.
        return this.rowCount;
    }

    public String toString()
    {
        return null;
    }
}
