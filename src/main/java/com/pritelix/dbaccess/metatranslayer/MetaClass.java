/*
 * Holds one metadata class row plus its MetaClassProperty list and {son_id, type} child rows.
 */
package com.pritelix.dbaccess.metatranslayer;

import java.util.Vector;

public class MetaClass {
  public MetaClass() {
  }
  public String classid;
  public String tableName;
  public Vector propVector = new Vector();
  public Vector childVector = new Vector();

  public String dataCycle;

  public String dataSource;
}
