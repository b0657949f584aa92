/*
 * Immutable: each factory and multiply return a new instance, and valueOfRMBYuan gets yuan by
 * dividing the stored fen by 100.
 */
package com.torberio.game.proxy;

import java.math.BigDecimal;

/**
 * An amount of RMB, kept in fen.
 */
public class XMMoney {
	private static final BigDecimal FEN_PER_YUAN = new BigDecimal(100);
	private final BigDecimal fen;

	private XMMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static XMMoney createFromRMBYuan(BigDecimal yuan) {
		return new XMMoney(yuan.multiply(FEN_PER_YUAN));
	}

	public static XMMoney createFromRMBFen(BigDecimal fen) {
		return new XMMoney(fen);
	}

	public BigDecimal valueOfRMBFen() {
		return fen;
	}

	public BigDecimal valueOfRMBYuan() {
		// Dividing by 100 always terminates, so no MathContext is needed; 150 fen gives 1.5.
		return fen.divide(FEN_PER_YUAN);
	}

	public XMMoney multiply(BigDecimal times) {
		return new XMMoney(fen.multiply(times));
	}
}
