/*
 * Serializable snapshot of the global SolmeTec settings for one run. The constructor copies the
 * values GlobalConfigPublisher.DESCRIPTOR holds at that moment. The ten copied fields other than
 * password stay fixed. The password, result pattern, custom properties, encrypted password and
 * license URL can be changed through setters. It also resolves the build workspace the same way
 * the publisher does.
 */
package com.solmetec.models.app;

import com.google.gson.JsonParseException;

import hudson.FilePath;
import hudson.model.AbstractBuild;
import hudson.remoting.VirtualChannel;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;

import org.jenkinsci.remoting.RoleChecker;
import org.json.JSONException;
import org.kohsuke.stapler.DataBoundConstructor;

/**
 * Holds the run parameters taken from the global configuration.
 *
 */
public final class SolmeTecConfiguration implements Serializable {

	/**
	 * Fixed at 1 so serialized copies stay readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private final String description;
	private final String runId;
	private final String url;
	private final String modelName;
	private final String mbtMode;
	private final String mCase;
	private final String browserType;
	private final String categoryCode;
	private final String options;
	private final String loginId;
	private String password;
	private String resultPattern;
	private String customProperties;






	/**
	 * Starts null and is read through both getEncrypted_pass and getEncryptedPassword.
	 */
	private String encrypted_pass =null;

	
	private String licenseURL;

	@DataBoundConstructor
	public SolmeTecConfiguration() throws IOException, URISyntaxException, JsonParseException, JSONException{
	
		this.description = GlobalConfigPublisher.DESCRIPTOR.description;
		this.runId       = GlobalConfigPublisher.DESCRIPTOR.runId;
		this.url         = GlobalConfigPublisher.DESCRIPTOR.url;
		this.modelName   = GlobalConfigPublisher.DESCRIPTOR.modelName;
		this.mbtMode     = GlobalConfigPublisher.DESCRIPTOR.mbtMode;
		this.mCase       = GlobalConfigPublisher.DESCRIPTOR.mCase;
		this.browserType = GlobalConfigPublisher.DESCRIPTOR.browserType;
		this.categoryCode= GlobalConfigPublisher.DESCRIPTOR.categoryCode;
		this.options     = GlobalConfigPublisher.DESCRIPTOR.options;
		this.loginId     = GlobalConfigPublisher.DESCRIPTOR.loginId;
		// Copies references only, so a later change to the descriptor does not alter this
		// snapshot.
		this.password    = GlobalConfigPublisher.DESCRIPTOR.password;
		
	


	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Falls back to any workspace of the project when the build has none; the result can still be
	 * null.
	 */
	private FilePath getWorkspace(AbstractBuild build) {
		FilePath wks = build.getWorkspace();
		if (wks == null) {
			wks = build.getProject().getSomeWorkspace();
		}
		return wks;
	}

	
	/**
	 * Returns the workspace found by getWorkspace; act runs the callable on the machine that holds
	 * that workspace and blocks until it returns.
	 */
	public FilePath getWorkSpaceLocator(AbstractBuild build) throws IOException, InterruptedException{
		
		final FilePath directoryToScan = getWorkspace(build);
		FilePath.validateFileMask(getWorkspace(build), "*.xml");
		class Freshen implements FilePath.FileCallable<Void> {
	
			/**
			 * FileCallable objects are serialized when act sends them to the node holding the
			 * workspace, hence the version field.
			 */
			private static final long serialVersionUID = 1L;
			
			public void checkRoles(RoleChecker checker) throws SecurityException {
				
			}

			@Override
			public Void invoke(File file, VirtualChannel channel){
				return null;
			}

		}
		directoryToScan.act(new Freshen());
		return directoryToScan;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getDescription() {
		return description;
	}
	public String getRunId() {
		return runId;
	}
	public String getUrl() {
		return url;
	}
	public String getModelName() {
		return modelName;
	}
	public String getMbtMode() {
		return mbtMode;
	}
	public String getmCase() {
		return mCase;
	}
	public String getBrowserType() {
		return browserType;
	}
	public String getCategoryCode() {
		return categoryCode;
	}
	public String getOptions() {
		return options;
	}
	public String getLoginId() {
		return loginId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getResultPattern() {
		return resultPattern;
	}

	public String getCustomProperties() {
		return customProperties;
	}

	public void setCustomProperties(String customProperties) {
		this.customProperties = customProperties;
	}

	public String getEncrypted_pass() {
		return encrypted_pass;
	}
	public void setEncrypted_pass(String encrypted_pass) {
		this.encrypted_pass = encrypted_pass;
	}
	public String getLicenseURL() {
		return licenseURL;
	}

	public void setLicenseURL(String licenseURL) {
		this.licenseURL = licenseURL;
	}
	
	

	public String getExecutable(){
		return "java";
	}

	
	public void setResultPattern(String resultPattern) {
		this.resultPattern = resultPattern;
		
	}
	
	/**
	 * Returns the same field as getResultPattern.
	 */
	public String ResultPattern() {
		return resultPattern;
	}
	
	/**
	 * Returns the same field as getEncrypted_pass.
	 */
	public String getEncryptedPassword() {
		return encrypted_pass;
	}
	
	
}
