/*
 * Callback that receives a chosen date, usable as a lambda.
 */
package com.elrovan.Controls.Calendar;

import java.time.LocalDate;

@FunctionalInterface
public interface ISelectedDateListener {
    public void NotifySelectedDate(LocalDate date);
}
