/*
 * Top-level wrapper that puts the given entity's markup, captured at construction, inside a log
 * element; it accepts no children and has no title.
 */
package com.pritelix.webframework.logformatter;

/**
 * Title:        LogEntityWrapper
 *
 */
public class LogEntityWrapper implements LogEntity {
  private String content;

  public LogEntityWrapper(LogEntity entity) {
    this.content = entity.getStringAsModel();
  }

  public void add(LogEntity entity) {
    // Always throws, since the wrapper holds only the captured text.
    throw new java.lang.UnsupportedOperationException();
  }

  public String getStringAsModel() {
    return new StringBuffer()
        .append("<log>")
        .append(content)
        .append("</log>")
        .toString();
  }

  public String getTitle() {
    return null;
  }

  public void setTitle(String theTitle) {}

}
