package com.pritelix.webframework.web;

import com.pritelix.webframework.core.controller.ActionEvent;
import com.pritelix.webframework.core.controller.ActionListener;

/** Registered with addListener, so raiseEvent("Audit", ae) reaches it. */
public class AuditListener implements ActionListener {
  public void actionPerformed(ActionEvent ae) {
    ItemAction.LOG.add("audit " + ae.getMapping().getPath());
  }
}
