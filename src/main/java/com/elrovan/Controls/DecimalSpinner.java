/*
 * Binds the generic NumberSpinner to BigDecimal values, passing optional bounds to its
 * constructors unchanged.
 */
package com.elrovan.Controls;

import java.math.BigDecimal;

/*
  Decimal number spinner control.
 */
public class DecimalSpinner extends NumberSpinner<BigDecimal> {
    public DecimalSpinner()
    {
        super();
    }

    public DecimalSpinner(BigDecimal minValue, BigDecimal maxValue)
    {
        super(minValue, maxValue);
    }
}
