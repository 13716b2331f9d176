/*
 * Runs one Jetty server on loopback with two contexts built from the same test webapp: the root
 * context uses its default descriptor, and "/bad" uses web-bad.xml. Every test gets a new
 * cookie-holding client, so it starts in a fresh session, and the static ItemAction state is
 * cleared before each test. Tests send real HTTP requests, compare the response body, and then
 * read the static fields of ItemAction. Most tests first call /logon.do to grant resources,
 * because restricted actions answer AccessDeny without them.
 */
package com.pritelix.webframework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritelix.webframework.security.UserContainer;
import com.pritelix.webframework.struts.ChartsetTilesProcessor;
import com.pritelix.webframework.struts.CharsetRequestProcessor;
import com.pritelix.webframework.web.ItemAction.ItemBean;
import com.pritelix.webframework.web.ItemAction.ItemForm;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Struts' own ActionServlet, configured by the test webapp's web.xml, in Jetty on loopback. */
public class StrutsTest {
  /**
   * Started once for the whole class and shared by all tests, so tests must not depend on running
   * in any particular order.
   */
  private static Server server;
  private static String base;
  private HttpClient client;

  @BeforeClass
  public static void start() throws Exception {
    server = new Server();
    // No port is set, so the bound port is read back after start to build the base URL.
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    server.addConnector(connector);
    String webapp = StrutsTest.class.getResource("/webapp").toExternalForm();
    WebAppContext app = new WebAppContext(webapp, "/");
    WebAppContext bad = new WebAppContext(webapp, "/bad");
    bad.setDescriptor(StrutsTest.class.getResource("/webapp/WEB-INF/web-bad.xml").toExternalForm());
    // Parent-first loading makes the webapp use the test classpath's ItemAction, so the servlet
    // writes the same static fields that the tests read.
    app.setParentLoaderPriority(true);
    bad.setParentLoaderPriority(true);
    // HandlerList tries handlers in order, and the root context would match every path, so "/bad"
    // must come first to receive its own requests.
    server.setHandler(new HandlerList(bad, app));
    server.start();
    base = "http://127.0.0.1:" + connector.getLocalPort();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  @Before
  public void newSession() {
    // A new CookieManager drops the session cookie, so a logon from an earlier test grants nothing
    // here.
    client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    ItemAction.ITEMS.clear();
    ItemAction.LOG.clear();
    ItemAction.lastForm = null;
  }

  /**
   * A null body sends a GET. Otherwise the body is sent unchanged as a form POST, so callers must
   * URL-encode the values themselves.
   */
  private HttpResponse<String> send(String path, String body) throws Exception {
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
    if (body != null) {
      request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body));
    }
    return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }

  private String get(String path) throws Exception {
    return send(path, null).body();
  }

  private String post(String path, String body) throws Exception {
    return send(path, body).body();
  }

  @Test
  public void charsetPluginSetsTheModulesProcessor() throws Exception {
    assertEquals("Success", get("/logon.do?res=item"));
    // The value is percent-encoded as GBK bytes, and the next assertion expects the original
    // characters back, so the request must be decoded with that charset.
    assertEquals("Success", post("/item.do", "name=" + URLEncoder.encode("审批", "GBK")));
    assertEquals("审批", ItemAction.lastForm.getName());
    assertEquals(CharsetRequestProcessor.class.getName(), ItemAction.processor);
    get("/tiles/where.do");
    assertEquals(ChartsetTilesProcessor.class.getName(), ItemAction.processor);
    // a charsetProcessor class that does not exist stops the module: its servlet is unavailable,
    // so even the /logon action that struts-bad.xml holds is not found
    assertEquals(404, send("/bad/logon.do?res=x", null).statusCode());
  }

  @Test
  public void dispatchListenersEventsCancelAndNullForward() throws Exception {
    get("/logon.do?res=item");
    // Clears the entries left by the logon request, so only those from /item.do are compared.
    ItemAction.LOG.clear();
    assertEquals("Success", get("/item.do"));
    assertEquals(Arrays.asList("pre", "perform", "post"), ItemAction.LOG);
    ItemAction.LOG.clear();
    assertEquals("Success", get("/raise.do"));
    assertEquals(Arrays.asList("pre", "audit /raise", "post"), ItemAction.LOG);
    ItemAction.LOG.clear();
    // The cancel parameter must give Cancel without any pre, perform or post entries.
    assertEquals("Cancel", get("/item.do?org.apache.struts.taglib.html.CANCEL=x"));
    assertTrue(ItemAction.LOG.isEmpty());
    assertEquals("Failure", get("/null.do"));
  }

  @Test
  public void restrictedActionsNeedAUserHoldingTheResource() throws Exception {
    // A fresh UserContainer holds no resource, so a new session is denied until it logs on.
    assertFalse(new UserContainer().containsResource("item"));
    assertEquals("AccessDeny", get("/item.do"));
    assertEquals("AccessDeny", get("/raise.do"));
    assertTrue(ItemAction.LOG.isEmpty());
    assertEquals("Success", get("/logon.do?res=report"));
    assertEquals("Success", get("/raise.do"));
    ItemAction.LOG.clear();
    // Logging on with only "report" admits /raise but still denies /item and runs nothing.
    assertEquals("AccessDeny", get("/item.do"));
    assertTrue(ItemAction.LOG.isEmpty());
    // A comma-separated list grants both resources in one logon.
    assertEquals("Success", get("/logon.do?res=report,item"));
    assertEquals("Success", get("/item.do"));
    assertTrue(ItemAction.LOG.contains("perform"));
  }

  @Test
  public void crudThroughTheHooks() throws Exception {
    get("/logon.do?res=item");
    assertEquals("Success", post("/saveAdd.do", "id=1&name=a"));
    // The name "boom" yields Failure, and ITEMS stays at one entry.
    assertEquals("Failure", post("/saveAdd.do", "id=2&name=boom"));
    assertEquals(1, ItemAction.ITEMS.size());
    assertEquals("Success", get("/openEdit.do?id=1"));
    assertEquals("a", ItemAction.lastForm.getName());
    assertEquals("Success", post("/saveEdit.do", "id=1&name=b"));
    assertEquals("b", ((ItemBean) ItemAction.ITEMS.get(0)).getName());
    assertEquals("Success", get("/view.do?id=1"));
    assertEquals("b", ItemAction.lastForm.getName());
    assertEquals("Success", get("/openRemove.do?id=1"));
    assertEquals("1", ItemAction.lastForm.getId());
    // There is no item with id 9, so opening it for removal fails.
    assertEquals("Failure", get("/openRemove.do?id=9"));
    assertEquals("Success", post("/remove.do", "id=1"));
    assertTrue(ItemAction.ITEMS.isEmpty());

    // With 25 items and pager.offset=20, the page holds items 20 to 24, which is 5 entries.
    // Attributes 1 to 3 are the total "25", the offset "20" and the URL. Without an offset, the
    // next check expects 20 entries.
    for (int i = 0; i < 25; i++) ItemAction.ITEMS.add(new ItemBean(String.valueOf(i), "n" + i));
    assertEquals("Success", get("/list.do?pager.offset=20"));
    Object[] attributes = ItemAction.listAttributes;
    assertEquals("20", ((ItemBean) ((List) attributes[0]).get(0)).getId());
    assertEquals(5, ((List) attributes[0]).size());
    assertEquals(Arrays.asList("25", "20", "/list.do"), Arrays.asList(attributes).subList(1, 4));
    assertEquals("Success", get("/list.do"));
    assertEquals(20, ((List) ItemAction.listAttributes[0]).size());
  }

  @Test
  public void populateCopiesPropertiesToABeanAndToAMap() throws Exception {
    ItemForm form = new ItemForm();
    form.setId("7");
    form.setName("x");
    ItemBean bean = new ItemBean();
    form.populate(bean);
    assertEquals("x", bean.getName());
    HashMap map = new HashMap();
    form.populate(map);
    assertEquals("7", map.get("id"));
    ItemForm back = new ItemForm();
    new ItemBean("8", "y").populate(back);
    assertEquals("y", back.getName());
    HashMap fromBean = new HashMap();
    // A null bean property reaches the map as a missing or null "name", while "id" is still
    // copied.
    new ItemBean("8", null).populate(fromBean);
    assertEquals("8", fromBean.get("id"));
    assertNull(fromBean.get("name"));
  }
}
