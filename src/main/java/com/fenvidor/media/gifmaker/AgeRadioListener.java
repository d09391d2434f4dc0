/*
 * Turns a checked button in an age radio group into a numeric code and stores it through
 * ActionHelper.setAge for the given activity. Any other checked id, such as -1 when the group is
 * cleared, leaves the stored value unchanged.
 */
package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.widget.RadioGroup;

import com.fenvidor.media.gifmakeruyqt.R;

class AgeRadioListener implements RadioGroup.OnCheckedChangeListener {
    private final Activity activity;

    AgeRadioListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // radio_no maps to 0, and each later button, radio_10 up to radio_50, maps one step
        // higher, up to 5.
        if (checkedId == R.id.radio_no) {
            ActionHelper.setAge(activity, 0);
        } else if (checkedId == R.id.radio_10) {
            ActionHelper.setAge(activity, 1);
        } else if (checkedId == R.id.radio_20) {
            ActionHelper.setAge(activity, 2);
        } else if (checkedId == R.id.radio_30) {
            ActionHelper.setAge(activity, 3);
        } else if (checkedId == R.id.radio_40) {
            ActionHelper.setAge(activity, 4);
        } else if (checkedId == R.id.radio_50) {
            ActionHelper.setAge(activity, 5);
        }
    }
}
