/*
 * Callback that checks signed data against its signature and returns whether they match.
 */
package com.belteria.common;

public interface GooglePayListener {
	public boolean doGoogleCheck(String signedData, String signature);
}
