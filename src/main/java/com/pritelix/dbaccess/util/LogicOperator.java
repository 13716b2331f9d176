/*
 * Integer codes for FilterDesc.logicOperator; the class cannot be instantiated.
 */
package com.pritelix.dbaccess.util;

public class LogicOperator {
  private LogicOperator() {}
  public final static int AND=0;
  public final static int OR=1;
  public final static int NO_OPERATOR=2;
}
