/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package jenkins.model;

import hudson.security.Permission;

public final class Jenkins {

	public static final Permission ADMINISTER = new Permission("Administer");

	private static final Jenkins INSTANCE = new Jenkins();

	public static Jenkins getInstance() {
		return INSTANCE;
	}

	/** The system property jenkins.rootUrl, by default http://localhost:8080/. */
	public String getRootUrl() {
		return System.getProperty("jenkins.rootUrl", "http://localhost:8080/");
	}

	/** This stand-in has no security realm, so everyone may, as in a Jenkins without security. */
	public void checkPermission(Permission permission) {
	}
}
