/*
 * Renders a deleted entity with its cascaded children: the constructor's entity markup goes inside
 * a del element, followed by a d element holding each child's markup when any were added. With
 * title T and no children the result is "<del t='T'>X</del>".
 */
package com.pritelix.webframework.logformatter;

import java.util.Vector;

/**
 * Title:        DelEntityFormatter
 * Description:  删除实体,可以容纳级联实体信息
 *
 */
public class DelEntityFormatter implements LogEntity {
  private String content;
  private Vector vEntityList;
  private String title;

  public DelEntityFormatter(LogEntity entity) {
    this.content = entity.getStringAsModel();
    vEntityList = new Vector();
  }

  public void add(LogEntity entity) {
    vEntityList.add(entity);
  }

  public String getStringAsModel() {
    StringBuffer sb = new StringBuffer();
    if (this.getTitle() != null) {
      sb.append("<del t='")
          .append(this.getTitle())
          .append("'>");

    }
    else {
      sb.append("<del>");
    }
    sb.append(content);
    int size = vEntityList.size();
    if (size > 0) {
      sb.append("<d>");
      for (int i = 0; i < size; i++) {
        // Each child renders itself here, so nesting can go to any depth.
        sb.append( ( (LogEntity) vEntityList.get(i)).getStringAsModel());
      }
      sb.append("</d>");
    }
    sb.append("</del>");
    return sb.toString();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String theTitle) {
    title = theTitle;
  }

}
