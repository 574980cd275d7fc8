/*
 * Serializable holder for eight device and network strings, written through setters and read
 * through getters with no checks, so any field not set stays null.
 */
package com.ralbelix.ykyungou;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable as long as later changes to the
	 * class stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String model;
	private String hdName;
	private String osName;
	private String osVersion;
	private String hdProductor;
	private String osUser;
	private String simOperator;
	private String netType;
	
	/**
	 * Leaves all fields null. MainActivity's jsString turns a null getter result into the text
	 * "null" before it is sent to the page.
	 */
	public DeviceInfo() {
		
	}
	
	
	public void setModel(String model) {
		this.model = model;
	}
	public String getModel() {
		return this.model;
	}
	public void setOsName(String osName) {
		this.osName = osName;
	}
	public String getOsName() {
		return this.osName;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getOsVersion() {
		return this.osVersion;
	}
	public void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}
	public String getSimOperator() {
		return this.simOperator;
	}
	public void setNetType(String netType) {
		this.netType = netType;
	}
	public String getNetType() {
		return this.netType;
	}
	public void setOsUser(String osUser) {
		this.osUser = osUser;
	}
	public String getOsUser() {
		return this.osUser;
	}
	public void setHdName(String hdName) {
		this.hdName = hdName;
	}
	public String getHdName() {
		return this.hdName;
	}
	public void setHdProductor(String hdProductor) {
		this.hdProductor = hdProductor;
	}
	public String getHdProductor() {
		return this.hdProductor;
	}
}
