/*
 * Tests SqlmapDAOHelper against an in-memory H2 database bound under JNDI. It first checks that
 * getConnection fails before any initSqlmap, then loads the sql-map-config resource and creates
 * the items table with rows n1 to n5 through mapped statements. The tests use one helper for
 * object, map, list, paged, row-handler and paginated queries, and for explicit transactions.
 */
package com.pritelix.webframework.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibatis.common.util.PaginatedList;
import com.ibatis.sqlmap.client.event.RowHandler;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sql-map-config's dataSource is a project JNDI factory; the DataSource is bound in the
 * WebSphere stand-in.
 */
public class SqlmapDAOHelperTest {
  private static SqlmapDAOHelper dao;

  @BeforeClass
  public static void init() throws Exception {
    // before any initSqlmap there is no connection to be had
    try {
      // Has to run before initSqlmap, because afterwards getConnection returns a connection
      // instead of throwing.
      SqlmapDAOHelper.getConnection();
      fail();
    } catch (SQLException e) {
      assertEquals("未初始化SqlMap", e.getMessage());
    }
    JdbcDataSource ds = new JdbcDataSource();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so rows survive
    // each connection close.
    ds.setURL("jdbc:h2:mem:items;DB_CLOSE_DELAY=-1");
    new InitialContext().bind("jdbc/items", ds);
    // With \A as the delimiter, next() returns the whole resource as one string.
    String config = new Scanner(SqlmapDAOHelperTest.class.getResourceAsStream("/sqlmap/sql-map-config.xml"), "UTF-8").useDelimiter("\\A").next();
    // the WebSphere 4.0 factory builds a client as well; the first one is kept for the tests
    SqlmapDAOHelper.initSqlmap(new StringReader(config.replace("DataSourceFactory\"", "DataSourceFactory40\"")));
    SqlmapDAOHelper.initSqlmap(new StringReader(config));
    dao = new SqlmapDAOHelper().getSqlMap();
    dao.executeUpdate("create", null);
    for (int i = 1; i <= 5; i++) {
      dao.executeUpdate("insert", item(i, "n" + i));
    }
  }

  private static Map item(int id, String name) {
    Map map = new HashMap();
    map.put("id", Integer.valueOf(id));
    map.put("name", name);
    return map;
  }

  @Test
  public void queriesForObjectListMapAndPages() throws Exception {
    assertEquals("n2", dao.executeQueryForObject("name", Integer.valueOf(2)));
    HashMap row = new HashMap();
    dao.executeQueryForObject("row", Integer.valueOf(3), row);
    // When a map is supplied, the row is filled into it under upper-case column names.
    assertEquals("n3", row.get("NAME"));
    assertEquals(5, dao.executeQueryForList("all", null).size());
    // Skip 1 and take 2 returns rows n2 and n3.
    List page = dao.executeQueryForList("all", null, 1, 2);
    assertEquals("n2", ((Map) page.get(0)).get("NAME"));
    assertEquals(2, page.size());
    final List seen = new ArrayList();
    dao.executeQueryWithRowHandler("all", null, new RowHandler() {
      public void handleRow(Object valueObject) {
        seen.add(((Map) valueObject).get("ID"));
      }
    });
    assertEquals(5, seen.size());
    // Keyed by the ID column, whose values are Integers; when NAME is given as the value property,
    // the map holds only that value.
    assertEquals("n4", ((Map) dao.executeQueryForMap("all", null, "ID").get(Integer.valueOf(4))).get("NAME"));
    assertEquals("n4", dao.executeQueryForMap("all", null, "ID", "NAME").get(Integer.valueOf(4)));
    // With pages of 2, the first entry after nextPage is the third row, n3.
    PaginatedList pages = dao.executeQueryPaginatedList("all", null, 2);
    pages.nextPage();
    assertEquals("n3", ((Map) pages.get(0)).get("NAME"));
  }

  @Test
  public void commitKeepsAndRollbackDrops() throws Exception {
    dao.startTransaction();
    dao.executeUpdate("insert", item(10, "kept"));
    dao.commitTransaction();
    dao.startTransaction();
    dao.executeUpdate("insert", item(11, "dropped"));
    dao.rollbackTransaction();
    assertEquals("kept", dao.executeQueryForObject("name", Integer.valueOf(10)));
    // The rolled back row is gone, so the object query returns null.
    assertNull(dao.executeQueryForObject("name", Integer.valueOf(11)));
    // Once initialised, getConnection hands out a connection that the caller has to close.
    SqlmapDAOHelper.getConnection().close();
  }
}
