/*
 * Integer codes for the comparison in FilterDesc.compOperator; the private constructor keeps the
 * class from being instantiated.
 */
package com.pritelix.dbaccess.util;

public class CompOperator {
  private CompOperator() {}
  public final static int EQUAL         =0;
  public final static int LESS          =1;
  public final static int GREATER       =2;
  public final static int LESS_EQUAL    =3;
  public final static int GREATER_EQUAL =4;
  public final static int NOT_EQUAL     =5;
  public final static int LIKE          =6;
}
