/*
 * kSDKActionInitSuccess is the only value, so listeners receive only the init result.
 */
package fendebex.framework.enumtype;

/**
 * Results that an agent reports to its SDKActionListener.
 */
public enum SDKActionResultCode {
	kSDKActionInitSuccess
}
