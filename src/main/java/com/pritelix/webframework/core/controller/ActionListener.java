/*
 * Callback contract ActionBase invokes for pre, named and post listeners with each request's
 * event.
 */
package com.pritelix.webframework.core.controller;

import java.util.EventListener;

/**
 * 防止action生成事件，每一个事件建立一个
 * eventarguments,使用的时候判断source是什么类型，是否是struts事件 
 */
public interface ActionListener extends EventListener {
	void actionPerformed(ActionEvent ae);
}
