/*
 * Renders the after-modification state of an entity: the constructor's entity markup goes inside
 * an a element, followed by child entities in a d element when there are any. The entity's text is
 * fixed at construction, while children are rendered each time the markup is built, e.g. "<a
 * t='T'>X</a>" for title T.
 */
package com.pritelix.webframework.logformatter;

import java.util.Vector;

/**
 * Title:        AfterModifiedFormatter
 *
 */
public class AfterModifiedFormatter implements LogEntity {
  private String content;
  private Vector vEntityList;
  private String title;

  public AfterModifiedFormatter(LogEntity entity) {
    this.content = entity.getStringAsModel();
    vEntityList = new Vector();
  }

  public void add(LogEntity entity) {
    vEntityList.add(entity);
  }

  public String getStringAsModel() {
    StringBuffer sb = new StringBuffer();
    if (this.getTitle() != null) {
      sb.append("<a t='")
          .append(this.getTitle())
          .append("'>");
    }
    else {
      sb.append("<a>");
    }
    sb.append(content);// 输出实体本身
    int size = vEntityList.size();
    // The d wrapper is written only when at least one child was added, so an empty list leaves no
    // d element.
    if (size > 0) {
      sb.append("<d>");
      for (int i = 0; i < size; i++) {
        sb.append( ( (LogEntity) vEntityList.get(i)).getStringAsModel());
      }
      sb.append("</d>");
    }
    sb.append("</a>");
    return sb.toString();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String theTitle) {
    title = theTitle;
  }

}
