/*
 * Holds one step's configuration. The publisher creates it from the form and adds the Jenkins host
 * and port at build time, and SolmeTecAPI reads it to build its requests. The password is kept as
 * a Secret, and the other fields are plain strings that may be null.
 */
package com.solmetec.models.app.api;

import hudson.util.Secret;

public class SolmeTecBean {

    private String description;
    /**
     * A template whose $now, $today, $timestamp, $rand and $hostName markers are replaced only in
     * the outgoing request.
     */
    private String runId;
    private String url;
    private String modelName;
    private String mbtMode;
    private String mCase;
    private String browserType;
    private String categoryCode;
    /**
     * Appended raw, without encoding, to the exec request path.
     */
    private String options;
    private String loginId;
    /**
     * Kept encrypted as a Secret, and only getPassword exposes the plain text.
     */
    private Secret password;
    /**
     * Set per build from the Jenkins root URL rather than the form; the port is the string form of
     * URL.getPort, "-1" when none is given.
     */
    private String jenkinsHostName;
    private String jenkinsServerPort;

    public SolmeTecBean(String description, String runId, String modelName, String mbtMode, String mCase, String browserType, String categoryCode, String options, String loginId, String url, String password) {
        this.description = description;
        this.runId = runId;
        this.url = url;
        this.modelName = modelName;
        this.mbtMode = mbtMode;
        this.mCase = mCase;
        this.browserType = browserType;
        this.categoryCode = categoryCode;
        this.options = options;
        this.loginId = loginId;
        // A null password stays null instead of becoming an empty Secret, so getPassword can
        // return null.
        this.password = password == null ? null : Secret.fromString(password);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Setters return this for chaining, except the two Jenkins host and port setters.
     */
    public SolmeTecBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getRunId() {
        return runId;
    }

    public SolmeTecBean setRunId(String runId) {
        this.runId = runId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public SolmeTecBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getModelName() {
        return modelName;
    }

    public SolmeTecBean setModelName(String modelName) {
        this.modelName = modelName;
        return this;
    }

    public String getMbtMode() {
        return mbtMode;
    }

    public SolmeTecBean setMbtMode(String mbtMode) {
        this.mbtMode = mbtMode;
        return this;
    }

    public String getmCase() {
        return mCase;
    }

    public SolmeTecBean setmCase(String mCase) {
        this.mCase = mCase;
        return this;
    }

    public String getBrowserType() {
        return browserType;
    }

    public SolmeTecBean setBrowserType(String browserType) {
        this.browserType = browserType;
        return this;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public SolmeTecBean setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
        return this;
    }

    public String getOptions() {
        return options;
    }

    public SolmeTecBean setOptions(String options) {
        this.options = options;
        return this;
    }

    public String getLoginId() {
        return loginId;
    }

    public SolmeTecBean setLoginId(String loginId) {
        this.loginId = loginId;
        return this;
    }

    public String getPassword() {
        // Decrypts on each call, and the result is posted in the exec form body.
        return password == null ? null : password.getPlainText();
    }

    public SolmeTecBean setPassword(String password) {
        this.password = password == null ? null : Secret.fromString(password);
        return this;
    }

    public String getJenkinsHostName() {
        return jenkinsHostName;
    }

    public void setJenkinsHostName(String jenkinsHostName) {
        this.jenkinsHostName = jenkinsHostName;
    }

    public String getJenkinsServerPort() {
        return jenkinsServerPort;
    }

    public void setJenkinsServerPort(String jenkinsServerPort) {
        this.jenkinsServerPort = jenkinsServerPort;
    }

    @Override
    public String toString() {
        // Prints every field but masks the password as ****, or null when none is set; SolmeTecAPI
        // writes this string to the build log.
        return "SolmeTecBean{" +
                "description='" + description + '\'' +
                ", runId='" + runId + '\'' +
                ", url='" + url + '\'' +
                ", modelName='" + modelName + '\'' +
                ", mbtMode='" + mbtMode + '\'' +
                ", mCase='" + mCase + '\'' +
                ", browserType='" + browserType + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", options='" + options + '\'' +
                ", loginId='" + loginId + '\'' +
                ", password='" + (password == null ? null : "****") + '\'' +
                ", jenkinsHostName='" + jenkinsHostName + '\'' +
                ", jenkinsServerPort='" + jenkinsServerPort + '\'' +
                '}';
    }
}
