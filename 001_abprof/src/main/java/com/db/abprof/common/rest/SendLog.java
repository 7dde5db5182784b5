/*
 * JAXB-bound payload for the emaillogs operation: raw content bytes, a text message and a list of
 * strings in appsWithIssues.
 */
package com.db.abprof.common.rest;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SendLog {

	private byte[] content;
	private String text;
	
	/**
	 * This field is package-private, unlike the others, but JAXB still binds it through its public
	 * getter and setter.
	 */
	List<String> appsWithIssues;
	
	public SendLog() {}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public List<String> getAppsWithIssues() {
		return appsWithIssues;
	}

	public void setAppsWithIssues(List<String> appsWithIssues) {
		this.appsWithIssues = appsWithIssues;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
