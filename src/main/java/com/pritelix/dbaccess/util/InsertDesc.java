/*
 * Holds a flag, class ID and a Map of property values; flag starts at 0.
 */
package com.pritelix.dbaccess.util;

import java.util.Map;

public class InsertDesc {
  public int flag=0;
  public String classID;
  public Map propSet;
  public InsertDesc(int flag,String classID,Map propSet)
    {
    this.flag=flag;
    this.classID=classID;
    this.propSet=propSet;
    }
  public InsertDesc(){}
}
