/*
 * Holds a flag, class ID, a Vector of properties to select and a Vector of filters; flag starts at
 * 0.
 */
package com.pritelix.dbaccess.util;

import java.util.Vector;

public class RetrieveDesc {
  public int flag=0;
  public String classID;
  public Vector selectPropSet;
  public Vector FilterSet;

  public RetrieveDesc(int flag,String classID,Vector selectPropSet,Vector FilterSet)
      {
      this.flag=flag;
      this.classID=classID;
      this.selectPropSet=selectPropSet;
      this.FilterSet=FilterSet;
      }

  public RetrieveDesc(){}
}
