/*
 * Holds one person's manglik result: a name, status and percentage strings, a boolean flag, report
 * text and three string lists. It is Serializable so it can be put into a fragment's arguments
 * Bundle; the detail dialog receives it that way. The female side of a result uses this same type.
 */
package com.welvovik.astrochat.matchmaking.dao;

import java.io.Serializable;
import java.util.List;

public class Male implements Serializable {

	private String name;

	private String manglik_status;

	private String percentage_manglik;

	/**
	 * The getter for this flag is isIs_manglik(); screens print it as "Yes" or "No".
	 */
	private boolean is_manglik;

	private String manglik_report;

	/**
	 * The three lists stay null until their setters are called, so readers must allow for null.
	 */
	private List<String> planet_aspect;

	private List<String> house_aspect;

	private List<String> cancel_rule;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getManglik_status() {
		return manglik_status;
	}

	public void setManglik_status(String manglik_status) {
		this.manglik_status = manglik_status;
	}

	public String getPercentage_manglik() {
		return percentage_manglik;
	}

	public void setPercentage_manglik(String percentage_manglik) {
		this.percentage_manglik = percentage_manglik;
	}

	public boolean isIs_manglik() {
		return is_manglik;
	}

	public void setIs_manglik(boolean is_manglik) {
		this.is_manglik = is_manglik;
	}

	public String getManglik_report() {
		return manglik_report;
	}

	public void setManglik_report(String manglik_report) {
		this.manglik_report = manglik_report;
	}

	public List<String> getPlanet_aspect() {
		return planet_aspect;
	}

	public void setPlanet_aspect(List<String> planet_aspect) {
		this.planet_aspect = planet_aspect;
	}

	public List<String> getHouse_aspect() {
		return house_aspect;
	}

	public void setHouse_aspect(List<String> house_aspect) {
		this.house_aspect = house_aspect;
	}

	public List<String> getCancel_rule() {
		return cancel_rule;
	}

	public void setCancel_rule(List<String> cancel_rule) {
		this.cancel_rule = cancel_rule;
	}

}
