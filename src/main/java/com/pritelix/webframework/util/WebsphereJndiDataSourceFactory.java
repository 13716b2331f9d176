/*
 * This iBATIS data source factory looks up a DataSource by the JNDI name in DBLookup. It wraps the
 * result in a WebsphereDataSource that carries the configured user name and password. initialize
 * must run before getDataSource, which returns null until then.
 */
package com.pritelix.webframework.util;

import com.ibatis.db.sqlmap.SqlMapException;
import com.ibatis.db.sqlmap.datasource.DataSourceFactory;

import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class WebsphereJndiDataSourceFactory implements DataSourceFactory {

  private DataSource dataSource;

  public WebsphereJndiDataSourceFactory() {
  }

  public void initialize(Map map) {
    try {
      // Empty properties leave the choice of naming factory to the environment's default settings.
      Properties parms = new Properties();
      Context initCtx = new InitialContext(parms);
      DataSource ds = (DataSource) initCtx.lookup((String) map.get("DBLookup"));
      dataSource = new WebsphereDataSource(ds);
      String username = (String) map.get("Username");
      String password = (String) map.get("Password");
      ((WebsphereDataSource)dataSource).setUsername(username);
      ((WebsphereDataSource)dataSource).setPassword(password);
    } catch (NamingException e) {
      // Only a naming failure is turned into a SqlMapException, and the exception text is added to
      // the message. A bound object that is not a DataSource fails the cast, and that error
      // propagates unchanged.
      throw new SqlMapException("There was an error configuring WebsphereJndiDataSourceDaoTransactionPool" + e);
    }
  }

  public DataSource getDataSource() {
    return dataSource;
  }
  
  public String[] getExpectedProperties() {
    // Lists the property names reported to iBATIS. initialize reads DBLookup, Username and
    // Password from the same map.
    return new String[] { "DBInitialContext", "DBLookup", "Username", "Password" };
  }
}
