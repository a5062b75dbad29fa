package com.norradex.inforino.core.fragments;

import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.BaseActivity;

/**
 * Base for the screens. The host must be BaseActivity, or the cast throws ClassCastException.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) requireActivity();
    }
}
