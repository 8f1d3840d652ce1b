package fendebex.framework.enumtype;

/**
 * Results that an IAP plugin reports to its PayResultListener. The elaz plugin reports none.
 */
public enum PayResultCode {
}
