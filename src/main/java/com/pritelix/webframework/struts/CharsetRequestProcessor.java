/*
 * This Struts request processor sets every request's character encoding to GBK before the standard
 * processing starts. If the encoding is unsupported, it returns false, which tells Struts to stop
 * handling that request.
 */
package com.pritelix.webframework.struts;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.RequestProcessor;

public class CharsetRequestProcessor extends RequestProcessor {

    // Protected Methods

    protected boolean processPreprocess(HttpServletRequest request, HttpServletResponse response) {
        try {
            // This must run before any request parameter is read, because the servlet container
            // ignores the encoding after that.
            request.setCharacterEncoding("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
