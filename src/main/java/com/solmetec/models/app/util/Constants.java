/*
 * Declares shared string constants: an empty option value, a display name, a help page path, and
 * bracketed labels for global and job configuration.
 */
package com.solmetec.models.app.util;

/**
 * The interface {@code Constants} declares the constants.
 *
 */
public interface Constants {
	public static final String EMPTY_OPTION = "";
	public static final String DISPLAY_NAME = "Run Model Test Suites";
	public static final String HELP_FILE = "/plugin/ModelsPlugin/help-solmeTecBuilder.html";
	public static final String GLOBAL_CONFIG = "[Global Config]";
	public static final String JOB_CONFIG = "[Job Config]";
}
