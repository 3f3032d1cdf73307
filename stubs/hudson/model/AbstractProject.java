/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.model;

import hudson.FilePath;
import hudson.security.Permission;

public class AbstractProject<P extends AbstractProject<P, R>, R extends AbstractBuild<P, R>> {

	private final FilePath someWorkspace;

	public AbstractProject(FilePath someWorkspace) {
		this.someWorkspace = someWorkspace;
	}

	public FilePath getSomeWorkspace() {
		return someWorkspace;
	}

	/** This stand-in has no security realm: everyone may, as in a Jenkins without security. */
	public void checkPermission(Permission permission) {
	}
}
