/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.model;

import java.io.PrintStream;

public interface BuildListener {

	PrintStream getLogger();
}
