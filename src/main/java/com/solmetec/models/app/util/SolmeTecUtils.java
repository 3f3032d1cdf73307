/*
 * Static form-field checks: a blank test set, or a blank or unparsable server URL, gives an error;
 * any other input gives OK.
 */
package com.solmetec.models.app.util;

import hudson.util.FormValidation;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * The class {@code SolmeTecUtils} holds the checks on the form fields.
 *
 */
public final class SolmeTecUtils {

	private SolmeTecUtils() {
	}

	public static FormValidation validateTestSet(String testSet) {
		if (testSet == null || testSet.trim().isEmpty()) {
			return FormValidation.error("Please enter the test set");
		}
		return FormValidation.ok();
	}

	public static FormValidation validateqcUrl(String qcUrl) {
		if (qcUrl == null || qcUrl.trim().isEmpty()) {
			return FormValidation.error("Please enter the SolmeTec URL");
		}
		try {
			new URL(qcUrl).toURI();
		} catch (MalformedURLException | URISyntaxException e) {
			return FormValidation.error("Invalid URL: " + qcUrl);
		}
		return FormValidation.ok();
	}
}
