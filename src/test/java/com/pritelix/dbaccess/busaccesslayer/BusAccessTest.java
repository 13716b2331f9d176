/*
 * Exercises BusAccess and MetaDataFactory against a database prepared once by dbInit. The class
 * setup creates five tables, registers them as meta classes linked by relationships, fills the
 * property table from PROPS, commits, and only then builds the single shared BusAccess. The tests
 * save, read and delete approval objects, and add, edit and delete rows through filters. They also
 * run the select and count overloads with their like and paging rules, the privilege variants, the
 * common info row and the metadata lookups. All tests share the same tables and rows, so some
 * counts are read from the database at run time rather than fixed.
 */
package com.pritelix.dbaccess.busaccesslayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pritelix.dbaccess.dboperatelayer.DbAccess;
import com.pritelix.dbaccess.dboperatelayer.dbInit;
import com.pritelix.dbaccess.metatranslayer.MetaDataFactory;
import com.pritelix.dbaccess.util.CompOperator;
import com.pritelix.dbaccess.util.FilterDesc;
import com.pritelix.dbaccess.util.LogicOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Metadata: sp_type 1 is form class 100 (T_FORM). Its base type "0" child 200 (T_BASE) copies the
 * customer's row from 300 (T_CUST); its review item child 400 (T_RC) copies the customer's rows
 * from 500 (T_CUSTRC). Class 200 adds the common info row.
 */
public class BusAccessTest {
  /**
   * Shared by every test; after MetaDataFactory.Fresh this instance sees the reloaded metadata
   * too.
   */
  private static BusAccess bus;

  // class, name, field, data_type, isgeneral, islikequery
  private static final String[][] PROPS = {
    {"100", "SP_ID", "SP_ID", "2", "1", "1"}, {"100", "SP_NO", "SP_NO", "2", "1", "1"},
    {"100", "AMOUNT", "F_AMOUNT", "1", "0", "1"}, {"100", "REMARK", "C_REMARK", "2", "0", "0"},
    {"200", "SP_ID", "SP_ID", "2", "1", "1"}, {"200", "SP_NO", "SP_NO", "2", "1", "1"},
    {"200", "CUSTOMER_ID", "CUSTOMER_ID", "2", "1", "1"}, {"200", "CUST_NAME", "CUST_NAME", "2", "1", "1"},
    {"300", "CUSTOMER_ID", "CUSTOMER_ID", "2", "1", "1"}, {"300", "CUST_NAME", "CUST_NAME", "2", "1", "1"},
    {"400", "SP_ID", "SP_ID", "2", "1", "1"}, {"400", "SP_NO", "SP_NO", "2", "1", "1"},
    {"400", "CUSTOMER_ID", "CUSTOMER_ID", "2", "1", "1"}, {"400", "ITEM", "ITEM", "2", "1", "1"},
    {"400", "ID", "ID", "1", "1", "1"},
    {"500", "CUSTOMER_ID", "CUSTOMER_ID", "2", "1", "1"}, {"500", "ITEM", "ITEM", "2", "1", "1"},
    {"500", "ID", "ID", "1", "1", "1"}};

