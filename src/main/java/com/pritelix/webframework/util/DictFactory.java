/*
 * Defines a way to get a map by dictionary name, with an overload that also takes a BeanBase.
 */
package com.pritelix.webframework.util;

import com.pritelix.webframework.core.model.BeanBase;

import java.util.Map;

public interface DictFactory {

	public Map getDictMapByName(String name);
	
	public Map getDictMapByName(String name, BeanBase beanBase);
	
}
