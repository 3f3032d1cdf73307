/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.tasks;

import hudson.model.AbstractProject;
import hudson.model.Descriptor;

public abstract class BuildStepDescriptor<T> extends Descriptor<T> {

	protected BuildStepDescriptor(Class<? extends T> clazz) {
		super(clazz);
	}

	@SuppressWarnings("rawtypes")
	public abstract boolean isApplicable(Class<? extends AbstractProject> jobType);
}