  @BeforeClass
  public static void metadata() throws Exception {
    // Constructed only for its side effect, before any DbAccess is opened.
    new dbInit();
    DbAccess db = new DbAccess();
    String[] sql = {
      "create table T_FORM (SP_ID varchar2(30), SP_NO varchar2(30), F_AMOUNT number(10), C_REMARK varchar2(50))",
      "create table T_BASE (SP_ID varchar2(30), SP_NO varchar2(30), CUSTOMER_ID varchar2(30), CUST_NAME varchar2(50))",
      "create table T_CUST (CUSTOMER_ID varchar2(30), CUST_NAME varchar2(50))",
      "create table T_RC (SP_ID varchar2(30), SP_NO varchar2(30), CUSTOMER_ID varchar2(30), ITEM varchar2(50), ID number(10))",
      "create table T_CUSTRC (CUSTOMER_ID varchar2(30), ITEM varchar2(50), ID number(10))",
      "insert into m_metaclass (class_id,tablename) values (100,'T_FORM')",
      "insert into m_metaclass (class_id,tablename,is_add_common_info) values (200,'T_BASE','0')",
      "insert into m_metaclass (class_id,tablename) values (300,'T_CUST')",
      "insert into m_metaclass (class_id,tablename) values (400,'T_RC')",
      "insert into m_metaclass (class_id,tablename) values (500,'T_CUSTRC')",
      "insert into d_sp_type_class values (1,100)",
      "insert into m_relationship values (100,200,'0')", "insert into m_relationship values (200,300,'3')",
      "insert into m_relationship values (100,400,'4')", "insert into m_relationship values (400,500,'3')",
      "insert into D_SP_FIELD_VALUE (obj_id,code,name) values (1,'A','Alpha')",
      "insert into T_CUST values ('C1','Zhang')",
      "insert into T_CUSTRC values ('C1','blood',7)", "insert into T_CUSTRC values ('C1','xray',8)",
      "insert into T_CUSTRC values ('C2','other',9)",
      "insert into T_FORM values ('Q','Q1',10,'sel one')", "insert into T_FORM values ('Q','Q2',20,'sel two')",
      "insert into T_FORM values ('Q','Q3',30,'other')"};
    // All statements run without commit and become visible together at the commit below. They are
    // ordered so that each table is created before its rows are inserted.
    for (int i = 0; i < sql.length; i++) db.executeWithoutCommit(sql[i]);
    for (int i = 0; i < PROPS.length; i++) {
      String[] p = PROPS[i];
      // Each PROPS row becomes one m_metaclassprop row whose obj_id and order_no are its array
      // index and whose description is "d_" plus the name. For example, index 2 gives class 100
      // property AMOUNT on field F_AMOUNT, data type 1, description d_AMOUNT, isgeneral 0.
      db.executeWithoutCommit("insert into m_metaclassprop (obj_id,class_id,name,field_name,data_type,description,"
          + "isgeneral,islikequery,order_no) values (" + i + "," + p[0] + ",'" + p[1] + "','" + p[2] + "','" + p[3]
          + "','d_" + p[1] + "','" + p[4] + "','" + p[5] + "'," + i + ")");
    }
    db.commit();
    db.close();
    bus = new BusAccess();
  }

  private static Map map(String... keyValues) {
    Map map = new HashMap();
    // Keys and values alternate; an odd count makes keyValues[i + 1] throw
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
    return map;
  }

  private static int count(String sql) throws Exception {
    DbAccess db = new DbAccess();
    try {
      // Expects a result with one row and one column, such as count(*). Rows come back as String
      // arrays, so the first cell is parsed back to an int. The connection is closed even when the
      // query or the parse fails.
      return Integer.parseInt(((String[]) db.executeQuery(sql).get(0))[0]);
    } finally {
      db.close();
    }
  }

