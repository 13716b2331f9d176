/*
 * Groups several log entities under one mod element, with an optional title as its t attribute. It
 * has no content of its own; its markup is just each added entity's markup in insertion order.
 */
package com.pritelix.webframework.logformatter;

import java.util.Vector;

/**
 * Title:        ModifiedEntityFormatter
 *
 */
public class ModifiedEntityFormatter implements LogEntity {
  private Vector vEntityList = new Vector();
  private String title;

  public ModifiedEntityFormatter() {
  }

  public void add(LogEntity entity) {
    vEntityList.add(entity);
  }

  public String getStringAsModel() {
    StringBuffer sb = new StringBuffer();
    if (this.getTitle() != null) {
      sb.append("<mod t='")
          .append(this.getTitle())
          .append("'>");
    }
    else {
      sb.append("<mod>");
    }

    // With no children the result is only the empty element, "<mod></mod>".
    int size = vEntityList.size();
    for (int i = 0; i < size; i++) {
      sb.append( ( (LogEntity) vEntityList.get(i)).getStringAsModel());
    }
    sb.append("</mod>");
    return sb.toString();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String theTitle) {
    title = theTitle;
  }

}
