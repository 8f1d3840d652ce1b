/*
 * kShareSuccess is the only value; a failed share has no code here.
 */
package fendebex.framework.enumtype;

/**
 * Results that a share plugin reports to its ShareResultListener.
 */
public enum ShareResultCode {
	kShareSuccess
}
