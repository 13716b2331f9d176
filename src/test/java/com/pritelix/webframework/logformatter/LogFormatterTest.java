/*
 * Checks the model strings of the log formatters. A leaf BasicEntityFormatter renders pairs as e,
 * p, k and v elements, and containers add a t attribute from setTitle and wrap added children in
 * d. LogResolver turns a model string into text with a stylesheet from the classpath. The first
 * test captures the first message that test.main logs.
 */
package com.pritelix.webframework.logformatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class LogFormatterTest {
  /**
   * The model of a leaf with two pairs, which main is expected to log inside add, b and a.
   */
  private static final String E = "<e><p><k>Name</k><v>Tester</v></p><p><k>Age</k><v>24</v></p></e>";

  @Test
  public void mainLogsTheAddTreeWithBeforeAndAfter() {
    final List messages = new ArrayList();
    test.l.addAppender(new AppenderSkeleton() {
      protected void append(LoggingEvent event) {
        messages.add(event.getMessage());
      }
      public void close() {}
      public boolean requiresLayout() {
        return false;
      }
    });
    test.main(new String[0]);
    assertEquals("<add>" + E + "<d><b>" + E + "</b><a>" + E + "</a></d></add>", messages.get(0));
  }

  @Test
  public void containersWriteTitleAndWrapChildrenInDOnlyWhenThereAreAny() {
    LogEntity leaf = new BasicEntityFormatter("x:1");
    LogEntity[] containers = {new AddEntityFormatter(leaf), new DelEntityFormatter(leaf),
        new BeforeModifiedFormatter(leaf), new AfterModifiedFormatter(leaf)};
    String[] tags = {"add", "del", "b", "a"};
    String x = "<e><p><k>x</k><v>1</v></p></e>";
    for (int i = 0; i < containers.length; i++) {
      // With no title and no children, a container writes only its own element around the leaf's
      // model, without an empty d.
      assertEquals("<" + tags[i] + ">" + x + "</" + tags[i] + ">", containers[i].getStringAsModel());
      containers[i].setTitle("T");
      containers[i].add(leaf);
      // After setTitle and add, the title becomes attribute t and the child goes into d after the
      // leaf.
      assertEquals("<" + tags[i] + " t='T'>" + x + "<d>" + x + "</d></" + tags[i] + ">", containers[i].getStringAsModel());
    }
    ModifiedEntityFormatter mod = new ModifiedEntityFormatter();
    mod.add(leaf);
    mod.add(leaf);
    // ModifiedEntityFormatter has no leaf of its own and no d, so added children simply follow one
    // another.
    assertEquals("<mod>" + x + x + "</mod>", mod.getStringAsModel());
    DependentEntityFormatter dep = new DependentEntityFormatter(leaf);
    dep.setTitle("ignored");
    // The title is ignored here; the leaf is wrapped in e and an empty d is still written.
    assertEquals("<e>" + x + "</e><d></d>", dep.getStringAsModel());
  }

  @Test
  public void basicEntityParsesKeyValuePairs() {
    // Parts are split on ';' and trimmed. The expected model shows an empty part dropped, a part
    // without ':' written as plain text, "b:2:3" kept as b and 2, and ":x" read as key x with an
    // empty value.
    BasicEntityFormatter basic = new BasicEntityFormatter(" a : 1 ;;plain;b:2:3;:x");
    basic.setTitle("T");
    assertEquals("<e t='T'><p><k>a</k><v>1</v></p><p>plain</p><p><k>b</k><v>2</v></p><p><k>x</k><v></v></p></e>",
        basic.getStringAsModel());
    LogEntity[] leaves = {basic, new LogEntityWrapper(basic)};
    for (int i = 0; i < leaves.length; i++) {
      try {
        // Leaves, and a LogEntityWrapper around a leaf, reject add with
        // UnsupportedOperationException.
        leaves[i].add(basic);
        fail();
      } catch (UnsupportedOperationException expected) {
      }
    }
  }

  @Test
  public void resolverTransformsWithAStylesheetFromTheClassPath() throws Exception {
    LogResolver resolver = LogResolver.getInstance();
    // The resolver is a shared instance, so clearing its transformer here makes doTransformer
    // throw even if a stylesheet was loaded before.
    resolver.setTreansformer(null);
    try {
      resolver.doTransformer("<log/>");
      fail();
    } catch (Exception e) {
      assertEquals("Transformer为null，必须先设置Transformer！", e.getMessage());
    }
    resolver.initLogResolver("log.xsl");
    LogEntity entity = new AddEntityFormatter(new BasicEntityFormatter("Name:Tester;Age:24"));
    // Passed through log.xsl, the wrapper's model becomes name=value pairs, each ending in ';'.
    assertEquals("Name=Tester;Age=24;", resolver.doTransformer(new LogEntityWrapper(entity).getStringAsModel()));
  }
}
