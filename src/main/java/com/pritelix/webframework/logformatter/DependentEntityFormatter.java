/*
 * Renders an entity followed by its dependents as an e element and then a d element, with no outer
 * wrapper. It has no title: getTitle returns null and setTitle is ignored.
 */
package com.pritelix.webframework.logformatter;

import java.util.Vector;

/**
 * Title:        DependentEntityFormatter
 *
 */
public class DependentEntityFormatter implements LogEntity {
  private String content;
  private Vector vEntityList = new Vector();

  public DependentEntityFormatter(LogEntity entity) {
    this.content = entity.getStringAsModel();
  }

  public void add(LogEntity entity) {
    vEntityList.add(entity);
  }

  public String getStringAsModel() {
    StringBuffer sb = new StringBuffer();
    sb.append("<e>");
    sb.append(content);
    sb.append("</e>");
    // Unlike the other composites, the d element is written even with no children, giving
    // "<e>X</e><d></d>".
    sb.append("<d>");
    int size = vEntityList.size();
    for (int i = 0; i < size; i++) {
      sb.append( ( (LogEntity) vEntityList.get(i)).getStringAsModel());
    }
    sb.append("</d>");
    return sb.toString();
  }

  public String getTitle() {
    return null;
  }

  public void setTitle(String theTitle) {}

}
