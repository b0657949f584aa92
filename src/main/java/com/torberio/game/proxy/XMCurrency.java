/*
 * A currency with its name, its unit name and the RMB value of one unit; XMChargeParams divides
 * prices by that value, so it must not be zero.
 */
package com.torberio.game.proxy;

public class XMCurrency {
	private String name;
	private String unitName;
	private XMMoney valueOfOneUnit;

	public XMCurrency(String name, String unitName, XMMoney valueOfOneUnit) {
		this.name = name;
		this.unitName = unitName;
		this.valueOfOneUnit = valueOfOneUnit;
	}

	public String getCurrencyName() {
		return name;
	}

	public String getUnitname() {
		return unitName;
	}

	public XMMoney getValueOfOneUnit() {
		return valueOfOneUnit;
	}
}