  @Test
  public void saveSpObjectInsertsCopiesUpdatesAndDeleteSpObjectRemoves() throws Exception {
    // The same map is reused for the later saves and grown with SP_STATE.
    Map basic = map("SP_ID", "S1", "SP_NO", "N1", "CUSTOMER_ID", "C1", "CUSTOMER_NAME", "Zhang");
    // One call fills T_FORM and, through the child classes, T_BASE and T_RC. C1 has two T_CUSTRC
    // rows, so two review rows are expected, and C2's row is left out.
    bus.saveSpObject(1, 7, "S1", "N1", "C1", map("SP_ID", "S1", "SP_NO", "N1", "AMOUNT", "5"), basic);
    assertEquals("Zhang", bus.retriveSpBasicObject("S1", "N1").get("CUSTOMER_NAME"));
    // The returned map carries keys beyond the four that were saved.
    assertEquals(17, bus.retriveSpBasicObject("S1", "N1").size());
    assertEquals("5", bus.retriveSpFormObject(1, 7, "S1", "N1").get("AMOUNT"));
    // CUST_NAME comes from the T_CUST row, not from the CUSTOMER_NAME key of basic.
    assertEquals(map("SP_ID", "S1", "SP_NO", "N1", "CUSTOMER_ID", "C1", "CUST_NAME", "Zhang"),
        bus.retriveSpBCObject(1, 7, "S1", "N1"));
    ArrayList rc = bus.retriveSpRCInfo("400", "S1", "N1");
    assertEquals(2, rc.size());
    assertEquals("C1", ((Map) rc.get(0)).get("CUSTOMER_ID"));
    // For the same class, retriveSpBLInfo returns the same list as retriveSpRCInfo.
    assertEquals(rc, bus.retriveSpBLInfo("400", "S1", "N1"));

    basic.put("SP_STATE", "done");
    // A second save of the same SP_ID and SP_NO updates rather than inserts. The form row now
    // holds AMOUNT 6, and the review rows are not copied again, so they stay at 2.
    bus.saveSpObject(1, 7, "S1", "N1", "C1", map("AMOUNT", "6"), basic);
    assertEquals("done", bus.retriveSpBasicObject("S1", "N1").get("SP_STATE"));
    assertEquals("6", bus.retriveSpFormObject(1, 7, "S1", "N1").get("AMOUNT"));
    assertEquals(2, bus.retriveSpRCInfo("400", "S1", "N1").size());
    // A state too long for its column makes the database reject the save. saveSpObject reports
    // this with its own fixed message rather than the SQL error.
    basic.put("SP_STATE", "a state longer than its column");
    try {
      bus.saveSpObject(1, 7, "S1", "N1", "C1", map("AMOUNT", "7"), basic);
      fail();
    } catch (Exception e) {
      assertEquals("保存一笔审批的时候出错", e.getMessage());
    }

    DbAccess db = new DbAccess();
    // A B_SP_BLOB row with the same ids shows that deleteSpObject clears that table too.
    db.executeWithCommit("insert into B_SP_BLOB values ('S1','N1')");
    db.close();
    bus.deleteSpObject(1, 7, "S1", "N1");
    assertTrue(bus.retriveSpBasicObject("S1", "N1").isEmpty());
    assertTrue(bus.retriveSpFormObject(1, 7, "S1", "N1").isEmpty());
    assertTrue(bus.retriveSpBCObject(1, 7, "S1", "N1").isEmpty());
    assertEquals(0, bus.retriveSpRCInfo("400", "S1", "N1").size());
    assertEquals(0, count("select count(*) from B_SP_BLOB"));
  }

  @Test
  public void customerRowsAreRetrievedByCustomerAndById() throws Exception {
    // C1 owns two of the three T_CUSTRC rows.
    assertEquals(2, bus.retriveRcInfos("500", "C1").size());
    assertEquals(map("CUSTOMER_ID", "C1", "CUST_NAME", "Zhang"), bus.retrieveObject("300", "C1"));
    // The lookup goes by the ID column, and every value comes back as a string, the number
    // included.
    assertEquals(map("CUSTOMER_ID", "C2", "ITEM", "other", "ID", "9"), bus.retrieveARcInfo("500", "9"));
  }

  @Test
  public void addEditAndDeleteWithOrAndNotEqualFilters() throws Exception {
    // The apostrophe in REMARK must survive the insert and the later select unchanged.
    bus.SaveAddObject("100", map("SP_ID", "E", "SP_NO", "E1", "REMARK", "it's"));
    bus.SaveAddObject("100", map("SP_ID", "E", "SP_NO", "E2"));
    bus.SaveAddObject("100", map("SP_ID", "E", "SP_NO", "E3"));
    // NO_OPERATOR opens the condition and OR joins the second filter, so E1 and E2 match and E3
    // does not.
    Vector either = new Vector(Arrays.asList(new FilterDesc("SP_NO", "E1", LogicOperator.NO_OPERATOR),
        new FilterDesc("SP_NO", "E2", LogicOperator.OR)));
    bus.SaveEditObject("100", map("AMOUNT", "99"), either);
    assertEquals(2, count("select count(*) from T_FORM where F_AMOUNT=99"));
    assertEquals("it's", ((Map) bus.selectObject("100", map("SP_NO", "E1"), null).get(0)).get("REMARK"));

    // SP_ID = 'E' AND SP_NO <> 'E1' removes E2 and E3, leaving only E1 of the three.
    Vector notE1 = new Vector(Arrays.asList(new FilterDesc("SP_ID", "E", LogicOperator.NO_OPERATOR),
        new FilterDesc("SP_NO", "E1", LogicOperator.AND, CompOperator.NOT_EQUAL)));
    bus.deleteObject("100", notE1);
    assertEquals(1, count("select count(*) from T_FORM where SP_ID='E'"));
  }

