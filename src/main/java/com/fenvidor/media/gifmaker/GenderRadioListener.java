/*
 * Logs the checked id of a gender radio group and stores a matching code through
 * ActionHelper.setGender: radio_n gives 0, radio_m gives 1 and radio_f gives 2. Any other id,
 * including a cleared group, is only logged.
 */
package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.widget.RadioGroup;

import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmakeruyqt.R;

class GenderRadioListener implements RadioGroup.OnCheckedChangeListener {

    private final Activity activity;

    GenderRadioListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Logger.debug(ActionHelper.TAG, " adver  %d onCheckedChanged  ", checkedId);
        if (checkedId == R.id.radio_n) {
            ActionHelper.setGender(activity, 0);
        } else if (checkedId == R.id.radio_m) {
            ActionHelper.setGender(activity, 1);
        } else if (checkedId == R.id.radio_f) {
            ActionHelper.setGender(activity, 2);
        }
    }
}
