/*
 * A Label whose constructors all set its minimum width to Double.MIN_VALUE, the smallest positive
 * double, so layouts may shrink it well below its text width.
 */
package com.elrovan.Controls;

import javafx.scene.Node;
import javafx.scene.control.Label;

public class FieldLabel extends Label
{

    public FieldLabel()
    {
        super();
        setMinWidth(Double.MIN_VALUE);
    }

    public FieldLabel(String text)
    {
        super(text);
        setMinWidth(Double.MIN_VALUE);
    }

    public FieldLabel(String text, Node graphic) {
        super(text, graphic);
        setMinWidth(Double.MIN_VALUE);
    }
}
