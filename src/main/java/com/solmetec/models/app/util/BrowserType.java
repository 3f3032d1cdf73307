package com.solmetec.models.app.util;

/**
 * 
 * The enum {@code  BrowserType} specifies the browser.
 *
 */

public enum BrowserType {
	Chrome,Firefox,InternetExplorer,Safari,iPad,iPhone,android,other;
}
