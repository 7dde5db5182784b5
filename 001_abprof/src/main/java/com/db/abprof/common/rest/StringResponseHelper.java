/*
 * Reads a StringResponse from an XML input stream with JAXB. It parses through a StAX reader set
 * up to refuse DTDs and external entities.
 */
package com.db.abprof.common.rest;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class StringResponseHelper {

	public static StringResponse unmarshal(InputStream in) throws JAXBException {

		// A new JAXBContext is built on every call.
		JAXBContext jc = JAXBContext.newInstance(StringResponse.class);
		Unmarshaller u = jc.createUnmarshaller();
		// parse without DTDs or external entities
		XMLInputFactory xif = XMLInputFactory.newFactory();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		XMLStreamReader xsr;
		try {
			// Errors from creating the reader are wrapped in JAXBException, so callers deal with
			// only one checked exception type.
			xsr = xif.createXMLStreamReader(in);
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		}
		return (StringResponse) u.unmarshal(xsr);
	}
}
