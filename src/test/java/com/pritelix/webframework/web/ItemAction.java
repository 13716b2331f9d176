/*
 * An action over the static ITEMS list that registers pre, post and audit listeners in its
 * constructor. It records in LOG and the static fields what each request showed it, so tests can
 * read them afterwards. The list paging, counting, lookup by the id parameter, insert, update and
 * delete hooks all work on ITEMS. onRaise fires an Audit event, and onNull returns null as its
 * result. LogonAction sets a UserContainer holding the listed resources on the event.
 */
package com.pritelix.webframework.web;

import com.pritelix.webframework.core.controller.ActionBase;
import com.pritelix.webframework.core.controller.ActionEvent;
import com.pritelix.webframework.core.model.BeanBase;
import com.pritelix.webframework.core.view.FormBeanBase;
import com.pritelix.webframework.security.UserContainer;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;

import org.apache.struts.Globals;

/**
 * Application code as a web application writes it: an ActionBase with its hooks over an
 * in-memory list, a FormBeanBase form and a BeanBase model. What it saw is kept for the tests.
 */
public class ItemAction extends ActionBase {
  /**
   * Static, so their contents persist across action instances and across tests.
   */
  static final List ITEMS = new Vector();
  static final List LOG = new Vector();
  /**
   * Volatile, so a test thread sees the values written by the thread that handled the request.
   */
  static volatile ItemForm lastForm;
  static volatile Object[] listAttributes;
  static volatile String processor;

  public ItemAction() {
    // LOG records the order of calls: "pre", then "perform", then "post", with an "audit" entry
    // when onRaise fires.
    addPreListener(ae -> LOG.add("pre"));
    addPostListener(ae -> {
      LOG.add("post");
      // Captures the form and whatever the request holds under rowList, totalCount, rowsPerPage
      // and url when the post listener runs.
      lastForm = (ItemForm) ae.getFormBean();
      listAttributes = new Object[] {ae.getRequest().getAttribute("rowList"), ae.getRequest().getAttribute("totalCount"),
          ae.getRequest().getAttribute("rowsPerPage"), ae.getRequest().getAttribute("url")};
    });
    addListener(new AuditListener());
  }

  public String onPerform(ActionEvent ae) throws Exception {
    LOG.add("perform");
    // The request processor is stored in the servlet context under the Struts key plus the module
    // prefix, and its class name is kept to show which processor ran.
    ServletContext context = (ServletContext) ae.getProperty("servletContext");
    processor = context.getAttribute(Globals.REQUEST_PROCESSOR_KEY + ae.getMapping().getModuleConfig().getPrefix())
        .getClass().getName();
    return super.onPerform(ae);
  }

  public String onRaise(ActionEvent ae) {
    // The Audit event reaches AuditListener, which logs the mapping path.
    raiseEvent("Audit", ae);
    return "Success";
  }

  public String onNull(ActionEvent ae) {
    return null;
  }

  protected List list(int offset, int maxLength) {
    // Both ends are clamped to the list size, so an offset past the end gives an empty list. For
    // example, with 3 items, offset 2 and max 5, subList(2, 3) returns one item.
    return ITEMS.subList(Math.min(offset, ITEMS.size()), Math.min(offset + maxLength, ITEMS.size()));
  }

  protected int getCount() {
    return ITEMS.size();
  }

  private static int indexOf(String id) {
    for (int i = 0; i < ITEMS.size(); i++) {
      if (((ItemBean) ITEMS.get(i)).getId().equals(id)) return i;
    }
    // An unknown id throws IllegalArgumentException with the id as its message instead of
    // returning null.
    throw new IllegalArgumentException(id);
  }

  protected BeanBase getBeanByMapParam(Map param) {
    // Request parameters arrive as String arrays, and only the first id value is used.
    return (BeanBase) ITEMS.get(indexOf(((String[]) param.get("id"))[0]));
  }

  protected void insertBean(BeanBase bean) {
    // The name "boom" throws before anything is added, which lets tests see how a failed insert is
    // handled.
    if ("boom".equals(((ItemBean) bean).getName())) throw new IllegalStateException("boom");
    ITEMS.add(bean);
  }

  protected void updateBean(BeanBase bean) {
    // Replaces the bean found by id, so its position in ITEMS does not change.
    ITEMS.set(indexOf(((ItemBean) bean).getId()), bean);
  }

  protected void deleteBean(BeanBase bean) {
    ITEMS.remove(indexOf(((ItemBean) bean).getId()));
  }

  protected BeanBase getNewBlankBean() {
    return new ItemBean();
  }

  public static class ItemBean extends BeanBase {
    private String id;
    private String name;

    public ItemBean() {}

    public ItemBean(String id, String name) {
      this.id = id;
      this.name = name;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
  }

  public static class ItemForm extends FormBeanBase {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
  }

  /** Runs with no user and puts one in the session, holding the resources given in "res". */
  public static class LogonAction extends ActionBase {
    /**
     * Returning true lets this action run without a logged-on user.
     */
    protected boolean isLogonAction() {
      return true;
    }

    public String onPerform(ActionEvent ae) {
      UserContainer uc = new UserContainer();
      // The "res" parameter is a comma-separated list, and each part becomes one resource.
      uc.setResources(ae.getParm("res").split(","));
      ae.setUserContainer(uc);
      return "Success";
    }
  }
}
