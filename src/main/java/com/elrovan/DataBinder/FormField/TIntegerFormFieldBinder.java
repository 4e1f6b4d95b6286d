/*
 * Binds a form field to a JavaFX ObjectProperty of Integer; SetValue stores Integer input directly
 * and sends other types through the integer conversion helper, as ConvertToMainType also does.
 */
package com.elrovan.DataBinder.FormField;

import com.elrovan.DataBinder.core.TFormFieldBinder;
import com.elrovan.Utils.TDataConvertionUtils;

import javafx.beans.property.ObjectProperty;

public class TIntegerFormFieldBinder  extends TFormFieldBinder {
	public TIntegerFormFieldBinder(String name, boolean isReadOnly, ObjectProperty<Integer> numberValue) {
		super(name, isReadOnly);

		mNumberProperty = numberValue;
		// Only editable fields register the inherited change listener.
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
		// Null is kept, leaving the property without a number.
		if (value == null) {
			mNumberProperty.set(null);
		}
		else if (value instanceof Integer) {
			// если значение того же типа что и нужно, то не делаем никакого преобразования
			mNumberProperty.set((Integer)value);
		}
		else {
			// значение другого типа, его нужно привести к нужному типу
			mNumberProperty.set(TDataConvertionUtils.integerConvert(value, null));
		}
	}

	@Override
	public Object ConvertToMainType(Object value) {
		// A null input converts to 0 here, although SetValue stores null for the same input.
		if (value == null)
			return 0;

		if (value instanceof Integer) {
			return value;
		}
		else {
			return TDataConvertionUtils.integerConvert(value, null);
		}
	}

	protected ObjectProperty<Integer> mNumberProperty = null;
}
