/*
 * Binds a form field to a JavaFX ObjectProperty holding a BigDecimal; values of other types go
 * through the decimal conversion helper, both when the property is written and in
 * ConvertToMainType.
 */
package com.elrovan.DataBinder.FormField;

import com.elrovan.DataBinder.core.TFormFieldBinder;
import com.elrovan.Utils.TDataConvertionUtils;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;

public class TDecimalFormFieldBinder extends TFormFieldBinder {
	public TDecimalFormFieldBinder(String name, boolean isReadOnly, ObjectProperty<BigDecimal> numberValue) {
		super(name, isReadOnly);

		mNumberProperty = numberValue;
		// Only editable fields attach the inherited change listener.
		if (!isReadOnly) {
			mNumberProperty.addListener(mObjectChangeListener);
		}
	}
	
	@Override
	public Object GetValue() {
		return mNumberProperty.get();
	}

	@Override
	public void SetValue(Object value) {
		// Null is stored as is, so the property can hold no number at all.
		if (value == null) {
			mNumberProperty.set(null);
		}
		else if (value instanceof BigDecimal) {
			// если значение того же типа что и нужно, то не делаем никакого преобразования
			mNumberProperty.set((BigDecimal)value);
		}
		else {
			// значение другого типа, его нужно привести к нужному типу
			mNumberProperty.set(TDataConvertionUtils.decimalConvert(value, null));
		}
	}

	@Override
	public Object ConvertToMainType(Object value) {
		// A null input becomes BigDecimal.ZERO here, although SetValue stores null for the same
		// input.
		if (value == null)
			return BigDecimal.ZERO;

		if (value instanceof BigDecimal) {
			return value;
		}
		else {
			return TDataConvertionUtils.decimalConvert(value, null);
		}
	}

	protected ObjectProperty<BigDecimal> mNumberProperty = null;
}
