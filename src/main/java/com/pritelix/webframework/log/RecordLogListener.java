/*
 * Abstract ActionListener base for log recording; each subclass must implement actionPerformed.
 */
package com.pritelix.webframework.log;

import com.pritelix.webframework.core.controller.ActionEvent;
import com.pritelix.webframework.core.controller.ActionListener;

/**
 * Title:        RecordLogListener
 *
 */
public abstract class RecordLogListener implements ActionListener {

  public abstract void actionPerformed(ActionEvent evt);
}
