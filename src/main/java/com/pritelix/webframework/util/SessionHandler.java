/*
 * Defines callbacks that receive a value and its HttpSessionBindingEvent, one for validate and one
 * for invalidate.
 */
package com.pritelix.webframework.util;

import javax.servlet.http.HttpSessionBindingEvent;

public interface SessionHandler {

	public void validate(Object value, HttpSessionBindingEvent event);	

	public void invalidate(Object value, HttpSessionBindingEvent event);	
	
}
