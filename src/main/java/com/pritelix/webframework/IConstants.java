/*
 * Shared names and settings for the web framework: the session attribute key under which
 * ActionEvent stores the UserContainer, the forward names that ActionBase handlers return and
 * resolve through mapping.findForward, keys and descriptions for action logging, and the page size
 * used by list views.
 */
package com.pritelix.webframework;

public interface IConstants {

	//User Container名称，全局一致
    public static final java.lang.String USER_CONTAINER_KEY = "userSessionBean";
	//记录状态码名称
	public static final java.lang.String FORWARD_SUCCESS_KEY="Success";
	/**
	 * ActionBase.execute falls back to this forward when a handler returns null, and the built-in
	 * handlers return it when they catch an exception.
	 */
	public static final java.lang.String FORWARD_FAILURE_KEY="Failure";
	/**
	 * Returned before any handler runs when the request carries the Struts cancel parameter.
	 */
	public static final java.lang.String FORWARD_CANCEL_KEY="Cancel";
	public static final java.lang.String FORWARD_TIMEOUT_KEY="Timeout";
	public static final java.lang.String FORWARD_LOGON_KEY="Logon";
	public static final java.lang.String FORWARD_LOGON_FAILURE_KEY="LogonFailure";
	public static final java.lang.String FORWARD_ACCESS_DENY_KEY="AccessDeny";
	
	//记录日志的action setting名称
	public static final java.lang.String ACTION_TYPE_KEY="op_type";
	public static final java.lang.String ACTION_CONTENT_KEY="op_content";
	
	public static final java.lang.String ACTION_CONTENT_OPENADDWINDOW="打开新增记录窗口";
	public static final java.lang.String ACTION_CONTENT_OPENEDITWINDOW="打开编辑记录窗口";
	public static final java.lang.String ACTION_CONTENT_OPENREMOVEWINDOW="打开删除记录窗口";
	public static final java.lang.String ACTION_CONTENT_OPENVIEWWINDOW="打开查看记录窗口";
	public static final java.lang.String ACTION_CONTENT_SAVEADD="保存新增记录";
	public static final java.lang.String ACTION_CONTENT_SAVEEDIT="保存修改记录";
	public static final java.lang.String ACTION_CONTENT_REMOVE="删除记录";
	public static final java.lang.String ACTION_CONTENT_LIST="查看记录列表";
	
	//记录日志的action bean名称和方法名称
	public static final java.lang.String RECORD_LOG_KEY="RecordLog";
	//每页记录数
	public static final int ROW_PER_PAGE = 20;
}
