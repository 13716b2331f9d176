/*
 * Holds one XSLT Transformer built from a stylesheet on the class path and uses it to turn XML
 * text into transformed text. Callers get the single instance through getInstance, call
 * initLogResolver with the stylesheet's resource path, then pass strings to doTransformer. Both of
 * those methods lock the instance, so initialization and transformations never overlap.
 */
package com.pritelix.webframework.logformatter;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * Title:        LogResolver
 *
 */
public final class LogResolver {
  public static Logger l;
  public static LogResolver instance = new LogResolver();
  private Transformer transformer;

  /**
   * Becomes true only once a Transformer was built; it makes initLogResolver skip reloading.
   */
  private boolean bInitialized = false;

  static{
    l = Logger.getLogger(LogResolver.class.getName());
  }

  public static LogResolver getInstance(){
    return instance;
  }

  private LogResolver(){
  }

  public synchronized boolean getInitialized(){
    return bInitialized;
  }

  /**
   * 初始化日志解析器
   * @param strXslFilePath String
   */
  public synchronized void  initLogResolver(String strXslFilePath){
    // Once initialized, later calls return at once even with a different path, so the first
    // stylesheet stays in use.
    if(!getInitialized()){
      TransformerFactory tFactory = TransformerFactory.newInstance();
      // 禁止解析外部DTD，不支持该属性的实现则忽略
      try {
        tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      } catch (IllegalArgumentException e) {
      }
      ClassLoader classloader = this.getClass().getClassLoader();
      // getResourceAsStream gives null when no resource matches the path, which is why the close
      // below checks for null.
      InputStream inputStream = classloader.getResourceAsStream(strXslFilePath);
      StreamSource xsl = new StreamSource(inputStream);
      Transformer theTransformer = null;
      try {
        // On a stylesheet compile error the stack trace is printed and theTransformer stays null.
        theTransformer = tFactory.newTransformer(xsl);
      } catch (TransformerConfigurationException e) {
        e.printStackTrace();
      } finally {
        try {
          if (inputStream != null) inputStream.close();
        } catch (IOException e) {
        }
      }
      // bInitialized stays false when the stylesheet failed to load, so the next call tries again;
      // until then doTransformer throws.
      setTreansformer(theTransformer);
      bInitialized = theTransformer != null;
    }
  }

  /**
   * Replaces the shared transformer without changing bInitialized, so passing null here makes
   * doTransformer throw while getInitialized still returns true.
   */
  public void setTreansformer(Transformer theTransformer){
    this.transformer = theTransformer;
  }

  /**
   * Synchronized: the one Transformer is shared by every caller and is not thread-safe.
   */
  public synchronized String doTransformer(String srcString) throws Exception {
    // Rejects calls made before any transformer is set, including after a failed initLogResolver.
    if(transformer==null){
      throw new Exception("Transformer为null，必须先设置Transformer！");
    }
    StringReader reader = new StringReader(srcString);
    StringWriter writer = new StringWriter();
    Source srcStream = new StreamSource(reader);
    Result targetStream = new StreamResult(writer);
    // The whole input is parsed and written to the in-memory writer; parse or transform errors
    // reach the caller as TransformerException.
    transformer.transform(srcStream,targetStream);
    writer.flush();
    String targetString = writer.toString();
    reader = null;
    writer = null;
    srcStream = null;
    targetStream = null;
    return targetString;
  }
}
