/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.tasks;

import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.BuildListener;

import java.io.IOException;

public interface BuildStep {

	default boolean perform(AbstractBuild build, Launcher launcher, BuildListener listener) throws InterruptedException, IOException {
		return true;
	}

	BuildStepMonitor getRequiredMonitorService();
}
