package com.torberio.game.proxy;

import org.json.JSONObject;

public class ChargePointItem {
	private String chargeName;
	private String chargePointID;
	private JSONObject extra;

	public ChargePointItem(String chargeName, String chargePointID,
			JSONObject extra) {
		this.chargeName = chargeName;
		this.chargePointID = chargePointID;
		this.extra = extra;
	}

	public String getChargeName() {
		return chargeName;
	}

	public String getChargePointID() {
		return chargePointID;
	}

	public JSONObject getExtra() {
		return extra;
	}
}
