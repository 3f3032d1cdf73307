/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.security;

public final class Permission {

	public final String name;

	public Permission(String name) {
		this.name = name;
	}
}
