package com.fenvania.app.osawatch.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A server reply's status and reason; the other keys of the reply are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ServerData {
	/**
	 * Jackson fills these through the setters; a key absent from the reply leaves its field null.
	 */
	private String status;
	private String reason;

	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
}
