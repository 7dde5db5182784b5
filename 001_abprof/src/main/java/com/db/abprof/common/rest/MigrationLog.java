/*
 * JAXB-bound payload of RestService's migrationlogs operation.
 */
package com.db.abprof.common.rest;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MigrationLog {
}