  @Test
  public void selectObjectLikeRulesAndPaging() throws Exception {
    // sel names the properties to return; passing null, as at other calls, still returns REMARK.
    Vector sel = new Vector(Arrays.asList("SP_NO"));
    // the first two overloads take every type 2 property as like
    assertEquals(3, bus.selectObject("100", map("SP_NO", "Q"), sel).size());
    // With paging arguments 2 and 0, the same three matches are cut to one row.
    assertEquals(1, bus.selectObject("100", map("SP_NO", "Q"), sel, 2, 0).size());
    // REMARK 'sel' is matched as like and AMOUNT 20 exactly, so only Q2 qualifies.
    assertEquals(1, bus.selectObject("100", map("REMARK", "sel", "AMOUNT", "20"), null).size());
    // a number is compared as a value, not as SQL: "30-10" is no amount, not 20
    try {
      bus.selectObject("100", map("AMOUNT", "30-10"), null);
      fail();
    } catch (Exception expected) {
    }
    // the later ones only where islikequery is "0"
    assertEquals(0, bus.selectObject("100", map("SP_NO", "Q"), sel, 0, 1, 1, 10).size());
    // SP_NO has islikequery "1", so here it is compared exactly: "Q" matches nothing and "Q2"
    // matches one row.
    assertEquals(1, bus.selectObject("100", map("SP_NO", "Q2"), sel, 0, 1, 1, 10).size());
    // REMARK has islikequery "0" and is matched as like, which gives Q1 and Q2.
    assertEquals(2, bus.selectObject("100", map("REMARK", "sel"), sel, 0, 1, 1, 10).size());
    // Changing the last two int arguments from 1, 10 to 2, 0 returns only one of the two matches.
    assertEquals(1, bus.selectObject("100", map("REMARK", "sel"), sel, 0, 1, 2, 0).size());
    // getColumnCount counts matching rows, not columns, and uses the same like rules as these
    // overloads.
    assertEquals(2, bus.getColumnCount("100", map("REMARK", "sel"), sel));
    assertEquals(0, bus.getColumnCount("100", map("SP_NO", "Q"), sel));
  }

  @Test
  public void privilegeFormsForOrganA00AndTheListRight() throws Exception {
    Map filter = map("REMARK", "sel");
    for (int queryType = 0; queryType <= 1; queryType++) {
      // For organ A00 with 1 as the second int argument, query types 0 and 1 both see the two
      // matches, in the page and in the count alike.
      assertEquals(2, bus.selectObject("100", filter, null, queryType, 1, "u", "d", "A00", 7, 1, 10).size());
      assertEquals(2, bus.getColumnCount("100", filter, null, queryType, 1, "u", "d", "A00", 7));
    }
    // With 3 instead of 1, query type 0 still sees both rows, while type 1 sees none in either the
    // list or the count.
    assertEquals(2, bus.selectObject("100", filter, null, 0, 3, "u", "d", "A00", 7, 1, 10).size());
    assertEquals(0, bus.selectObject("100", filter, null, 1, 3, "u", "d", "A00", 7, 1, 10).size());
    assertEquals(0, bus.getColumnCount("100", filter, null, 1, 3, "u", "d", "A00", 7));
    // class 200 adds the common info row: the other branch, same rules
    int rows = count("select count(*) from T_BASE");
    assertEquals(rows, bus.selectObject("200", new HashMap(), null, 0, 3, "u", "d", "A00", 7, 1, 10).size());
    assertEquals(rows, bus.getColumnCount("200", new HashMap(), null, 1, 1, "u", "d", "A00", 7));
    // Type 1 with 3 sees none here too.
    assertEquals(0, bus.getColumnCount("200", new HashMap(), null, 1, 3, "u", "d", "A00", 7));
    // and it takes no branch filter, so any organ sees its rows
    assertEquals(rows, bus.selectObject("200", new HashMap(), null, 0, 3, "u", "d", "B01", 7, 1, 10).size());
    assertEquals(rows, bus.getColumnCount("200", new HashMap(), null, 0, 3, "u", "d", "B01", 7));
  }

