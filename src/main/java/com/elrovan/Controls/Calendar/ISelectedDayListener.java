/*
 * Callback that receives a chosen day number, usable as a lambda.
 */
package com.elrovan.Controls.Calendar;

@FunctionalInterface
public interface ISelectedDayListener {
    public void NotifySelectedDay(int day);
}
