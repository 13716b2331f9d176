/*
 * Tests DbAccess against a five-row t_rows table created once, in which row 3 has a null name.
 * Each test opens its own DbAccess before it runs and closes it afterwards. The tests cover the
 * row-list query and its paged form, the cursor-style record set, explicit commit and rollback,
 * and the messages of the SQLExceptions thrown for invalid statements.
 */
package com.pritelix.dbaccess.dboperatelayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.sql.SQLException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DbAccessTest {
  private DbAccess db;

  @BeforeClass
  public static void createTable() throws Exception {
    new dbInit();
    DbAccess setup = new DbAccess();
    setup.executeWithoutCommit("create table t_rows (id number(10), name varchar2(10))");
    for (int i = 1; i <= 5; i++) {
      // Row 3 gets a null name so the tests can show it being read back as an empty string.
      setup.executeWithoutCommit("insert into t_rows values (" + i + "," + (i == 3 ? "null" : "'n" + i + "'") + ")");
    }
    setup.commit();
    setup.close();
  }

  @Before
  public void open() {
    db = new DbAccess();
  }

  @After
  public void close() {
    db.close();
  }

  /**
   * Joins the first cell of each row, so ids 2, 3 and 4 read as "234".
   */
  private static String ids(ArrayList rows) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < rows.size(); i++) sb.append(((String[]) rows.get(i))[0]);
    return sb.toString();
  }

  @Test
  public void executeQueryReturnsRowsWithNullAsEmpty() throws Exception {
    ArrayList rows = db.executeQuery("select id,name from t_rows order by id");
    assertEquals(5, rows.size());
    assertArrayEquals(new String[] {"3", ""}, (String[]) rows.get(2));
    // After a query, column names come back upper case in select order, and getRowCount gives the
    // number of rows just read.
    assertEquals("NAME", db.getColumnName()[1]);
    assertEquals(5, db.getRowCount());
  }

  @Test
  public void pagedQueryReturnsBeginToBeginPlusOffset() throws Exception {
    // The arguments are begin and offset: begin 2 with offset 2 returns ids 2 to 4, begin 1 with
    // offset 1 returns ids 1 and 2, and a begin past the last row returns nothing.
    assertEquals("234", ids(db.executeQuery("select id from t_rows order by id", 2, 2)));
    assertEquals("12", ids(db.executeQuery("select id from t_rows order by id", 1, 1)));
    assertEquals("", ids(db.executeQuery("select id from t_rows order by id", 9, 2)));
  }

  @Test
  public void recordSetReadsEachRowThenNull() {
    db.openRecordSet("select id,name from t_rows where id>=3 order by id");
    assertArrayEquals(new String[] {"3", ""}, db.next());
    assertArrayEquals(new String[] {"4", "n4"}, db.next());
    assertArrayEquals(new String[] {"5", "n5"}, db.next());
    // next returns null once the rows run out and again after closeRecordSet, instead of throwing.
    assertNull(db.next());
    assertEquals(3, db.getRowCount());
    db.closeRecordSet();
    assertNull(db.next());
  }

  @Test
  public void withoutCommitIsKeptByCommitAndDroppedByRollback() throws Exception {
    // executeWithoutCommit returns the number of rows changed.
    assertEquals(1, db.executeWithoutCommit("update t_rows set name='kept' where id=1"));
    db.commit();
    db.executeWithoutCommit("update t_rows set name='dropped' where id=2");
    // a query between the update and the rollback leaves the update uncommitted
    db.executeQuery("select id from t_rows");
    db.rollback();
    ArrayList rows = db.executeQuery("select name from t_rows where id<=2 order by id");
    assertEquals("kept", ((String[]) rows.get(0))[0]);
    // Only the committed update stays, and row 2 keeps its original name.
    assertEquals("n2", ((String[]) rows.get(1))[0]);
  }

  @Test
  public void invalidSqlNamesTheStatement() {
    // The messages differ: the query form has no space before the colon, while the update and
    // procedure forms have one.
    assertEquals("the sql statement is invalid:select nothing from no_table",
        assertThrows(SQLException.class, () -> db.executeQuery("select nothing from no_table")).getMessage());
    assertEquals("the sql statement is invalid :update no_table set x=1",
        assertThrows(SQLException.class, () -> db.executeWithoutCommit("update no_table set x=1")).getMessage());
    assertEquals("the sql statement is invalid :update no_table set x=2",
        assertThrows(SQLException.class, () -> db.executeWithCommit("update no_table set x=2")).getMessage());
    assertEquals("the sql statement is invalid :no_such_procedure",
        assertThrows(SQLException.class, () -> db.executeProcedure("no_such_procedure")).getMessage());
  }
}
