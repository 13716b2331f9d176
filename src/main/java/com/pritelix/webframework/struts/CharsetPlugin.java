/*
 * At module start, this Struts plug-in points the module's controller configuration at a request
 * processor class. By default that class is CharsetRequestProcessor. The name is first checked by
 * loading the class, and a name that cannot load stops start-up with a ServletException. A name
 * given to setCharsetProcessor takes effect only if it is set before init runs.
 */
package com.pritelix.webframework.struts;

import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ControllerConfig;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.RequestUtils;

public class CharsetPlugin implements PlugIn {

    protected static Log log = LogFactory.getLog(CharsetPlugin.class);

    /**
     * Holds the default processor name, which stays in use unless the setter replaces it before
     * init.
     */
    private String processor = CharsetRequestProcessor.class.getName();

    // Public Methods

    public void destroy() {
    }

    public void init(ActionServlet servlet, ModuleConfig config)
            throws ServletException {
        initRequestProcessorClass(config);
    }

    // Protected Methods

    protected void initRequestProcessorClass(ModuleConfig config)
            throws ServletException {

        ControllerConfig ctrlConfig = config.getControllerConfig();

        // The processor to install is loaded only to check that it resolves; an unknown name stops
        // module start-up.
        try {
            RequestUtils.applicationClass(processor);
        } catch (ClassNotFoundException ex) {
            log.fatal(new StringBuffer("Can't set CharsetRequestProcessor: bad class name '")
                    .append(processor).append("'.").toString());
            throw new ServletException(ex);
        }

        // Reached only when the class resolved, so the controller configuration never receives a
        // name that failed to load.
        ctrlConfig.setProcessorClass(processor);
    }

    // Public Setters

    public void setCharsetProcessor(String processorClassName) {
        this.processor = processorClassName;
    }
}
