/*
 * Checks both JNDI data source factories against an in-memory H2 database bound once as jdbc/h2.
 * Each factory is initialised with DBLookup, Username and Password settings and must hand out
 * connections logged in as the configured user. Explicit credentials must pass through, so a wrong
 * password fails, and an unknown JNDI name must give an SqlMapException that names it.
 */
package com.pritelix.webframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibatis.db.sqlmap.SqlMapException;
import com.ibatis.db.sqlmap.datasource.DataSourceFactory;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

public class JndiDataSourceFactoryTest {

  @BeforeClass
  public static void bind() throws Exception {
    JdbcDataSource ds = new JdbcDataSource();
    ds.setURL("jdbc:h2:mem:jndi;DB_CLOSE_DELAY=-1");
    // the default JNDI settings (test jndi.properties) and WebSphere's factory name one stand-in
    new InitialContext().bind("jdbc/h2", ds);
  }

  /**
   * Every factory gets the same user and password; only the JNDI name varies.
   */
  private static Map settings(String lookup) {
    Map map = new HashMap();
    map.put("DBLookup", lookup);
    map.put("Username", "APP");
    map.put("Password", "secret");
    return map;
  }

  @Test
  public void bothFactoriesFindTheDataSourceAndConnectWithTheCredentials() throws Exception {
    DataSourceFactory[] factories = {new WebsphereJndiDataSourceFactory(), new WebsphereJndiDataSourceFactory40()};
    for (int i = 0; i < factories.length; i++) {
      factories[i].initialize(settings("jdbc/h2"));
      Connection conn = factories[i].getDataSource().getConnection();
      // The user name in the connection's metadata shows that the no-argument getConnection used
      // the configured Username.
      assertEquals("APP", conn.getMetaData().getUserName());
      conn.close();
      try {
        // The two-argument call must fail with a different password for the same user.
        factories[i].getDataSource().getConnection("APP", "wrong").close();
        fail("password not checked");
      } catch (java.sql.SQLException expected) {
      }
    }
  }

  @Test
  public void unknownNameGivesSqlMapException() {
    DataSourceFactory[] factories = {new WebsphereJndiDataSourceFactory(), new WebsphereJndiDataSourceFactory40()};
    for (int i = 0; i < factories.length; i++) {
      try {
        factories[i].initialize(settings("jdbc/none"));
        fail();
      } catch (SqlMapException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("jdbc/none"));
      }
    }
  }
}
