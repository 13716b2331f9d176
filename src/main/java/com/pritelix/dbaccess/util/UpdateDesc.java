/*
 * Holds a flag, class ID, a Map of property values and a filter Vector, all set by the
 * four-argument constructor; flag starts at 0.
 */
package com.pritelix.dbaccess.util;

import java.util.Map;
import java.util.Vector;

public class UpdateDesc {
  public int flag=0;
  public String classID;
  public Map propSet;
  public Vector filterSet;

  public UpdateDesc(int flag, String classID, Map propSet, Vector filterSet)
    {
    this.flag=flag;
    this.classID=classID;
    this.propSet=propSet;
    this.filterSet=filterSet;
    }
  public UpdateDesc(){}
}
