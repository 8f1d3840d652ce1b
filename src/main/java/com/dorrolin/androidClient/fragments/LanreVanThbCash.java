/*
 * Builds one card-payment page for the channels listed in mButtons and mChannels. All three
 * buttons in the layout are hidden first, then only the listed ones are shown, each bound to its
 * channel. A tap cleans the entered number and passes the amount argument, the number and the
 * channel to LanreVanManager.
 */
package com.dorrolin.androidClient.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrolin.androidClient.R;
import com.dorrolin.androidClient.pay.LanreVanManager;

/**
 * Pays the amount of the arguments (the launch extras) with a Thai cash card: the player enters
 * the card's number.
 */
public class LanreVanThbCash extends Fragment {

    /** The buttons shown, each with its channel. */
    protected int[]    mButtons  = {R.id.ledo_card_pay};
    /**
     * Must have the same length as mButtons. Subclasses set both arrays in their constructor,
     * which runs after these initializers and before onCreateView.
     */
    protected String[] mChannels = {"cash"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.ledo_fragment_card, container, false);
        final EditText number = (EditText) page.findViewById(R.id.ledo_card_number);
        for (int id : new int[] {R.id.ledo_card_pay, R.id.ledo_card_atm, R.id.ledo_card_otc}) {
            page.findViewById(id).setVisibility(View.GONE);
        }
        for (int i = 0; i < mButtons.length; i++) {
            final String channel = mChannels[i];
            View button = page.findViewById(mButtons[i]);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spaces and dashes are removed first, so "1234 5678-90" becomes "1234567890".
                    // An empty field then fails the digits check, and only the toast is shown.
                    String card = number.getText().toString().replaceAll("[\\s-]", "");
                    if (!card.matches("\\d+")) {
                        Toast.makeText(getActivity(), R.string.ledo_card_invalid, Toast.LENGTH_LONG).show();
                        return;
                    }
                    LanreVanManager.GetInstance(getActivity()).lanreVanCashCard(getActivity(),
                            getArguments().getString("amount"), card, channel);
                }
            });
        }
        return page;
    }
}
