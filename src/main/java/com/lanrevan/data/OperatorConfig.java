/*
 * Names the bank channel's operator id as a shared constant.
 */
package com.lanrevan.data;

/** Operator ids sent to the pay server; line (19) and atm/otc (25) are set in VerifyTask. */
public class OperatorConfig {
    public static final int BANK = 18;
}
