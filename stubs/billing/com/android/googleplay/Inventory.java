// Stand-in for the Google Play in-app billing client: the owned items and prices, never queried.
package com.android.googleplay;

public class Inventory {
}
