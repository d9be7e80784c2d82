/*
 * Serializable value object that carries the outcome of processing one component: its id, project
 * and work directories, a log file name, an error message and three backend service strings. It is
 * filled only through setters and read through getters, and nothing here checks or derives a
 * value. Equality, hashing and toString use the same six fields and leave out logFileName and
 * errorMessage.
 */
package com.zenrivio.generators.core.process.model;

import java.io.Serializable;
import java.util.Objects;

public class ComponentResponse implements Serializable {

	/**
	 * Fixed serialization version; changing it makes streams written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7780783320681185090L;

	private String componentId;

	private String projectDirectory;

	private String workDirectory;

	public String getLogFileName() {
		return logFileName;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Kept out of equals, hashCode and toString, as is errorMessage, so two responses that differ
	 * only in these two fields compare equal and print the same.
	 */
	private String logFileName;

	private String errorMessage;

	private String backend_service_server_address;

	private String backend_service_name;

	private String backend_rest_service_url_with_rest_prefix;

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getProjectDirectory() {
		return projectDirectory;
	}

	public void setProjectDirectory(String projectDirectory) {
		this.projectDirectory = projectDirectory;
	}

	public String getWorkDirectory() {
		return workDirectory;
	}

	public void setWorkDirectory(String workDirectory) {
		this.workDirectory = workDirectory;
	}

	public String getBackend_service_server_address() {
		return backend_service_server_address;
	}

	public void setBackend_service_server_address(String backend_service_server_address) {
		this.backend_service_server_address = backend_service_server_address;
	}

	public String getBackend_service_name() {
		return backend_service_name;
	}

	public void setBackend_service_name(String backend_service_name) {
		this.backend_service_name = backend_service_name;
	}

	public String getBackend_rest_service_url_with_rest_prefix() {
		return backend_rest_service_url_with_rest_prefix;
	}

	public void setBackend_rest_service_url_with_rest_prefix(String backend_rest_service_url_with_rest_prefix) {
		this.backend_rest_service_url_with_rest_prefix = backend_rest_service_url_with_rest_prefix;
	}

	/**
	 * Hashes exactly the six fields that equals compares, so equal responses always get equal hash
	 * codes; a null field hashes without error through Objects.hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(backend_rest_service_url_with_rest_prefix, backend_service_name,
				backend_service_server_address, componentId, projectDirectory, workDirectory);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof rather than a class check, so a subclass instance can equal a plain
		// ComponentResponse with the same six field values.
		if (!(obj instanceof ComponentResponse)) {
			return false;
		}
		ComponentResponse other = (ComponentResponse) obj;
		return Objects.equals(backend_rest_service_url_with_rest_prefix,
				other.backend_rest_service_url_with_rest_prefix)
				&& Objects.equals(backend_service_name, other.backend_service_name)
				&& Objects.equals(backend_service_server_address, other.backend_service_server_address)
				&& Objects.equals(componentId, other.componentId)
				&& Objects.equals(projectDirectory, other.projectDirectory)
				&& Objects.equals(workDirectory, other.workDirectory);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// A null field prints as the text null; the output lists the six compared fields in
		// declaration order.
		builder.append("ComponentResponse [componentId=").append(componentId).append(", projectDirectory=")
				.append(projectDirectory).append(", workDirectory=").append(workDirectory)
				.append(", backend_service_server_address=").append(backend_service_server_address)
				.append(", backend_service_name=").append(backend_service_name)
				.append(", backend_rest_service_url_with_rest_prefix=").append(backend_rest_service_url_with_rest_prefix)
				.append("]");
		return builder.toString();
	}
}
