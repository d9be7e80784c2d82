/*
 * Contract for one generated component, keyed by a connector key: code generation returns a
 * ComponentResponse, while build, unit tests, Maven install, Git commit and status return strings.
 */
package com.zenrivio.generators.core;

import com.zenrivio.generators.core.process.model.ComponentResponse;

public interface ComponentGenerator {

	public ComponentResponse generateCode(String connectorKey);

	public String build(String connectorKey);

	public String performUnitTests(String connectorKey);

	public String installToMavenRepo(String connectorKey);

	public String commitCodeToGit(String connectorKey);
	
	public String getComponentStatus(String connectorKey);
}
