// Stand-in for the Google Play in-app billing client: the nonces sent as developer payload, so
// that a purchase can be matched to a request made by this run.
package com.android.googleplay;

import java.security.SecureRandom;
import java.util.Hashtable;

public class Security {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Hashtable sKnownNonces = new Hashtable();

	public static long generateNonce() {
		long nonce = RANDOM.nextLong();
		sKnownNonces.put(Long.valueOf(nonce), Boolean.TRUE);
		return nonce;
	}

	public static boolean isNonceKnown(long nonce) {
		return sKnownNonces.containsKey(Long.valueOf(nonce));
	}

	public static void removeNonce(long nonce) {
		sKnownNonces.remove(Long.valueOf(nonce));
	}
}
