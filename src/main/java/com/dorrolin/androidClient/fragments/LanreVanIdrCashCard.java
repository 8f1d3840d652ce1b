/*
 * Reuses the Thai card page with the same number check, swapping its single pay button for two.
 */
package com.dorrolin.androidClient.fragments;

import com.dorrolin.androidClient.R;

/**
 * Pays the amount of the arguments in Indonesia at an ATM or a counter: the player enters the
 * payment's number and picks where it is paid.
 */
public class LanreVanIdrCashCard extends LanreVanThbCash {

    public LanreVanIdrCashCard() {
        // The button and channel arrays stay parallel, so the ATM button pays through the atm
        // channel.
        mButtons = new int[] {R.id.ledo_card_atm, R.id.ledo_card_otc};
        mChannels = new String[] {"atm", "otc"};
    }
}
