/*
 * Only inflates the bind layout, without attaching it to the container; no click listener is set
 * in this code.
 */
package com.dorrolin.androidClient.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolin.androidClient.R;

/**
 * Offers to bind the temporary account to Facebook or Google; its buttons call MainActivity's
 * HandleFaceBookBindBtnClicked and HandleGoogleBindBtnClicked.
 */
public class BindUserOtherMethod extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ledo_fragment_bind, container, false);
    }
}
