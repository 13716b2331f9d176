/*
 * Gives the same GBK preprocessing as CharsetRequestProcessor, but builds on TilesRequestProcessor
 * so that Tiles handling is kept. A false return ends processing of the request.
 */
package com.pritelix.webframework.struts;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.tiles.TilesRequestProcessor;

public class ChartsetTilesProcessor extends TilesRequestProcessor {

	// Protected Methods

	protected boolean processPreprocess(HttpServletRequest request, HttpServletResponse response) {
		try {
			request.setCharacterEncoding("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
