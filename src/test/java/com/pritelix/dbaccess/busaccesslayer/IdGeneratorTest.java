/*
 * Checks IdGenerator's three id sources on a database prepared by dbInit plus three d_organ rows.
 * Organ 1 has both values, organ 2 lacks the first, organ 3 lacks the second, and organ 4 has no
 * row at all. getSpid builds approval numbers from the year, its arguments and the organ values
 * with a counter. getID counts per field and table, and getCustomerID steps through successive
 * numbers.
 */
package com.pritelix.dbaccess.busaccesslayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pritelix.dbaccess.dboperatelayer.DbAccess;
import com.pritelix.dbaccess.dboperatelayer.dbInit;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

public class IdGeneratorTest {

  @BeforeClass
  public static void organs() throws Exception {
    new dbInit();
    DbAccess db = new DbAccess();
    db.executeWithoutCommit("insert into d_organ values (1,'3','12')");
    db.executeWithoutCommit("insert into d_organ values (2,null,'12')");
    db.executeWithoutCommit("insert into d_organ values (3,'3',null)");
    db.commit();
    db.close();
  }

  @Test
  public void spidLayoutAndCounterPerTypeYearAndMajor() throws Exception {
    String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    String first = IdGenerator.getSpid(5, 7, 1);
    assertEquals(22, first.length());
    // The 22 characters are the 4-digit year, the second argument padded to 2, the organ's '12'
    // padded to 4, the first argument padded to 3, the organ's '3' padded to 4, and a 5-digit
    // counter.
    assertEquals(year + "07" + "0012" + "005" + "0003" + "00001", first);
    assertTrue(IdGenerator.getSpid(5, 7, 1).endsWith("00002"));
    // The counter is kept per pair of first and second arguments. A new pair starts again at
    // 00001, and returning to (5, 7) continues at 00003.
    assertTrue(IdGenerator.getSpid(6, 7, 1).endsWith("00001"));
    assertTrue(IdGenerator.getSpid(5, 8, 1).endsWith("00001"));
    assertTrue(IdGenerator.getSpid(5, 7, 1).endsWith("00003"));
  }

  @Test
  public void spidNeedsAKnownOrganWithBranchAndZone() {
    for (int organ = 2; organ <= 4; organ++) {
      try {
        IdGenerator.getSpid(5, 7, organ);
        fail("organ " + organ);
      } catch (Exception e) {
        // Organ 4 has no row, and organs 2 and 3 each lack one value; all three fail with a
        // message that starts with the organ number.
        assertTrue(e.getMessage(), e.getMessage().startsWith("对应机构编号" + organ));
      }
    }
  }

  @Test
  public void idCountsPerFieldAndTable() {
    assertEquals("1", IdGenerator.getID("ID", "T_A"));
    assertEquals("2", IdGenerator.getID("ID", "T_A"));
    assertEquals("1", IdGenerator.getID("ID", "T_B"));
    assertEquals("1", IdGenerator.getID("NO", "T_A"));
    // A null table and an empty table name share one counter, so the first call yields 1 and the
    // second yields 2.
    assertEquals("1", IdGenerator.getID("ID", null));
    assertEquals("2", IdGenerator.getID("ID", ""));
    // A quote in the field name is accepted and counted like any other name.
    assertEquals("1", IdGenerator.getID("O'ID", "T_A"));
    assertEquals("2", IdGenerator.getID("O'ID", "T_A"));
  }

  @Test
  public void customerIdIsTheNextSequenceValue() {
    long first = Long.parseLong(IdGenerator.getCustomerID());
    assertEquals(first + 1, Long.parseLong(IdGenerator.getCustomerID()));
  }
}
