/*
 * Base for the confirmation steps, giving them their host activity already cast to its type.
 */
package com.norradex.inforino.core;

import androidx.fragment.app.Fragment;

public abstract class SmsConfirmationFragment extends Fragment {

    protected SmsConfirmationActivity getSmsConfirmationActivity(){
        return (SmsConfirmationActivity) requireActivity();
    }

}
