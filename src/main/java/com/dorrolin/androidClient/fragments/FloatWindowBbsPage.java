/*
 * Loads the forum address with the game id appended as a gameid query parameter, and closes the
 * whole activity on its close button. However the fragment is destroyed, the game receives the bbs
 * code 2.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.R;

/**
 * The game's forum page over the game. Closing it tells the game bbs=2.
 */
public class FloatWindowBbsPage extends IFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.ledo_fragment_bbs, container, false);
        ((WebView) page.findViewById(R.id.ledo_bbs_webview)).loadUrl(
                getString(R.string.ledo_bbs_url) + "?gameid=" + ((MainActivity) getActivity()).sGameID);
        page.findViewById(R.id.ledo_bbs_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity destroys this fragment, so the result is sent from
                // onDestroy; nothing is reported here.
                getActivity().finish();
            }
        });
        return page;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).ReturnBbsPageToGameApp(2);
    }
}
