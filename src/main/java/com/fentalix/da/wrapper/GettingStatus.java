/*
 * The two states AdPlatform keeps in gettingStatus, starting at NOT_GOT.
 */
package com.fentalix.da.wrapper;

public enum GettingStatus {
	NOT_GOT, HAVE_GOT
}
