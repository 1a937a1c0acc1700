package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the Fragmentation library: a fragment of the stack. Once its activity is created it
 * runs its lazy initialisation (a, which hands on to initData); switchFragment puts another fragment on top of it.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        a(savedInstanceState);
    }

    /** Lazy initialisation, run once the fragment's activity is created. */
    public void a(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    public void initData(Bundle savedInstanceState) {
    }

    /** Shows the fragment on top of this one, in the same container; back returns here. */
    public void switchFragment(ISupportFragment to) {
        String tag = to.getClass().getName();
        getFragmentManager().beginTransaction().hide(this).add(getId(), (Fragment) to, tag).addToBackStack(tag)
                .commitAllowingStateLoss();
    }
}
