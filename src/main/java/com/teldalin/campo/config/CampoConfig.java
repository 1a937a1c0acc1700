/*
 * Holds one campo's settings. The name is fixed at construction. The key and the bundle and config
 * version strings start at "0.1" and can be changed through setters. The config file name and the
 * enabled flag have no setters here.
 */
package com.teldalin.campo.config;

public class CampoConfig {

	private String campoKey;
	private String bundleVersion = "0.1";
	private String configVersion = "0.1";
	/**
	 * Only a getter exists, so every instance reads config4campo.json.
	 */
	private String configFileName= "config4campo.json";
	private boolean enabled = true;
	private String campoName;
	
	public CampoConfig(String campoName){
		this.campoName = campoName;
	}
	
	public String getCampoKey() {
		return campoKey;
	}
	
	public void setCampoKey(String campoKey) {
		this.campoKey = campoKey;
	}
	
	public String getBundleVersion() {
		return bundleVersion;
	}
	
	public void setBundleVersion(String bundleVersion) {
		this.bundleVersion = bundleVersion;
	}
	
	public String getConfigVersion() {
		return configVersion;
	}
	
	public void setConfigVersion(String configVersion) {
		this.configVersion = configVersion;
	}
	
	public String getConfigFileName() {
		return configFileName;
	}

	public String getCampoName() {
		return campoName;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
}
