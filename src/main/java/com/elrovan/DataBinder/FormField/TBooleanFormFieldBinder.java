/*
 * Binds a form field to a JavaFX BooleanProperty: GetValue reads the property, SetValue writes to
 * it after coercing the input, and ConvertToMainType applies the same coercion without touching
 * the property.
 */
package com.elrovan.DataBinder.FormField;

import com.elrovan.DataBinder.core.TFormFieldBinder;
import com.elrovan.Utils.TDataConvertionUtils;

import javafx.beans.property.BooleanProperty;

public class TBooleanFormFieldBinder extends TFormFieldBinder {
	public TBooleanFormFieldBinder(String name, boolean isReadOnly, BooleanProperty boolValue) {
		super(name, isReadOnly);

		mBooleanProperty = boolValue;
		// Read-only fields never get the inherited change listener, so changes to the property are
		// not reported through it.
		if (!isReadOnly) {
			mBooleanProperty.addListener(mObjectChangeListener);
		}
	}

	@Override
	public Object GetValue() {
		return mBooleanProperty.get();
	}

	@Override
	public void SetValue(Object value) {
		// Null clears the field to false rather than keeping the previous value.
		if (value == null) {
			mBooleanProperty.set(false);
		}
		else if (value instanceof Boolean) {
			// если значение того же типа что и нужно, то не делаем никакого преобразования
			mBooleanProperty.set((Boolean)value);
		}
		else {
			// значение другого типа, его нужно привести к нужному типу
			mBooleanProperty.set(TDataConvertionUtils.booleanConvert(value, null));
		}

	}

	@Override
	public Object ConvertToMainType(Object value) {
		if (value == null)
			return false;

		if (value instanceof Boolean) {
			return value;
		}
		else {
			return TDataConvertionUtils.booleanConvert(value, null);
		}
	}

	protected BooleanProperty mBooleanProperty = null;
}
