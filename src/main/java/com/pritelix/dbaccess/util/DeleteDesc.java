/*
 * Holds a flag, class ID, table name and filter Vector, all set by the four-argument constructor;
 * flag starts at 0.
 */
package com.pritelix.dbaccess.util;

import java.util.Vector;

public class DeleteDesc
{
  public int flag=0;
  public String classID;
  public String tableName;
  public Vector filterSet;
  public DeleteDesc(int flag,String classID,String tableName,Vector filterSet)
    {
    this.flag=flag;
    this.classID=classID;
    this.tableName=tableName;
    this.filterSet=filterSet;
    }
  public DeleteDesc(){}
}
