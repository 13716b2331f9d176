/*
 * Logs a sample markup tree built from one "Name:Tester;Age:24" entity, wrapped as before, after
 * and added states.
 */
package com.pritelix.webframework.logformatter;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Title:        test
 *
 */
public class test {
  public static void main(String[] args) {
    BasicConfigurator.configure();

	String content = "Name:Tester;Age:24";
    LogEntity entity = new BasicEntityFormatter(content);
    LogEntity before = new BeforeModifiedFormatter(entity);
    // before and after both capture the same rendered e element, so each holds an identical copy.
    LogEntity after = new AfterModifiedFormatter(entity);

    LogEntity result = new AddEntityFormatter(entity);
    result.add(before);
    result.add(after);
    // Prints add, the entity, then a d element holding the b and a copies.
    l.debug(result.getStringAsModel());
  }// main

  public static Logger l = Logger.getLogger(test.class.getName());
}