  @Test
  public void commonInfoRowFollowsTheClassSettingAndFresh() throws Exception {
    // Class 200 has is_add_common_info '0', so an owner row is written alongside its T_BASE row.
    // That row holds the customer, the user, the class, the time string and the last argument 3 as
    // MAJOR_ID.
    bus.SaveAddCommonInforObject("200", map("SP_ID", "P", "SP_NO", "P1", "CUSTOMER_ID", "C7"), "u1", "2026-01-01", 3);
    assertEquals(1, count("select count(*) from D_CUSTOMER_OWNER where CUSTOMER_ID='C7' and USER_ID='u1' "
        + "and CLASS_ID='200' and CRTIME='2026-01-01' and MAJOR_ID='3'"));
    // Class 400 was inserted without is_add_common_info, so only its T_RC row is written and no
    // owner row.
    bus.SaveAddCommonInforObject("400", map("SP_ID", "P", "SP_NO", "P1", "CUSTOMER_ID", "C8"), "u1", "t", 3);
    assertEquals(1, count("select count(*) from T_RC where CUSTOMER_ID='C8'"));
    assertEquals(0, count("select count(*) from D_CUSTOMER_OWNER where CUSTOMER_ID='C8'"));

    DbAccess db = new DbAccess();
    // Changing the flag in the database does not alone change the metadata already loaded.
    db.executeWithCommit("update m_metaclass set is_add_common_info='0' where class_id=400");
    db.close();
    // a new BusAccess keeps the loaded metadata; Fresh reloads it
    assertEquals(1, new BusAccess().isClassPriv("400"));
    // After Fresh, isClassPriv reads the new '0' flag for class 400 and returns 0, and the older
    // shared instance sees it too.
    MetaDataFactory.Fresh();
    assertEquals(0, bus.isClassPriv("400"));
    // A null user ends up as the text 'null' in USER_ID.
    bus.SaveAddCommonInforObject("400", map("CUSTOMER_ID", "C9"), null, "t", 3);
    assertEquals(1, count("select count(*) from D_CUSTOMER_OWNER where CUSTOMER_ID='C9' and USER_ID='null'"));
  }

  @Test
  public void metaDataLookups() {
    // obj_id 1 has only code A, so code B gives null, and isFieldName is false for an obj_id with
    // no rows.
    assertEquals("Alpha", MetaDataFactory.getFieldName("1", "A"));
    assertNull(MetaDataFactory.getFieldName("1", "B"));
    assertTrue(MetaDataFactory.isFieldName("1"));
    assertFalse(MetaDataFactory.isFieldName("2"));
    // The properties returned here are those with isgeneral "0", mapped from name to description
    // and ordered by order_no.
    assertEquals(map("AMOUNT", "d_AMOUNT", "REMARK", "d_REMARK"), MetaDataFactory.getGeneralProp("100"));
    assertEquals(Arrays.asList("AMOUNT", "REMARK"), MetaDataFactory.getGeneralPropKey("100"));
    assertEquals("d_SP_NO", MetaDataFactory.getPropDesc("100").get("SP_NO"));
    // "-1" returns every child of 100 in relationship order, while a relation type such as "4"
    // keeps only the children linked with it.
    assertEquals(Arrays.asList("200", "400"), new ArrayList(MetaDataFactory.getChildClass("100", "-1")));
    assertEquals(Arrays.asList("400"), new ArrayList(MetaDataFactory.getChildClass("100", "4")));
  }
}
