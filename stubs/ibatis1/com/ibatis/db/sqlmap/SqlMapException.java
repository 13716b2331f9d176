/*
 * Stand-in for the iBATIS 1.x class com.ibatis.db.sqlmap.SqlMapException, which no registry
 * serves. Only the member that this project calls: an unchecked exception with a message.
 */
package com.ibatis.db.sqlmap;

public class SqlMapException extends RuntimeException {

  public SqlMapException(String message) {
    super(message);
  }
}
