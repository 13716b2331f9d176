/*
 * Renders an added entity as log markup: the text of the entity given to the constructor goes
 * inside an add element, followed by any cascaded child entities. The entity's markup is captured
 * once at construction, while children are rendered each time getStringAsModel runs. With no title
 * and no children the result is "<add>" plus the entity text plus "</add>".
 */
package com.pritelix.webframework.logformatter;

import java.util.Vector;

/**
 * Title:        AddEntityFormatter
 * Description:  新增实体信息格式类,可以容纳级联实体信息
 *
 */
public class AddEntityFormatter implements LogEntity {
  private String content;
  private Vector vEntityList;
  private String title;

  public AddEntityFormatter(LogEntity entity) {
    // Stores the entity's markup as a string now, so later changes to that entity do not show up
    // here.
    this.content = entity.getStringAsModel();
    vEntityList = new Vector();
  }

  public void add(LogEntity entity) {
    vEntityList.add(entity);
  }

  public String getStringAsModel() {
    StringBuffer sb = new StringBuffer();
    if (this.getTitle() != null) {
      sb.append("<add t='")
          .append(this.getTitle())
          .append("'>");
    }
    else {
      sb.append("<add>");
    }
    // Children, when present, follow in a d element in the order they were added, e.g.
    // "<add>X<d>C1C2</d></add>".
    sb.append(content);// 输出实体本身
    int size = vEntityList.size();
    if (size > 0) {
      sb.append("<d>");
      for (int i = 0; i < size; i++) {
        sb.append( ( (LogEntity) vEntityList.get(i)).getStringAsModel());
      }
      sb.append("</d>");
    }
    sb.append("</add>");
    return sb.toString();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String theTitle) {
    title = theTitle;
  }
}
