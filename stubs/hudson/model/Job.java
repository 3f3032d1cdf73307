/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.model;

import hudson.security.Permission;

public abstract class Job {

	public static final Permission CONFIGURE = new Permission("Configure");
}
