/*
 * Wraps a DataSource so that the no-argument getConnection() logs in with a username and password
 * set on the wrapper. Every other DataSource method, including the two-argument getConnection,
 * passes straight to the wrapped source. Call the setters before getConnection(); until then both
 * credentials are null and are passed on as null.
 */
package com.pritelix.webframework.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * 包装从JNDI取得的DataSource，getConnection()使用配置中的Username和Password取得连接。
 */
public class WebsphereDataSource implements DataSource {

  /**
   * The delegate for every call, set only in the constructor.
   */
  private DataSource dataSource;
  private String username;
  private String password;

  public WebsphereDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Always passes the configured pair, so a later setter call changes the login of the connections
   * that follow it.
   */
  public Connection getConnection() throws SQLException {
    return dataSource.getConnection(username, password);
  }

  public Connection getConnection(String theUsername, String thePassword) throws SQLException {
    return dataSource.getConnection(theUsername, thePassword);
  }

  public PrintWriter getLogWriter() throws SQLException {
    return dataSource.getLogWriter();
  }

  public void setLogWriter(PrintWriter out) throws SQLException {
    dataSource.setLogWriter(out);
  }

  public void setLoginTimeout(int seconds) throws SQLException {
    dataSource.setLoginTimeout(seconds);
  }

  public int getLoginTimeout() throws SQLException {
    return dataSource.getLoginTimeout();
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    return dataSource.getParentLogger();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    return dataSource.unwrap(iface);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return dataSource.isWrapperFor(iface);
  }
}
