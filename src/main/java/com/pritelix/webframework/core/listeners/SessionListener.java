/*
 * Registers a servlet session listener whose session created and destroyed callbacks both do
 * nothing.
 */
package com.pritelix.webframework.core.listeners;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener
    implements HttpSessionListener {
  public SessionListener() {}

  public void sessionCreated(HttpSessionEvent event) {}

  public void sessionDestroyed(HttpSessionEvent event) {}

}
