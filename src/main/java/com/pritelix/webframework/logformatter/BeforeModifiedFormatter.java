/*
 * Renders the before-modification state of an entity: the constructor's entity markup goes inside
 * a b element, followed by child entities in a d element when there are any. The entity's text is
 * fixed at construction, while children are rendered each time, e.g. "<b>X<d>C</d></b>".
 */
package com.pritelix.webframework.logformatter;

import java.util.Vector;

/**
 * Title:        BeforeModifiedFormatter
 *
 */
public class BeforeModifiedFormatter implements LogEntity {
  private String content;
  private String title;
  private Vector vEntityList;

  public BeforeModifiedFormatter(LogEntity entity) {
    this.content = entity.getStringAsModel();
    vEntityList = new Vector();
  }

  public void add(LogEntity entity) {
    vEntityList.add(entity);
  }

  public String getStringAsModel() {
    StringBuffer sb = new StringBuffer();
    if (this.getTitle() != null) {
      sb.append("<b t='")
          .append(this.getTitle())
          .append("'>");
    }
    else {
      sb.append("<b>");
    }
    // This text was captured in the constructor, so it reflects the entity as it was then.
    sb.append(content);// 输出实体本身
    int size = vEntityList.size();
    if (size > 0) {
      sb.append("<d>");
      for (int i = 0; i < size; i++) {
        sb.append( ( (LogEntity) vEntityList.get(i)).getStringAsModel());
      }
      sb.append("</d>");
    }
    sb.append("</b>");
    return sb.toString();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String theTitle) {
    title = theTitle;
  }

}
