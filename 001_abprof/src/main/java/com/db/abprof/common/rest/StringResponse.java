/*
 * JAXB-bound answer of RestService's operations: one string value.
 */
package com.db.abprof.common.rest;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class StringResponse {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
