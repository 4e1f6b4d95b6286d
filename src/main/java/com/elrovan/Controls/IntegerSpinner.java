/*
 * Binds the generic NumberSpinner to Integer values, passing optional bounds to its constructors
 * unchanged.
 */
package com.elrovan.Controls;

/*
  Integer spinner control.
 */
public class IntegerSpinner extends NumberSpinner<Integer> {
    public IntegerSpinner()
    {
        super();
    }

    public IntegerSpinner(Integer minValue, Integer maxValue)
    {
        super(minValue, maxValue);
    }
}
