package com.pritelix.webframework.core.controller;

import org.apache.struts.action.ActionMapping;

public class RestrictedActionMapping extends ActionMapping {
	private String m_resource;

	/**
	 * Returns resource id.
	 * @return Resource Id value.
	 */
	public String getResource() {
		return m_resource;
	}

	/**
	 * Sets resource id.
	 * @param value Resource id.
	 */
	public void setResource(String value) {
		m_resource = value;
	}
}
