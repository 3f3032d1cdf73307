package com.solmetec.models.app.util;

/**
 * 
 * The enum {@code  BrowserType} specifies the browser.
 *
 */

public enum BrowserType {
	/**
	 * valueOf and name() use these exact spellings, including lowercase android.
	 */
	Chrome,Firefox,InternetExplorer,Safari,iPad,iPhone,android,other;
}
