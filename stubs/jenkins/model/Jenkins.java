/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package jenkins.model;

public final class Jenkins {

	private static final Jenkins INSTANCE = new Jenkins();

	public static Jenkins getInstance() {
		return INSTANCE;
	}

	/** The system property jenkins.rootUrl, by default http://localhost:8080/. */
	public String getRootUrl() {
		return System.getProperty("jenkins.rootUrl", "http://localhost:8080/");
	}
}
