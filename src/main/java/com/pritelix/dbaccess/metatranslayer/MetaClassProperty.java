/*
 * Holds one property row of a metadata class, as filled in by MetaDataFactory.init.
 */
package com.pritelix.dbaccess.metatranslayer;

public class MetaClassProperty {
  public MetaClassProperty() {
  }
  public int dataType;
  public String obj_id;
  public String Name;
  public String field_Name;
  public String description;
  public String isGeneral;
  public String isLikeQuery;
  
  public String isExcelInput;
}
