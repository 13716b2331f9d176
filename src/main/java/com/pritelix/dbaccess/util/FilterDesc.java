/*
 * Describes one filter: property name, target value, a comparison code from CompOperator and a
 * logic code from LogicOperator. Every constructor sets both parenthesis counts to 1 and uses
 * EQUAL unless a comparison is passed in.
 */
package com.pritelix.dbaccess.util;

public class FilterDesc {
  public String propName;
  public String targetValue;
  public int logicOperator;
  public int compOperator;
  public int openParentheses;
  public int closeParentheses;

  /**
   * With no arguments, logicOperator is NO_OPERATOR.
   */
  public FilterDesc() {
    compOperator=CompOperator.EQUAL;
    logicOperator=LogicOperator.NO_OPERATOR;
    openParentheses=1;
    closeParentheses=1;
  }
  /**
   * Two arguments join the filter with AND.
   */
  public FilterDesc(String propName,String targetValue) {
    compOperator=CompOperator.EQUAL;
    this.logicOperator=LogicOperator.AND;
    openParentheses=1;
    closeParentheses=1;
    this.propName=propName;
    this.targetValue=targetValue;
  }
  public FilterDesc(String propName,String targetValue,int logicOperator){
    compOperator=CompOperator.EQUAL;
    this.logicOperator=logicOperator;
    openParentheses=1;
    closeParentheses=1;
    this.propName=propName;
    this.targetValue=targetValue;
  }
  public FilterDesc(String propName,String targetValue,int logicOperator,int compOperator){
    this.compOperator=compOperator;
    this.logicOperator=logicOperator;
    openParentheses=1;
    closeParentheses=1;
    this.propName=propName;
    this.targetValue=targetValue;
  }
}
