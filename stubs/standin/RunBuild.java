/*
 * Stands in for Jenkins running a job: the one short example that does Jenkins's part, and no more.
 * RunBuild builder|publisher name=value...   creates the step from its form fields and runs one build
 *                                            in the current folder, the console on standard output.
 * RunBuild global url=... loginId=... password=...   submits the global settings, then presses Test Connection.
 */
package standin;

import com.solmetec.models.app.GlobalConfigPublisher;
import com.solmetec.models.app.SolmeTecBuilder;
import com.solmetec.models.app.SolmeTecPublisher;

import hudson.FilePath;
import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.model.Descriptor;
import hudson.tasks.BuildStep;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.kohsuke.stapler.StaplerRequest;

public final class RunBuild {

	private RunBuild() {
	}

	/** A submitted form: answers getParameter from its fields. */
	public static StaplerRequest request(Map<String, String> fields) {
		return (StaplerRequest) Proxy.newProxyInstance(StaplerRequest.class.getClassLoader(), new Class<?>[] {StaplerRequest.class},
				(proxy, method, args) -> "getParameter".equals(method.getName()) ? fields.get(args[0]) : null);
	}

	/** Binds the step to its saved form fields, as Jenkins does, and runs one build of it. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static boolean build(String step, Map<String, String> fields, File workspace, PrintStream console) throws Exception {
		Descriptor<?> descriptor = "publisher".equals(step) ? new SolmeTecPublisher.DescriptorImpl() : new SolmeTecBuilder.DescriptorImpl();
		BuildStep buildStep = (BuildStep) descriptor.newInstance(request(fields), JSONObject.fromObject(fields));
		FilePath ws = new FilePath(workspace);
		boolean success = buildStep.perform(new AbstractBuild(new AbstractProject(ws), ws), new Launcher(), () -> console);
		console.println("Finished: " + (success ? "SUCCESS" : "FAILURE"));
		return success;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> fields = new LinkedHashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] field = args[i].split("=", 2);
			fields.put(field[0], field.length > 1 ? field[1] : "");
		}
		if ("global".equals(args[0])) {
			GlobalConfigPublisher.DESCRIPTOR.configure(request(fields), JSONObject.fromObject(fields));
			System.out.println(GlobalConfigPublisher.DESCRIPTOR.doTestConnection(fields.get("url"), fields.get("password")).renderHtml());
			return;
		}
		System.exit(build(args[0], fields, new File("").getAbsoluteFile(), System.out) ? 0 : 1);
	}
}
