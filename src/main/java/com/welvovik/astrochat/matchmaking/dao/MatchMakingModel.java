/*
 * Gathers one matchmaking result into a single Serializable object so it can be passed around in
 * one piece. It holds one mangal dosh section plus three lists of other detail types; any of these
 * is null until its setter runs.
 */
package com.welvovik.astrochat.matchmaking.dao;

import java.io.Serializable;
import java.util.List;

public class MatchMakingModel implements Serializable {

	private MangalDoshDetails mangalDoshDetails;

	private List<BasicDetails> basicDetails;

	private List<AstroDetails> astroDetails;

	/**
	 * The field and accessor spell it "ashtkoot" while the element type spells it "Ashtakoot";
	 * callers must use the accessor names as written.
	 */
	private List<AshtakootDetails> ashtkootDetails;


	public MangalDoshDetails getMangalDoshDetails() {
		return mangalDoshDetails;
	}

	public void setMangalDoshDetails(MangalDoshDetails mangalDoshDetails) {
		this.mangalDoshDetails = mangalDoshDetails;
	}

	public List<BasicDetails> getBasicDetails() {
		return basicDetails;
	}

	public void setBasicDetails(List<BasicDetails> basicDetails) {
		this.basicDetails = basicDetails;
	}

	public List<AstroDetails> getAstroDetails() {
		return astroDetails;
	}

	public void setAstroDetails(List<AstroDetails> astroDetails) {
		this.astroDetails = astroDetails;
	}

	public List<AshtakootDetails> getAshtkootDetails() {
		return ashtkootDetails;
	}

	public void setAshtkootDetails(List<AshtakootDetails> ashtkootDetails) {
		this.ashtkootDetails = ashtkootDetails;
	}
}
