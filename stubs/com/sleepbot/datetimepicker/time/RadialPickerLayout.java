/*
 * Replacement for the datetimepicker library's RadialPickerLayout: the view a time is picked on,
 * here the platform TimePicker.
 */
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {

    public RadialPickerLayout(Context context) {
        super(context);
    }
}
