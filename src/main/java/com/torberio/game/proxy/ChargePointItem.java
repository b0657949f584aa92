/*
 * Holds a charge point's display name and id, both read-only after construction.
 */
package com.torberio.game.proxy;

import org.json.JSONObject;

public class ChargePointItem {
	private String chargeName;
	private String chargePointID;

	public ChargePointItem(String chargeName, String chargePointID,
			JSONObject extra) {
		this.chargeName = chargeName;
		this.chargePointID = chargePointID;
	}

	public String getChargeName() {
		return chargeName;
	}

	public String getChargePointID() {
		return chargePointID;
	}
}
