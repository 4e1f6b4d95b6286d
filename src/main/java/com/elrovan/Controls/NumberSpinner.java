/*
 * Wraps a JavaFX Spinner in an HBox and exposes the spinner's value factory property as a writable
 * value property. The constructor reads the subclass's generic argument to choose between Integer
 * and BigDecimal. It then installs a factory that steps by adding the step count in BigDecimal and
 * converting back, and a converter that keeps the current value on unparsable text. Last, it adds
 * a listener that clamps every new value to the bounds. Typed, stepped and code-set values all
 * pass through that clamping listener.
 */
package com.elrovan.Controls;

import com.elrovan.Utils.TDataConvertionUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.util.StringConverter;

/**
 * Number spinner whose value property is writable, so a binder can set it. It wraps a Spinner,
 * whose own value property is read-only. The number type comes from the subclass (Integer or
 * BigDecimal); steps are of one, and a value outside min..max is held at the bound.
 */
public class NumberSpinner<T extends Number> extends HBox {
    public NumberSpinner()
    {
        this(null, null);
    }

    /**
     * A null bound leaves that side open.
     */
    public NumberSpinner(T minValue, T maxValue)
    {
        mMinValue = minValue;
        mMaxValue = maxValue;
        Type type = getClass().getGenericSuperclass();
        // Integer is chosen only when the runtime class's direct superclass is NumberSpinner with
        // a literal Integer argument. A plain new NumberSpinner() has HBox as its superclass,
        // which is not parameterized, so it falls back to BigDecimal.
        mValueClass = type instanceof ParameterizedType
                && ((ParameterizedType)type).getActualTypeArguments()[0] == Integer.class ? Integer.class : BigDecimal.class;

        SpinnerValueFactory<T> factory = new SpinnerValueFactory<T>() {
            @Override
            public void decrement(int steps) {
                step(-steps);
            }

            @Override
            public void increment(int steps) {
                step(steps);
            }
        };
        factory.setConverter(new StringConverter<T>() {
            @Override
            public String toString(T value) {
                return value == null ? "" : value.toString();
            }

            // Text that is no number keeps the current value.
            @Override
            public T fromString(String text) {
                T value = convert(text);
                return value == null ? factory.getValue() : value;
            }
        });
        // bound returns the very same object when the value is in range, so the reference
        // comparison triggers setValue only on a clamp. That nested set fires this listener once
        // more with an in-range value, and then it stops. With max 99, a value of 120 becomes 99.
        factory.valueProperty().addListener((observable, oldValue, newValue) -> {
            T bounded = bound(newValue);
            if (bounded != newValue) {
                factory.setValue(bounded);
            }
        });
        mSpinner = new Spinner<>(factory);
        mSpinner.setEditable(true);
        mSpinner.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(mSpinner, Priority.ALWAYS);
        getChildren().add(mSpinner);
    }

    public ObjectProperty<T> valueProperty()
    {
        // The value property belongs to the factory, so any value a binder sets here also passes
        // through the clamping listener.
        return mSpinner.getValueFactory().valueProperty();
    }

    public boolean isEditable()
    {
        return mSpinner.isEditable();
    }

    public void setEditable(boolean value)
    {
        mSpinner.setEditable(value);
    }

    /**
     * A null value counts as zero. In an Integer spinner holding 5, increment(1) gives 6. At a max
     * of 99, increment gives 100, which the listener clamps back to 99. From null, decrement(1)
     * gives -1, which is then raised to the min if one is set.
     */
    protected void step(int steps)
    {
        BigDecimal value = TDataConvertionUtils.decimalConvert(valueProperty().get(), BigDecimal.ZERO);
        valueProperty().set(convert(value.add(BigDecimal.valueOf(steps))));
    }

    @SuppressWarnings("unchecked")
    protected T convert(Object value)
    {
        // On the Integer path, integerConvert truncates a fractional BigDecimal, so a step result
        // such as 6.0 still becomes 6.
        if (mValueClass == Integer.class)
            return (T)TDataConvertionUtils.integerConvert(value, null);
        return (T)TDataConvertionUtils.decimalConvert(value, null);
    }

    protected T bound(T value)
    {
        if (value == null)
            return null;
        // Value and bounds are compared as BigDecimal, so Integer and BigDecimal spinners share
        // the same clamping rule.
        BigDecimal number = TDataConvertionUtils.decimalConvert(value, null);
        if (mMinValue != null && number.compareTo(TDataConvertionUtils.decimalConvert(mMinValue, null)) < 0)
            return mMinValue;
        if (mMaxValue != null && number.compareTo(TDataConvertionUtils.decimalConvert(mMaxValue, null)) > 0)
            return mMaxValue;
        return value;
    }

    protected Spinner<T> mSpinner;
    protected T mMinValue;
    protected T mMaxValue;
    protected Class<?> mValueClass;
}
