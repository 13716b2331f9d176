/*
 * Groups a class ID, property Map and filter Vector; flag takes Java's default of 0.
 */
package com.pritelix.dbaccess.util;

import java.util.Map;
import java.util.Vector;

public class SaveDesc {
  public int flag;
  public String classid;
  public Map propSet;
  public Vector filterSet;
 }
