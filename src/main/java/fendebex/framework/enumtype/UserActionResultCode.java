/*
 * Covers login success, login failure and logout success; there is no logout failure value.
 */
package fendebex.framework.enumtype;

/**
 * Results that a user plugin reports to its UserActionListener.
 */
public enum UserActionResultCode {
	kLoginSuccess,
	kLoginFail,
	kLogoutSuccess
}
