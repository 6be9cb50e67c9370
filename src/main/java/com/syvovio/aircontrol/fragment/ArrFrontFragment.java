/*
 * Shows the ac_device_reservation layout as a support-library fragment, inflating it unattached so
 * the hosting FragmentManager adds the view itself.
 */
package com.syvovio.aircontrol.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.aircontrol.R;

public class ArrFrontFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ac_device_reservation, container, false);
    }
}
