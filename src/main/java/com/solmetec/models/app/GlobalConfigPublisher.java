/*
 * Jenkins post-build notifier that holds the SolmeTec connection and run settings. The nested
 * descriptor is the single registered extension: it loads persisted settings when it is created.
 * It takes connection values from the global configuration page through doSaveConnection,
 * doTestConnection and configure, and writes them back with save(). Each publisher instance copies
 * the descriptor's current fields when it is built, so later descriptor changes don't reach
 * existing instances. Static helpers resolve a build's workspace, turn include patterns into
 * report files and normalize report file names.
 */
package com.solmetec.models.app;

import com.google.gson.JsonParseException;
import com.solmetec.models.app.api.SolmeTecAPI;
import com.solmetec.models.app.api.SolmeTecException;
import com.solmetec.models.app.util.BrowserType;
import com.solmetec.models.app.util.MbtMode;
import com.solmetec.models.app.util.SolmeTecUtils;

import hudson.Extension;
import hudson.FilePath;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.model.Descriptor;
import hudson.tasks.BuildStepDescriptor;
import hudson.tasks.BuildStepMonitor;
import hudson.tasks.Notifier;
import hudson.tasks.Publisher;
import hudson.util.FormValidation;
import hudson.util.ListBoxModel;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;

import jenkins.model.Jenkins;

import net.sf.json.JSONObject;

import org.json.JSONException;
import org.kohsuke.stapler.AncestorInPath;
import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.QueryParameter;
import org.kohsuke.stapler.StaplerRequest;
import org.kohsuke.stapler.interceptor.RequirePOST;

public class GlobalConfigPublisher  extends Notifier {

   
	/**
	 * Static, so one API object is shared by all publishers; it is public and can be replaced
	 * directly as well as through the setter.
	 */
	public static SolmeTecAPI solmeTecAPI;


	public static SolmeTecAPI getSolmeTecAPI() {
		return solmeTecAPI;
	}

	public static void setSolmeTecAPI(SolmeTecAPI solmeTecAPI) {
		GlobalConfigPublisher.solmeTecAPI = solmeTecAPI;
	}

	/**
	 * Per-instance copy of the descriptor's settings; the setters below change only this instance,
	 * never the descriptor.
	 */
	private String description;
	private String runId;
	private String url ;
	private String modelName;
	private String mbtMode;
	private String mCase;
	private String browserType;
	private String categoryCode;
	private String options;
	private String loginId;
	private String password;

	// Copies the current global configuration from the descriptor
	@DataBoundConstructor
	public GlobalConfigPublisher() throws JsonParseException, IOException, URISyntaxException, JSONException, SolmeTecException {


		// Reads the static DESCRIPTOR, which is set when the class loads and so exists before any
		// instance is built. Only references are copied, so this is a point-in-time snapshot: a
		// later assignment on the descriptor does not change this instance.
		this.description = DESCRIPTOR.description;
		this.runId       = DESCRIPTOR.runId;
		this.url         = DESCRIPTOR.url;
		this.modelName   = DESCRIPTOR.modelName;
		this.mbtMode     = DESCRIPTOR.mbtMode;
		this.mCase       = DESCRIPTOR.mCase;
		this.browserType = DESCRIPTOR.browserType;
		this.categoryCode= DESCRIPTOR.categoryCode;
		this.options     = DESCRIPTOR.options;
		this.loginId     = DESCRIPTOR.loginId;
		this.password    = DESCRIPTOR.password;
    }


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getRunId() {
		return runId;
	}


	public void setRunId(String runId) {
		this.runId = runId;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getModelName() {
		return modelName;
	}


	public void setModelName(String modelName) {
		this.modelName = modelName;
	}


	public String getMbtMode() {
		return mbtMode;
	}


	public void setMbtMode(String mbtMode) {
		this.mbtMode = mbtMode;
	}


	public String getmCase() {
		return mCase;
	}


	public void setmCase(String mCase) {
		this.mCase = mCase;
	}


	public String getBrowserType() {
		return browserType;
	}


	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}


