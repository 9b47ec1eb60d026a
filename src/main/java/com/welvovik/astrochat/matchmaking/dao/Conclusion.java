/*
 * Holds the overall verdict of a match: a yes/no flag and report text, Serializable so it can
 * travel inside a Bundle.
 */
package com.welvovik.astrochat.matchmaking.dao;

import java.io.Serializable;

public class Conclusion implements Serializable {

	private boolean match;

	private String report;

	public boolean isMatch() {
		return match;
	}

	public void setMatch(boolean match) {
		this.match = match;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

}
