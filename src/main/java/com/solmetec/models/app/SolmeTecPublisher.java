/*
 * Jenkins post-build step that runs a model on a SolmeTec server and fails the build when that run
 * fails. The configuration form's fields are bound through the constructor into one SolmeTecBean,
 * and the getters read them back so the form can show the saved values. At build time perform
 * stores the Jenkins host and port from the root URL in that same bean, then passes it with the
 * build context to SolmeTecAPI, whose boolean becomes the step's result. The nested descriptor
 * registers the step for all project types and fills its drop-downs from the BrowserType and
 * MbtMode enums.
 */
package com.solmetec.models.app;

import com.solmetec.models.app.api.SolmeTecAPI;
import com.solmetec.models.app.api.SolmeTecBean;
import com.solmetec.models.app.util.BrowserType;
import com.solmetec.models.app.util.Constants;
import com.solmetec.models.app.util.MbtMode;
import com.solmetec.models.app.util.SolmeTecUtils;

import hudson.Extension;
import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.model.BuildListener;
import hudson.model.Descriptor;
import hudson.model.Job;
import hudson.tasks.BuildStepDescriptor;
import hudson.tasks.BuildStepMonitor;
import hudson.tasks.Publisher;
import hudson.tasks.Recorder;
import hudson.util.FormValidation;
import hudson.util.ListBoxModel;
import hudson.util.Secret;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;

import jenkins.model.Jenkins;

import net.sf.json.JSONObject;

import org.kohsuke.stapler.AncestorInPath;
import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.QueryParameter;
import org.kohsuke.stapler.StaplerRequest;

public class SolmeTecPublisher extends Recorder {

    /**
     * Holds every form value; it is set only in the constructor, and each getter falls back to ""
     * (or an empty Secret for the password) when it is null.
     */
    SolmeTecBean bean;

    /**
     * Jenkins binds the saved form fields to these parameters by name; the password arrives as
     * plain text and is wrapped in a Secret inside the bean.
     */
    @DataBoundConstructor
    public SolmeTecPublisher(String description, String runId, String modelName, String mbtMode, String mCase, String browserType, String categoryCode, String options, String loginId, String url, String password) {
        this.bean = new SolmeTecBean(description, runId, modelName, mbtMode, mCase, browserType, categoryCode, options, loginId, url, password);
    }

    public String getDescription() {
        return bean != null ? bean.getDescription() : "";
    }

    public String getRunId() {
        return bean != null ? bean.getRunId() : "";
    }

    public String getUrl() {
        return bean != null ? bean.getUrl() : "";
    }

    public String getModelName() {
        return bean != null ? bean.getModelName() : "";
    }

    public String getMbtMode() {
        return bean != null ? bean.getMbtMode() : "";
    }

    public String getMCase() {
        return bean != null ? bean.getmCase() : "";
    }

    public String getBrowserType() {
        return bean != null ? bean.getBrowserType() : "";
    }

    public String getCategoryCode() {
        return bean != null ? bean.getCategoryCode() : "";
    }

    public String getOptions() {
        return bean != null ? bean.getOptions() : "";
    }

    public String getLoginId() {
        return bean != null ? bean.getLoginId() : "";
    }

    /**
     * Wraps the bean's plain-text password back into a Secret for the form's password field.
     */
    public Secret getPassword() {
        return Secret.fromString(bean != null ? bean.getPassword() : "");
    }

    /**
     * NONE means this step does not wait on the same step of earlier builds.
     */
    @Override
    public BuildStepMonitor getRequiredMonitorService() {
        return BuildStepMonitor.NONE;
    }

    @Override
    public boolean perform(AbstractBuild build, Launcher launcher, BuildListener listener) throws InterruptedException, IOException
    {
    	
    	listener.getLogger().println("perform");
    	
    	// Without a configured Jenkins root URL, the bean's Jenkins host and port stay unset and
    	// the call below still goes ahead.
    	if(Jenkins.getInstance()!=null && Jenkins.getInstance().getRootUrl()!=null) {
    		
    	      try {
    	         String rootUrl = (Jenkins.getInstance()!=null && Jenkins.getInstance().getRootUrl()!=null) ? Jenkins.getInstance().getRootUrl() : "";
    	         listener.getLogger().println(rootUrl);
    	       
    	         URL jenkinsUrl = new URL(rootUrl==null ? "" : rootUrl);
    	         
    	         bean.setJenkinsHostName(jenkinsUrl.getHost());
    	         
    	         // URL.getPort is -1 when the root URL names no port, so a root URL ending in
    	         // :8080/ stores "8080" and one without a port stores "-1".
    	         bean.setJenkinsServerPort(Integer.toString(jenkinsUrl.getPort()));
    	         
    	        
    	      }catch(Exception e) {
    	    	  // A malformed root URL is only logged; the step still runs with host and port
    	    	  // unset.
    	    	  listener.getLogger().println("Error parsing RootURL");
    	      }

    	}
        
      // Returning false from perform marks the build as failed, so the server's run outcome
      // decides the build result.
      return new SolmeTecAPI(this.bean, build, launcher, listener).perform();
        
    }

    /**
     * Descriptor that offers the step to every project type and supplies its display name, help
     * file, field check and drop-down lists.
     */
    @Extension // This indicates to Jenkins that this is an implementation of an extension point.
    public static final class DescriptorImpl extends BuildStepDescriptor<Publisher> {

        public DescriptorImpl() {
            super(SolmeTecPublisher.class);
            // load() restores any previously saved descriptor configuration.
            load();
        }

        public boolean isApplicable(Class<? extends AbstractProject> aClass) {
            return true;
        }

        public FormValidation doCheckTestSet(@AncestorInPath AbstractProject<?, ?> project, @QueryParameter String testSet) throws IOException, ServletException {
            // Requires configure permission on the project taken from the request path before the
            // value is checked.
            project.checkPermission(Job.CONFIGURE);
            return SolmeTecUtils.validateTestSet(testSet);
        }

        /**
         * This human readable name is used in the configuration screen.
         */
        public String getDisplayName() {
            return Constants.DISPLAY_NAME;
        }

        public String getHelpFile() {
            return Constants.HELP_FILE;
        }

        @Override
        public boolean configure(StaplerRequest req, JSONObject formData) throws Descriptor.FormException {
            this.save();
            return super.configure(req, formData);
        }

        public ListBoxModel doFillBrowserTypeItems(@QueryParameter String browserType) {
            ListBoxModel browserTypes = new ListBoxModel();
            // An empty option comes first so a blank value can be chosen; each BrowserType
            // constant's name then serves as both label and value, and that name is what
            // SolmeTecAPI sends as the browser parameter.
            browserTypes.add(getEmptyOption());
            for(BrowserType type:BrowserType.values()){
                browserTypes.add(
                new ListBoxModel.Option(type.name(), type.name(), false)
                );
            }
            return browserTypes;
        }

        public ListBoxModel doFillMbtModeItems(@QueryParameter String mbtMode){
            ListBoxModel mbtModes = new ListBoxModel();
            // Same layout as the browser list, with the MbtMode constant names later posted as
            // mbtMode.
            mbtModes.add(getEmptyOption());
            for(MbtMode mode:MbtMode.values()){
                mbtModes.add(
                    new ListBoxModel.Option(mode.name(), mode.name(), false
                    )
                );
            }
            return mbtModes;
        }

        private ListBoxModel.Option getEmptyOption(){
            return new ListBoxModel.Option(Constants.EMPTY_OPTION, Constants.EMPTY_OPTION, false);
        }
    }
}
