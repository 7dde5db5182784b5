/*
 * JAXB-bound request with root element "browser", carrying a SAML string and a target URL, and
 * taken as the body of RestService.postBrowserSSOUrl.
 */
package com.db.abprof.common.rest;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "browser")
public class BrowserSSORequest {

	private String saml;

	private String targetUrl;

	public BrowserSSORequest() {
	}

	public BrowserSSORequest(String userName, String targetUrl) {
		super();
		// The first constructor argument is stored as the saml value.
		this.saml = userName;
		this.targetUrl = targetUrl;
	}

	public String getSAML() {
		return saml;
	}

	public void setSAML(String saml) {
		this.saml = saml;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

}
