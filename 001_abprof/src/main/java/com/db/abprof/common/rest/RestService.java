/*
 * JAX-RS contract under /restservice/ with three POST operations that consume and produce XML or
 * JSON. Two of them take a user from the path plus a log payload, one takes a BrowserSSORequest,
 * and all three answer with a StringResponse.
 */
package com.db.abprof.common.rest;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/restservice/")
@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
public interface RestService {

	@POST
	@Path("/emaillogs/{user}")
	public StringResponse postLogsByEmail(@PathParam("user") String user, SendLog request);

	@POST
	@Path("/migrationlogs/{user}")
	public StringResponse postMigrationLogsByEmail(@PathParam("user") String user, MigrationLog request);

	@POST
	@Path("/browser-sso-url")
	public abstract StringResponse postBrowserSSOUrl(BrowserSSORequest request);

	// Two outcomes for sending logs: SUCCESS or FAILURE.
	public enum RSSendLogsResult {
		SUCCESS, FAILURE
	}
}
