/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson;

import hudson.remoting.VirtualChannel;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

import org.apache.tools.ant.DirectoryScanner;
import org.jenkinsci.remoting.RoleChecker;

/** A file on this machine; Jenkins's also reaches files on its agents. */
public final class FilePath {

	public interface FileCallable<T> extends Serializable {
		T invoke(File f, VirtualChannel channel) throws IOException, InterruptedException;

		void checkRoles(RoleChecker checker) throws SecurityException;
	}

	private final File file;

	public FilePath(File file) {
		this.file = file;
	}

	/** The files under this folder that match the comma-separated Ant patterns. */
	public FilePath[] list(String includes) throws IOException {
		if (!file.isDirectory()) {
			throw new IOException(file + " is not a folder");
		}
		DirectoryScanner scanner = new DirectoryScanner();
		scanner.setBasedir(file);
		scanner.setIncludes(Arrays.stream(includes.split(",")).map(String::trim).toArray(String[]::new));
		scanner.scan();
		return Arrays.stream(scanner.getIncludedFiles()).map(this::child).toArray(FilePath[]::new);
	}

	public FilePath child(String relative) {
		return new FilePath(new File(file, relative));
	}

	public boolean exists() {
		return file.exists();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	/** null when the mask matches a file under the path, else a message. */
	public static String validateFileMask(FilePath path, String mask) throws IOException {
		if (path == null || path.list(mask).length == 0) {
			return "'" + mask + "' doesn't match anything in " + (path == null ? "the workspace" : path);
		}
		return null;
	}

	public <T> T act(FileCallable<T> callable) throws IOException, InterruptedException {
		return callable.invoke(file, null);
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}
