/*
 * Base for model beans that copies its properties into another object through commons-beanutils
 * and prints them as text. populate and toString both read the bean with BeanUtils.describe, which
 * maps each readable property name to its value as a string. dictPopulate, GB2ISO and ISO2GB are
 * hooks that do nothing here; the two conversion methods return this unchanged.
 */
package com.pritelix.webframework.core.model;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 *
 * 所有MODEL部分类的父类,用于提供使用beanutils将model与form互转的机制
 * 
 */
public class BeanBase
    implements Serializable {
  public BeanBase() {}

  //将当前model类转化成map对象，并将map对象传送给传进来的对象参数中去，beanutils的方法
  public void populate(Object obj) throws Exception {
    try {
      // describe turns every readable property into a string, and populate then converts each one
      // back to the target's property type; names the target lacks are ignored.
      BeanUtils.populate(obj, BeanUtils.describe(this));
    }
    catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * 用于获取字典信息。
   * <p>默认是没有任何操作的，只有
   * 如果每个model类自己复写这个方法才有用。
   *
   */
  public void dictPopulate() {
  }

  /**
   * Returns this unchanged, so callers can chain it; subclasses may override it.
   */
  public BeanBase GB2ISO() {
    return this;
  }

  public BeanBase ISO2GB() {
    return this;
  }

  /**
   * 返回bean内容的文本化信息
   *
   * @return String
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    Map m = null;
    try {
      // An exception from describe is swallowed here, leaving m null.
      m = BeanUtils.describe(this);
    }
    catch (Exception ex) {
    }

    return m.toString();
  }

  protected static Logger __log = Logger.getLogger(BeanBase.class.getName());
}
