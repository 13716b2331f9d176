/*
 * Struts base action that turns each request into an ActionEvent and dispatches it to a public
 * method named "on" plus the mapping's parameter. The flow runs in a fixed order: cancel check,
 * event construction, access check, pre-listeners, dispatch, post-listeners, then forward lookup.
 * Generic CRUD handlers convert beans between form and storage with ISO2GB and GB2ISO and delegate
 * persistence to protected hooks that subclasses override. The listener collections are
 * per-instance state shared by every request this action serves.
 */
package com.pritelix.webframework.core.controller;

import com.pritelix.webframework.IConstants;
import com.pritelix.webframework.core.model.BeanBase;
import com.pritelix.webframework.security.UserContainer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * 使用事件驱动来分发动作：根据mapping的parameter调用对应的on方法。
 * */

public class ActionBase extends Action {
	/**
	 * Keyed by the listener's simple class name, so raiseEvent(name) finds the listener whose
	 * class is name plus "Listener"; registering a second listener of the same class replaces the
	 * first.
	 */
	private HashMap listeners = new HashMap();
	/**
	 * Pre- and post-listeners run in registration order on every request that passes the access
	 * check.
	 */
	private Vector prelisteners = new Vector();
	private Vector postlisteners = new Vector();
	protected static Logger __log = Logger.getLogger(ActionBase.class.getName());
	/**
	 * 被覆盖，不准再被覆盖。
	 */
	public final ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		String forward = null;

		// 响应Cancel请求。
		if (request.getParameter("org.apache.struts.taglib.html.CANCEL") != null) {
			// Cancel is handled before the event is built or access is checked, so a cancelled
			// request reaches neither listeners nor handlers.
			__log.info(new StringBuffer("[").append(getClass().getName()).append("]").append(mapping.getAttribute()).append(" - action was cancelled").toString());
			forward = IConstants.FORWARD_CANCEL_KEY;
			return mapping.findForward(forward);
		}
		// The Struts-generated token and this action as the event source travel with the event.
		ActionEvent ae = new ActionEvent(this, generateToken(request));
		// Exactly one of the two form slots is filled; for a DynaValidatorForm getFormBean()
		// returns null.
		if (form instanceof DynaValidatorForm) {
			ae.setDynFormBean((DynaValidatorForm)form);
			ae.setFormBean(null);
		} else {
			ae.setFormBean(form);
			ae.setDynFormBean(null);
		}

		ae.setMapping(mapping);
		ae.setRequest(request);
		ae.setResponse(response);
		// Put in the event's property map so listeners and handlers can reach the servlet context
		// without the action.
		ae.setProperty("servletContext", getServlet().getServletConfig().getServletContext());

		UserContainer uc = ae.getUserContainer();
		// Unless isLogonAction is overridden to return true, a request with no logged-in user or
		// without the mapping's resource is sent to AccessDeny before any listener runs.
		if (!isLogonAction() && !isAccessible(ae, uc)) {
			return mapping.findForward(IConstants.FORWARD_ACCESS_DENY_KEY);
		}

		// Post-listeners run only if dispatch returns normally; an exception from the handler
		// skips them and leaves execute.
		prePerformEvent(ae);

		forward = dispatch(ae);
		postPerformEvent(ae);
 
