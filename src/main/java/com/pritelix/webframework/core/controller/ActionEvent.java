/*
 * Per-request carrier that ActionBase builds in execute and passes to listeners and handlers. It
 * holds the Struts mapping, one of the two form types, request, response, an error list and a
 * free-form property map. Session helpers read and write attributes through the request's session,
 * including the logged-in UserContainer under IConstants.USER_CONTAINER_KEY. getDispatch supplies
 * the name ActionBase prefixes with "on" to choose the handler.
 */
package com.pritelix.webframework.core.controller;

import com.pritelix.webframework.IConstants;
import com.pritelix.webframework.security.UserContainer;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * event property
 * 封装相应的property跟session或top。
 */

public class ActionEvent extends EventObject {

	// ----------------------------------------------- Instance Variables
	protected org.apache.struts.action.ActionMapping mapping;
	protected javax.servlet.http.HttpServletRequest request;
	protected javax.servlet.http.HttpServletResponse response;
	protected org.apache.struts.action.ActionForm formBean;
	protected org.apache.struts.action.ActionErrors errors;
	protected org.apache.struts.validator.DynaValidatorForm dynFormBean;
	protected java.util.Locale locale;
	/**
	 * Event-scoped values; ActionBase.execute puts the servlet context here under
	 * "servletContext".
	 */
	private java.util.HashMap props = new HashMap();
	/**
	 * Holds the token ActionBase passes from Struts generateToken; null when the single-argument
	 * constructor is used.
	 */
	private String token = null;

	private static Logger __log = Logger.getLogger(ActionEvent.class.getName());

	public ActionEvent(Object source) {
		super(source);
		// Both constructors create the error list, so getErrors never returns null.
		errors = new org.apache.struts.action.ActionErrors();

	}

	public ActionEvent(Object source, String token) {
		super(source);
		this.token = token;
		errors = new org.apache.struts.action.ActionErrors();

	}

	public org.apache.struts.action.ActionErrors getErrors() {
		return errors;
	}

	public org.apache.struts.action.ActionForm getFormBean() {
		return formBean;
	}

	public java.util.Locale getLocale() {
		return this.locale;
	}

	public org.apache.struts.action.ActionMapping getMapping() {
		return mapping;
	}

	public javax.servlet.http.HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * Errors are grouped under key; ActionBase.processException uses its msg argument as the key.
	 */
	public void addError(String key, ActionError error) {
		errors.add(key, error);
	}

	public void setFormBean(org.apache.struts.action.ActionForm form) {
		this.formBean = form;
	}

	public void setLocale(java.util.Locale locale) {
		this.locale = locale;
	}

	public void setMapping(org.apache.struts.action.ActionMapping mapping) {
		this.mapping = mapping;
	}

	public void setRequest(javax.servlet.http.HttpServletRequest request) {
		this.request = request;
	}

	/**
	 *  主要从页面或参数中取得变量。
	 * @param name
	 * @return String : 返回从pagerequest.getparameter()
	 */
	public String getParm(String name) {
		return request.getParameter(name);
	}

	public UserContainer getUserContainer() {
		// getSession() creates a session if none exists, so each session helper, including this
		// lookup, can start one.
		HttpSession session = request.getSession();
		return (UserContainer)session.getAttribute(IConstants.USER_CONTAINER_KEY);
	}

	public void setUserContainer(UserContainer uc) {
		HttpSession session = request.getSession();
		session.setAttribute(IConstants.USER_CONTAINER_KEY, uc);
	}

	public void setSessionBean(String name, ActionForm bean) {
		HttpSession session = request.getSession();
		session.setAttribute(name, bean);
	}

	public void setSessionProp(String name, Object val) {
		HttpSession session = request.getSession();
		session.setAttribute(name, val);
	}

	/**
	 * 
	 * @param name
	 * @return session attribute
	 */
	public Object getSessionProp(String name) {
		HttpSession session = request.getSession();
		return session.getAttribute(name);
	}

	/**
	 * 
	 * @return String : 返回从user_agent得到的浏览器类型！
	 */

	public String getAgent() {

		return request.getHeader("User-Agent");
	}

	/**
	 * 返回struts设置的分发方法。
	 * @return String : 返回mapping的parameter，未设置时为Perform。
	 */
	public String getDispatch() {
		// A mapping parameter "List" gives "List", which ActionBase turns into onList; no
		// parameter gives onPerform.
		String parm = mapping.getParameter();
		if (parm == null) {
			parm = "Perform";
		}
		return parm;
	}

	/**
	 *  返回请求所在页。
	 */
	public String getReferer() {
		return this.request.getHeader("referer");
	}

	public String toString() {
		StringBuffer rs = new StringBuffer();
		// Diagnostic dump of the URI, event source, every request and session attribute and the
		// user container, one per line.
		rs.append("XX URI is [").append(request.getRequestURI()).append("]\n");
		Object src = getSource();
		rs.append("Source is [").append(src.toString()).append("]\n");
		String ns;
		Enumeration attributeNames = request.getAttributeNames();
		if (attributeNames != null) {
			while (attributeNames.hasMoreElements()) {
				ns = (String)attributeNames.nextElement();
				rs.append("request attrib:[").append(ns).append("]=[").append(request.getAttribute(ns)).append("]\n");
			}
		}
		HttpSession session = request.getSession();
		attributeNames = session.getAttributeNames();
		if (attributeNames != null) {
			while (attributeNames.hasMoreElements()) {
				ns = (String)attributeNames.nextElement();
				rs.append("session attrib:[").append(ns).append("]=[").append(session.getAttribute(ns)).append("]\n");
			}
		}
		UserContainer us = getUserContainer();
		if (us != null) {
			rs.append(us.toString());
		}
		return rs.toString();
	}

	/**
	 * 取得属性
	 * @param key
	 */
	public Object getProperty(String key) {
		// Returns null for a key that was never set.
		return props.get(key);
	}

	/**
	 * 设置属性
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, Object value) {
		props.put(key, value);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String string) {
		token = string;
	}

	public DynaValidatorForm getDynFormBean() {
		return dynFormBean;
	}

	public void setDynFormBean(DynaValidatorForm form) {
		dynFormBean = form;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

}
