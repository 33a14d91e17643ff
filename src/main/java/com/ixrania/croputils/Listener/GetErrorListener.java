/*
 * Single-method callback interface that reports an error without passing details, so a lambda can
 * implement it.
 */
package com.ixrania.croputils.Listener;

public interface GetErrorListener {
	void onError();
}
