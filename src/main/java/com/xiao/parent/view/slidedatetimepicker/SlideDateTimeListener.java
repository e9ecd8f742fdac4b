package com.xiao.parent.view.slidedatetimepicker;

import java.util.Date;

/**
 * Receives the date and time chosen in a SlideDateTimePicker. Cancelling is optional to handle.
 */
public abstract class SlideDateTimeListener {

    /**
     * The chosen date and time with seconds at zero; a moment before the minimum date is raised
     * to the minimum itself.
     */
    public abstract void onDateTimeSet(Date date);

    /**
     * The dialog was closed without choosing; does nothing unless overridden.
     */
    public void onDateTimeCancel() {
    }
}