	public String getCategoryCode() {
		return categoryCode;
	}


	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}


	public String getOptions() {
		return options;
	}


	public void setOptions(String options) {
		this.options = options;
	}


	public String getLoginId() {
		return loginId;
	}


	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}

	

	/**
	 * BUILD makes Jenkins wait for the previous build to complete before this step runs in the
	 * current build.
	 */
	public BuildStepMonitor getRequiredMonitorService() {
		return BuildStepMonitor.BUILD;
	}



	/**
	 * Strips a dash-and-digits suffix before .xml: "report-42.xml" becomes "report.xml", and
	 * "a-.xml" becomes "a.xml" because the digit run may be empty. replaceAll rewrites every
	 * match, so "x-1.xml-2.xml" becomes "x.xml.xml"; null and non-matching names are returned
	 * unchanged.
	 */
	public static String getPerformanceReportBuildFileName(String performanceReportWorkspaceName) {

		String result = performanceReportWorkspaceName;
		if (performanceReportWorkspaceName != null) {
			Pattern p = Pattern.compile("-[0-9]*\\.xml");
			Matcher matcher = p.matcher(performanceReportWorkspaceName);
			if(matcher.find())
				result= matcher.replaceAll(".xml");
		}
		return result;
	}

	
	/**
	 * A build that is not running may have no workspace of its own; then any workspace the project
	 * has on some node is used, and that can still be null.
	 */
	private static FilePath getWorkspace(AbstractBuild build) {
		FilePath workspace = build.getWorkspace();
		if (workspace == null) {
			workspace = build.getProject().getSomeWorkspace();
		}
		return workspace;
	}
	
	/**
	 * Finds report files for a build in two passes. First it treats includes as an Ant-style
	 * pattern over the workspace. If that matches nothing or throws IOException, it treats
	 * includes as a list of plain paths. The result is never null; an empty list means nothing was
	 * found.
	 */
	public static List<FilePath> locateSolmeTecReports(AbstractBuild build,
			String includes) throws IOException, InterruptedException {
		 FilePath workspace = getWorkspace(build);
		System.out.println(" AbstractBuild : "+ build +"  includes: " +includes +"workspace "+ workspace);
		try {
			FilePath[] ret = workspace.list(includes);
			if (ret.length > 0) {
				System.out.println(" Ret : "+ ret);
				return Arrays.asList(ret);
			}
		} catch (IOException e) {
			// no files. skip
		}
		ArrayList<FilePath> files = new ArrayList<FilePath>();
		for (String path : includes.split("\\s*[;:,]+\\s*")) {
			FilePath src = workspace.child(path);
			if (src.exists()) {
				if (src.isDirectory())
					files.addAll(Arrays.asList(src.list("**/*")));
				else
					files.add(src);
			}
		}
		
		return files;
	}

	 public BuildStepDescriptor<Publisher> getDescriptor() {
	        return DESCRIPTOR;
	    }

	@Extension
	public static final GlobalConfigPublisherDescriptor DESCRIPTOR = new GlobalConfigPublisherDescriptor();
	/**
	 * Holds the global settings for all publishers. The fields are package-private so that the
	 * publisher and SolmeTecConfiguration can read them directly.
	 */
	public static final class GlobalConfigPublisherDescriptor extends BuildStepDescriptor<Publisher> {

		String description ;
		String runId;
		String url;
		String modelName;
		String mbtMode;
		String mCase;
		String browserType;
		String categoryCode;
		String options;
		String loginId;
		String password;

		/**
		 * load() fills the fields from the persisted descriptor data, so values written by save()
		 * survive a restart; fields never saved stay null.
		 */
		public GlobalConfigPublisherDescriptor() {
			super(GlobalConfigPublisher.class);
			load();
		}

		/**
		 * Form validation for a field named qcUrl; the check lives in SolmeTecUtils, and its
		 * result is shown next to the field.
		 */
		public FormValidation doCheckqcUrl(@AncestorInPath AbstractProject<?, ?> project, @QueryParameter String qcUrl) throws IOException, ServletException {

			return SolmeTecUtils.validateqcUrl(qcUrl);
		}

		@Override
		public boolean isApplicable(@SuppressWarnings("rawtypes") Class<? extends AbstractProject> jobType) {
			return true;
		}

		public String getDisplayName() {
			return "";
		}

		public String getHelpFile() {
			return "/plugin/ModelsPlugin/help-globalConfig.html";
		}


		/**
		 * Only POST requests from users with ADMINISTER get past this point; checkPermission
		 * throws otherwise. Each value is trimmed, a null stays null, and the three fields are
		 * persisted together by save().
		 */
		@RequirePOST
		public FormValidation doSaveConnection(
				@QueryParameter("url") String solmeTecUrl,
				@QueryParameter("loginId") String userName,
				@QueryParameter("password") String password
				
				) throws SolmeTecException, IOException, URISyntaxException {

			Jenkins.getInstance().checkPermission(Jenkins.ADMINISTER);
			this.loginId          	= userName != null ? userName.trim() : null;
			this.password = password != null ? password.trim() : null;
			this.url         	= solmeTecUrl != null ? solmeTecUrl.trim() : null;
			

			save();
			return FormValidation.ok("Configuration  Saved");
			
		}

		/**
		 * Needs ADMINISTER, like saving, and stores only the password. A null password, or one in
		 * which indexOf finds LICENSE, Expired or Invalid at a position above zero, returns an
		 * error. In that case the new value stays in memory but is not saved; otherwise it is
		 * saved and success is reported.
		 */
		@RequirePOST
		public FormValidation doTestConnection(
				@QueryParameter("url") String url,
				@QueryParameter("password") String password

				) throws SolmeTecException, IOException, URISyntaxException, JsonParseException {

				Jenkins.getInstance().checkPermission(Jenkins.ADMINISTER);
				this.password         	= password != null ? password.trim() : null;
				
			
				if (this.password==null || this.password.indexOf("LICENSE")>0 || this.password.indexOf("Expired")>0 || this.password.indexOf("Invalid")>0){
					return FormValidation.errorWithMarkup("License  Expired  or  invalid  or  missing.Please contact support");
				}
				
				 save();
				return FormValidation.ok("SolmeTec  Service  up and  Running ");

			
		}
		
		/**
		 * Reads url, loginId and password straight from the request parameters rather than from
		 * formData, so a missing parameter sets its field to null. It then persists the fields and
		 * accepts the submission.
		 */
		public boolean configure(StaplerRequest req, JSONObject formData) throws Descriptor.FormException {
			url = req.getParameter("url");
			loginId = req.getParameter("loginId");
			password = req.getParameter("password");
			
		
			save();
				return true;
		}

		public void load(StaplerRequest req, JSONObject formData){
	
			formData.optString("url", this.url);
			formData.optString("loginId", this.loginId);
			formData.optString("password", this.password);
		
		}

		/**
		 * Builds a publisher that copies the descriptor's current fields; if the constructor
		 * throws, the error is logged at SEVERE and null is returned.
		 */
		public GlobalConfigPublisher newInstance(StaplerRequest req, JSONObject formData){
			req.bindParameters("url",this.url);
			req.bindParameters("loginId",this.loginId);
			req.bindParameters("password",this.password);

			try {
				return new GlobalConfigPublisher();
			} catch (SolmeTecException | JsonParseException | IOException | URISyntaxException | JSONException ex) {
				Logger.getLogger(GlobalConfigPublisher.class.getName()).log(Level.SEVERE, null, ex);
			}
return null;
		}

		
		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getRunId() {
			return runId;
		}

		public void setRunId(String runId) {
			this.runId = runId;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getModelName() {
			return modelName;
		}

		public void setModelName(String modelName) {
			this.modelName = modelName;
		}

		public String getMbtMode() {
			return mbtMode;
		}

		public void setMbtMode(String mbtMode) {
			this.mbtMode = mbtMode;
		}

		public String getmCase() {
			return mCase;
		}

		public void setmCase(String mCase) {
			this.mCase = mCase;
		}

		public String getBrowserType() {
			return browserType;
		}

		public void setBrowserType(String browserType) {
			this.browserType = browserType;
		}

		public String getCategoryCode() {
			return categoryCode;
		}

		public void setCategoryCode(String categoryCode) {
			this.categoryCode = categoryCode;
		}

		public String getOptions() {
			return options;
		}

		public void setOptions(String options) {
			this.options = options;
		}

		public String getLoginId() {
			return loginId;
		}

		public void setLoginId(String loginId) {
			this.loginId = loginId;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}


		
	
		
		/**
		 * One option per BrowserType constant, its name used as both label and value, none
		 * preselected; unlike the builder's list, there is no leading empty entry.
		 */
		public ListBoxModel doFillBrowserTypeItems(@QueryParameter String browserType) {
			ListBoxModel browserTypes = new ListBoxModel();
			for (BrowserType type : BrowserType.values()) {
				browserTypes.add(new ListBoxModel.Option(type.name(), type.name(), false));
			}
			return browserTypes;
		}
		
		/**
		 * Same pattern for MbtMode constants, again without an empty entry.
		 */
		public ListBoxModel doFillMbtModeItems(@QueryParameter String mbtMode) {
			ListBoxModel mbtModes = new ListBoxModel();
			for (MbtMode mode : MbtMode.values()) {
				mbtModes.add(new ListBoxModel.Option(mode.name(), mode.name(), false));
			}
			return mbtModes;
		}

	}

}
