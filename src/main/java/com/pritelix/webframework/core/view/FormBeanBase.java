/*
 * Abstract Struts ValidatorForm base that copies its own properties into a model bean or a map
 * through commons-beanutils. It also carries a strutsAction number and a strutsButton string for
 * subclasses and pages to read and set. ADD and EDIT are the two numeric constants it defines.
 */
package com.pritelix.webframework.core.view;

import com.pritelix.webframework.core.model.BeanBase;

import java.util.HashMap;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.struts.validator.ValidatorForm;

/**
 * VO的父类，提供了用户可扩充性（自定义）或者继承关系类
 * 
 *
 */
public abstract class FormBeanBase extends ValidatorForm {
	public final static int ADD = 1;
	public final static int EDIT = 2;
	private int strutsAction;
	/**
	 * Starts as an empty string, so the getter returns "" rather than null until it is set.
	 */
	private String strutsButton="";

	public void populate(BeanBase bean) throws Exception {
		// describe reads every form property as a string; populate converts them to the bean's
		// types and skips names the bean lacks.
		BeanUtils.populate(bean,BeanUtils.describe(this));
	}
	public void populate(HashMap map) throws Exception {
		BeanUtils.populate(map,BeanUtils.describe(this));
	}

	public String toString() {
		// Always returns an empty string, whatever the form holds.
		return "";
	}

	public int getStrutsAction() {
		return strutsAction;
	}

	public String getStrutsButton() {
		return strutsButton;
	}

	public void setStrutsAction(int i) {
		strutsAction = i;
	}

	public void setStrutsButton(String string) {
		strutsButton = string;
	}
	
	protected static Logger __log = Logger.getLogger(FormBeanBase.class.getName());
}
