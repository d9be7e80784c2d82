/*
 * Contract for generating a whole application per connector key: it exposes the component
 * generators plus application-level generation, readiness, integration and integration-test steps
 * that return strings.
 */
package com.zenrivio.generators.core;

import java.util.List;

public interface ApplicationGenerator {

	public List<ComponentGenerator> getComponentList(String connectorKey);

	public String executeApplicationGeneration(String connectorKey);

	public String checkReadinessOfAllAppComponents(String connectorKey);

	public String integrateCodeOfAllAppComponents(String connectorKey);

	public String performIntegrationTestsOnApplication(String connectorKey);
}
