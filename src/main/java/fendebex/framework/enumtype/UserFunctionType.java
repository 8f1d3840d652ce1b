/*
 * The only two functions asked about are logging in and guest registration.
 */
package fendebex.framework.enumtype;

/**
 * Functions that FendeBexUser.isSupportFunction is asked about.
 */
public enum UserFunctionType {
	kUserFuncTypeLogIn,
	kUserFuncTypeGuestRegister
}
