/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package org.jenkinsci.remoting;

public interface RoleChecker {
}
