/*
 * Leaf log entity that turns a "key:value;key:value" string into e markup made of p pairs with k
 * and v parts. It has no children: add always throws UnsupportedOperationException. A title, when
 * set, becomes the t attribute of the e element.
 */
package com.pritelix.webframework.logformatter;

import java.util.StringTokenizer;

/**
 * Title:        BasicEntityFormatter
 *
 */
public class BasicEntityFormatter implements LogEntity {
  private String content;
  private String title;

  public BasicEntityFormatter(String theContent
                             ) {
    this.content = theContent;
  }

  public void add(LogEntity entity) {
    throw new java.lang.UnsupportedOperationException();
  }

  public String getStringAsModel() {
    if (this.getTitle() != null) {
      return new StringBuffer("<e t='")
          .append(this.getTitle())
          .append("'>")
          .append(formatContent(content))
          .append("</e>")
          .toString();
    }
    else {
      return new StringBuffer()
          .append("<e>")
          .append(formatContent(content))
          .append("</e>")
          .toString();
    }

  }

  /**
   * Example: "Name:Tester;Age:24" gives
   * "<p><k>Name</k><v>Tester</v></p><p><k>Age</k><v>24</v></p>"; a part with no colon, such as
   * "note", gives "<p>note</p>".
   */
  private String formatContent(String content) {
    StringBuffer sb = new StringBuffer();
    // StringTokenizer skips empty tokens, so ";;" adds nothing, but "; ;" yields a blank token
    // that trims to "" and gives "<p></p>".
    StringTokenizer st = new StringTokenizer(content, ";");
    StringTokenizer item;
    String strPair;
    while (st.hasMoreTokens()) {
      strPair = st.nextToken().trim();
      sb.append("<p>");
      if (strPair.indexOf(':') == -1) {
        // 如果没有冒号作为分割座位
        sb.append(strPair);
      }
      else {
        // Empty pieces are skipped here too, so ":x" gives key x and an empty value, and "a:b:c"
        // keeps a and b and drops c.
        item = new StringTokenizer(strPair, ":");
        // add key
        sb.append("<k>");
        if (item.hasMoreTokens()) {
          sb.append(item.nextToken().trim());
        }
        sb.append("</k>");
        // add value
        sb.append("<v>");
        if (item.hasMoreTokens()) {
          sb.append(item.nextToken().trim());
        }
        sb.append("</v>");
      }
      sb.append("</p>");
    }
    return sb.toString();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String theTitle) {
    title = theTitle;
  }

}
