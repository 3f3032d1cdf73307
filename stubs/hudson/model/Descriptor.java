/* Stands in for Jenkins core, which no registry here serves: only what ModelsPlugin uses. */
package hudson.model;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Parameter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.StaplerRequest;

public abstract class Descriptor<T> {

	public static class FormException extends Exception {
		private static final long serialVersionUID = 1L;

		/**
		 * The form field is dropped here; Jenkins's FormException keeps it and returns it from
		 * getFormField.
		 */
		public FormException(String message, String formField) {
			super(message);
		}
	}

	protected final transient Class<? extends T> clazz;

	protected Descriptor(Class<? extends T> clazz) {
		this.clazz = clazz;
	}

	public abstract String getDisplayName();

	public String getHelpFile() {
		return null;
	}

	/** Called when the global configuration form is submitted. */
	public boolean configure(StaplerRequest req, JSONObject formData) throws FormException {
		return true;
	}

	/** Creates the step from its saved form, the fields bound to its @DataBoundConstructor parameters by name. */
	public T newInstance(StaplerRequest req, JSONObject formData) throws FormException {
		for (Constructor<?> constructor : clazz.getConstructors()) {
			if (constructor.isAnnotationPresent(DataBoundConstructor.class)) {
				Parameter[] parameters = constructor.getParameters();
				Object[] values = new Object[parameters.length];
				for (int i = 0; i < parameters.length; i++) {
					// Each parameter gets the form's string, or null when it is absent, so only
					// String parameters bind; Jenkins's own newInstance converts values to the
					// parameter types through the request's bindJSON.
					values[i] = formData.optString(parameters[i].getName(), null);
				}
				try {
					return clazz.cast(constructor.newInstance(values));
				} catch (ReflectiveOperationException e) {
					throw new FormException(String.valueOf(e.getCause()), clazz.getName());
				}
			}
		}
		throw new FormException("no @DataBoundConstructor", clazz.getName());
	}

	/** JENKINS_HOME from a system property or the environment, else ~/.jenkins as Jenkins does. */
	private File getConfigFile() {
		String home = System.getProperty("JENKINS_HOME", System.getenv("JENKINS_HOME"));
		if (home == null) {
			home = new File(System.getProperty("user.home"), ".jenkins").getPath();
		}
		return new File(home, getClass().getName() + ".xml");
	}

	private XStream xstream() {
		XStream xstream = new XStream();
		xstream.allowTypes(new Class[] {getClass()});
		return xstream;
	}

	public synchronized void load() {
		File file = getConfigFile();
		if (file.exists()) {
			xstream().fromXML(file, this);
		}
	}

	public synchronized void save() {
		File file = getConfigFile();
		try {
			Files.createDirectories(file.getParentFile().toPath());
			try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
				xstream().toXML(this, writer);
			}
		} catch (IOException e) {
			Logger.getLogger(Descriptor.class.getName()).log(Level.WARNING, "Failed to save " + file, e);
		}
	}
}
