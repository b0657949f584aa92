/*
 * An update check's answer. Whether an update exists, whether it is forced, a download URL and a
 * description come from the constructor; the patch details are set afterwards.
 */
package com.torberio.game.proxy;

public class XMUpdateResult {
	private boolean hasUpdate;
	private boolean force;
	private String updateUrl;
	private String updateDesciption;
	/**
	 * The patch URL and the three MD5 strings stay null until their setters run, so a result made
	 * by the constructor alone has none of them.
	 */
	private String bspatchUrl;
	private String bspatchMD5;
	private String oldApkMD5;
	private String newApkMD5;

	public XMUpdateResult(boolean hasUpdate, boolean force, String updateUrl,
			String updateDesciption) {
		this.hasUpdate = hasUpdate;
		this.force = force;
		this.updateUrl = updateUrl;
		this.updateDesciption = updateDesciption;
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public boolean isForce() {
		return force;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getUpdateDesciption() {
		return updateDesciption;
	}

	public String getBspatchUrl() {
		return bspatchUrl;
	}

	public void setBspatchUrl(String bspatchUrl) {
		this.bspatchUrl = bspatchUrl;
	}

	public String getBspatchMD5() {
		return bspatchMD5;
	}

	public void setBspatchMD5(String bspatchMD5) {
		this.bspatchMD5 = bspatchMD5;
	}

	public String getOldApkMD5() {
		return oldApkMD5;
	}

	public void setOldApkMD5(String oldApkMD5) {
		this.oldApkMD5 = oldApkMD5;
	}

	public String getNewApkMD5() {
		return newApkMD5;
	}

	public void setNewApkMD5(String newApkMD5) {
		this.newApkMD5 = newApkMD5;
	}
}