		// If no forward was returned, assume failure
		if (forward == null) {
			forward = IConstants.FORWARD_FAILURE_KEY;
		}
		// Forward control to the specified URI
		return (mapping.findForward(forward));
	}

	protected synchronized void addPreListener(ActionListener al) {
		prelisteners.add(al);
	}

	protected synchronized void addListener(ActionListener al) {
		String name = al.getClass().getName();
		listeners.put(name.substring(name.lastIndexOf('.') + 1), al);
	}

	protected synchronized void addPostListener(ActionListener al) {
		postlisteners.add(al);
	}

	private void prePerformEvent(ActionEvent ae) {
		for (int i = 0; i < prelisteners.size(); i++) {
			ActionListener al = (ActionListener)prelisteners.elementAt(i);
			al.actionPerformed(ae);
		}
	}

	public void raiseEvent(String name, ActionEvent ae) {
		// For example, raiseEvent("RecordLog", ae) looks up the key "RecordLogListener", which
		// addListener stores for a class named RecordLogListener.
		ActionListener al = (ActionListener)listeners.get(new StringBuffer(String.valueOf(name)).append("Listener").toString());

		if (al != null) {
			al.actionPerformed(ae);
		} else {
			__log.info("No RecordLogListener found!");
		}
	}

	private void postPerformEvent(ActionEvent ae) {
		for (int i = 0; i < postlisteners.size(); i++) {
			ActionListener al = (ActionListener)postlisteners.elementAt(i);
			al.actionPerformed(ae);
		}
	}

	protected final String dispatch(ActionEvent ae) throws Exception {
		String parm = ae.getDispatch();
		String forward = null;

		// Build the method name
		String methodName = new StringBuffer("on").append(parm).toString();
		__log.debug(new StringBuffer("执行dispatch动作[").append(methodName).append("]").toString());
		Class[] args = {ActionEvent.class};
		// getMethod sees only public methods, so a missing or non-public handler raises
		// NoSuchMethodException here, outside the try.
		Method eventMethod = getClass().getMethod(methodName, args);
		Object[] objs = {ae};

		try {
			forward = (String) eventMethod.invoke(this, objs);
		} catch (java.lang.reflect.InvocationTargetException invocationException) {
			// Unwraps the reflection wrapper so callers see the handler's own exception or error.
			Throwable ex = invocationException.getTargetException();
			if (ex instanceof Exception) {
				throw (Exception) ex;
			}
			throw (Error) ex;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return forward;
	}

	/** 
	 * 默认的处理操作
	 * @param ae 事件封装（包括form、sturts参数、request和response对象等）
	 * @return 操作成功后的跳转策略名称
	 */
	public String onPerform(ActionEvent ae) throws Exception {
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	public String onOpenAddWindow(ActionEvent ae) throws Exception {
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	/**
	 * Copies the form's properties into a blank bean from getNewBlankBean, converts it with ISO2GB
	 * and passes it to insertBean; any exception yields the Failure forward instead of
	 * propagating.
	 */
	public String onSaveAdd(ActionEvent ae) throws Exception {

		BeanBase newBean = null;

		try {
			ActionForm form = ae.getFormBean();
			BeanBase bean = getNewBlankBean();
			BeanUtils.populate(bean, BeanUtils.describe(form));
			newBean = bean.ISO2GB();
			insertBean(newBean);
			form = null;
			bean = null;
		} catch (Exception e) {
			e.printStackTrace();
			return IConstants.FORWARD_FAILURE_KEY;
		}
		newBean = null;
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	/**
	 * Loads a bean from the request parameters via getBeanByMapParam, converts it with GB2ISO and
	 * copies its properties into the form for display.
	 */
	public String onOpenEditWindow(ActionEvent ae) throws Exception {
		BeanBase bean=null;
		try {
			ActionForm form = ae.getFormBean();
			HttpServletRequest request = ae.getRequest();
			Map param = request.getParameterMap();
			bean = getBeanByMapParam(param);
			BeanBase newBean = bean.GB2ISO();
			BeanUtils.populate(form,BeanUtils.describe(newBean));
			form = null;
			newBean = null;
		} catch (Exception e) {
			e.printStackTrace();
			return IConstants.FORWARD_FAILURE_KEY;
		}
		bean = null;
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	/**
	 * Same flow as onSaveAdd but persists through updateBean.
	 */
	public String onSaveEdit(ActionEvent ae) throws Exception {
		BeanBase newBean = null;
		try {
			ActionForm form = ae.getFormBean();
			BeanBase bean = getNewBlankBean();
			BeanUtils.populate(bean, BeanUtils.describe(form));
			newBean = bean.ISO2GB();
			updateBean(newBean);
			form = null;
			bean = null;
		} catch (Exception e) {
			e.printStackTrace();
			return IConstants.FORWARD_FAILURE_KEY;
		}
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	public String onList(ActionEvent ae) throws Exception {
		try {
			HttpServletRequest request = ae.getRequest();
			String strOffset = request.getParameter("pager.offset");
			int offset;
			// A missing or empty "pager.offset" means the first page; a non-numeric value throws,
			// which the catch turns into Failure.
			if (strOffset == null || strOffset.equals(""))
				offset = 0;
			else
				offset = Integer.parseInt(strOffset);
			// Asks the subclass for at most ROW_PER_PAGE beans starting at offset.
			List list = list(offset, IConstants.ROW_PER_PAGE);
			List newList = new ArrayList();
			Iterator i = list.iterator();
			BeanBase oldBean = null;
			BeanBase newBean = null;
			while (i.hasNext()) {
				oldBean = (BeanBase)i.next();
				newBean = oldBean.GB2ISO();
				// Each bean is converted with GB2ISO and then dictPopulate is called on the copy
				// before it goes into rowList.
				newBean.dictPopulate();
				newList.add(newBean);
			}
			oldBean = null;
			newBean = null; 
			list = null;
			request.setAttribute("rowList", newList);
			int nCount = getCount();
			String strCount = String.valueOf(nCount);
			request.setAttribute("totalCount", strCount);

			String strRowsPerPage = String.valueOf(IConstants.ROW_PER_PAGE);
			request.setAttribute("rowsPerPage", strRowsPerPage);

			// With context path "/app" and mapping path "/user/list", the url attribute becomes
			// "/app/user/list.do".
			String strUrl = request.getContextPath()+ae.getMapping().getPath()+".do";
			request.setAttribute("url", strUrl);
		} catch (Exception e) {
			e.printStackTrace();
			return IConstants.FORWARD_FAILURE_KEY;

		}
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	/**
	 * Same flow as onOpenEditWindow, but only NoSuchMethodException is turned into Failure; other
	 * exceptions propagate out of execute.
	 */
	public String onView(ActionEvent ae) throws Exception {
		BeanBase bean=null;
		try {
			HttpServletRequest request = ae.getRequest();
			Map param = request.getParameterMap();
			bean = getBeanByMapParam(param);
			BeanBase newBean = bean.GB2ISO();
			ActionForm form = ae.getFormBean();
			BeanUtils.populate(form, BeanUtils.describe(newBean));
			form = null;
			newBean = null;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return IConstants.FORWARD_FAILURE_KEY;
		}
		bean = null;
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	public String onOpenRemoveWindow(ActionEvent ae) throws Exception {
		BeanBase bean=null;
		try {
			HttpServletRequest request = ae.getRequest();
			Map param = request.getParameterMap();
			bean = getBeanByMapParam(param);
			BeanBase newBean = bean.GB2ISO();
			ActionForm form = ae.getFormBean();
			BeanUtils.populate(form, BeanUtils.describe(newBean));
			form = null;
			newBean = null;
		} catch (Exception e) {
			e.printStackTrace();
			return IConstants.FORWARD_FAILURE_KEY;
		}
		bean = null;
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	/**
	 * Rebuilds the bean from the form, converts it with ISO2GB and passes it to deleteBean.
	 */
	public String onRemove(ActionEvent ae) throws Exception {
		BeanBase newBean = null;
		try {
			ActionForm form = ae.getFormBean();
			BeanBase bean = getNewBlankBean();
			BeanUtils.populate(bean, BeanUtils.describe(form));
			newBean = bean.ISO2GB();
			deleteBean(newBean);
			form = null;
			bean = null;
		} catch (Exception e) {
			e.printStackTrace();
			return IConstants.FORWARD_FAILURE_KEY;
		}
		newBean = null;
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	public String onOpenQueryWindow(ActionEvent ae) throws Exception {
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	public String onQuery(ActionEvent ae) throws Exception {
		return IConstants.FORWARD_SUCCESS_KEY;
	}

	/** 
	* 判断是否登录验证
	*/
	protected boolean isLogonAction() {
		// Returning true exempts the action from isAccessible.
		return (false);
	}

	/** 
	* 检测用户是否可以访问当前功能
	* @param ae 事件封装
	* @return 可以访问为true
	*/
	private final boolean isAccessible(ActionEvent ae,UserContainer uc) {
		// The mapping must be configured as a RestrictedActionMapping; otherwise the cast fails
		// before the try and the exception leaves execute.
		String resourceId = ((RestrictedActionMapping)ae.getMapping()).getResource();
		try {
			//首先检测用户是否已经登录
			if(ae.getUserContainer() == null) return false;
			//检测访问的功能是否限制（权限）访问
			if(resourceId == null || resourceId.equals("")){
				return true;
			}else{
				//检测用户是否有访问许可，防止系统页面由URL地址直接输入进入其它页面
				if(!ae.getUserContainer().containsResource(resourceId)){
					return false;
				}
			}
		}catch (RuntimeException e) {
			// Any runtime error during the check denies access.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	protected String handleLogon(ActionEvent ae) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Logs the exception, stores it as an ActionError under msg in the request for the view, then
	 * rethrows it to the caller.
	 */
	protected void processException(String msg, Exception e, ActionEvent ae) throws Exception {
		__log.error(e.toString());
		e.printStackTrace();
		ae.addError(msg, new ActionError(e.toString()));
		saveErrors(ae.getRequest(), ae.getErrors());
		throw e;
	}

	/**
	 * Persistence hooks: each default throws UnsupportedOperationException, so a subclass must
	 * override those its handlers use.
	 */
	protected List list(int offset, int maxLength) {
		throw new UnsupportedOperationException();
	}

	protected int getCount() {
		throw new UnsupportedOperationException();
	}

	protected BeanBase getBeanByMapParam(Map param) {
		throw new UnsupportedOperationException();
	}

	protected BeanBase getBeanByBeanParam(BeanBase bean) {
		throw new UnsupportedOperationException();
	}

	protected void insertBean(BeanBase bean) {
		throw new UnsupportedOperationException();
	}

	protected void updateBean(BeanBase bean) {
		throw new UnsupportedOperationException();
	}

	protected BeanBase getNewBlankBean() {
		throw new UnsupportedOperationException();
	}

	protected void deleteBean(BeanBase bean) {
		throw new UnsupportedOperationException();
	}

	public String toString() {
		return this.getClass().getName();
	}
}
