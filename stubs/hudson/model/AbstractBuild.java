/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.model;

import hudson.FilePath;

public class AbstractBuild<P extends AbstractProject<P, R>, R extends AbstractBuild<P, R>> {

	private final P project;
	private final FilePath workspace;

	public AbstractBuild(P project, FilePath workspace) {
		this.project = project;
		this.workspace = workspace;
	}

	public P getProject() {
		return project;
	}

	public FilePath getWorkspace() {
		return workspace;
	}
}
