package com.elrovan.Controls;

import com.elrovan.Utils.TDataConvertionUtils;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TextField;

/**
 * Text field for a decimal number. Typed text that is a number becomes the number, empty text
 * clears it, and any other text leaves it as it was. A number set from code shows as text.
 */
public class DecimalField extends TextField {
    public DecimalField()
    {
        super();
        textProperty().addListener((observable, oldValue, newValue) -> {
            BigDecimal number = TDataConvertionUtils.decimalConvert(newValue, null);
            if (number != null || newValue.trim().isEmpty()) {
                mIsTyping = true;
                mNumber.set(number);
                mIsTyping = false;
            }
        });
        mNumber.addListener((observable, oldValue, newValue) -> {
            if (!mIsTyping) {
                setText(newValue == null ? "" : newValue.toPlainString());
            }
        });
    }

    public ObjectProperty<BigDecimal> numberProperty()
    {
        return mNumber;
    }

    protected final ObjectProperty<BigDecimal> mNumber = new SimpleObjectProperty<>(this, "number");
    protected boolean mIsTyping = false;
}
