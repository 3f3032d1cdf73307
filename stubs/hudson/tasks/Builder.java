/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.tasks;

public abstract class Builder implements BuildStep {
}
