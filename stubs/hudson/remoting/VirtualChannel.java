/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.remoting;

public interface VirtualChannel {
}
