/*
 * Stand-in for WebSphere's JNDI context factory, which comes with the WebSphere host and can't be
 * had here. For tests and runs only: every context it gives shares one in-memory name space, where
 * a caller binds a name and a later lookup finds it.
 */
package com.ibm.websphere.naming;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class WsnInitialContextFactory implements InitialContextFactory {

  private static final ConcurrentHashMap<String, Object> BINDINGS = new ConcurrentHashMap<>();

  public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
    // lazy: no default context of its own is made, the overridden members below do the work
    return new InitialContext(true) {
      public Object lookup(String name) throws NamingException {
        Object bound = BINDINGS.get(name);
        if (bound == null) {
          throw new NameNotFoundException(name);
        }
        return bound;
      }

      public void bind(String name, Object obj) {
        BINDINGS.put(name, obj);
      }

      public void unbind(String name) {
        BINDINGS.remove(name);
      }

      public void close() {
      }
    };
  }
}
