/*
 * Log entity contract: composable entities that render themselves as markup strings.
 */
package com.pritelix.webframework.logformatter;

/**
 * Title:       LogEntity
 * Description: 日志实体接口
 *
 */
public interface LogEntity {
  public void add(LogEntity entity);
  public String getStringAsModel();
  public String getTitle();
  public void setTitle(String title);

}
