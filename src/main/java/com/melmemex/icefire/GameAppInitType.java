/*
 * A single-value enum, so there is only one init path to choose.
 */
package com.melmemex.icefire;

/**
 * How GameApp goes on after initializeSDK: INIT_DIRECTLY starts the application (the splash and
 * then the update screen) at once.
 */
public enum GameAppInitType {
	INIT_DIRECTLY
}
