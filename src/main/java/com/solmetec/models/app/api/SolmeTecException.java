/*
 * Exception carrying a message; its constructor calls renderHtml on the given FormValidation,
 * which must not be null.
 */
package com.solmetec.models.app.api;

import hudson.util.FormValidation;

public class SolmeTecException extends Exception {
	  private static final long serialVersionUID = 1L;
	  public SolmeTecException(FormValidation vld, String msg) {
	    super(msg);
	    vld.renderHtml();
	  }
	}
