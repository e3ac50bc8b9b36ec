// Stand-in for Android-PickerView (not served): receives the time picked on submit.

package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Receives the time picked on submit.
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
