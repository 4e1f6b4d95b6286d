package com.elrovan.DataBinder.FormField;

import com.elrovan.DataBinder.core.TFormFieldBinder;

import javafx.beans.property.StringProperty;

/**
 * Binds a StringProperty. Null becomes an empty string, and any other type is stored via
 * toString().
 */
public class TStringFormFieldBinder extends TFormFieldBinder {
	public TStringFormFieldBinder(String name, boolean isReadOnly, StringProperty strValue) {
		super(name, isReadOnly);

		mStringProperty = strValue;
		// Only editable binders listen to the property, so changes on a read-only field are never
		// reported.
		if (!isReadOnly) {
			mStringProperty.addListener(mObjectChangeListener);
		}
	}

	@Override
	public Object GetValue() {
		return mStringProperty.get();
	}

	@Override
	public void SetValue(Object value) {
		if (value == null) {
			mStringProperty.set("");
		}
		else if (value instanceof String) {
			// если значение того же типа что и нужно, то не делаем никакого преобразования
			mStringProperty.set((String)value);
		}
		else {
			// значение другого типа, его нужно привести к нужному типу
			mStringProperty.set(value.toString());
		}

	}

	/**
	 * Never returns null: null maps to "".
	 */
	@Override
	public Object ConvertToMainType(Object value) {
		if (value == null)
			return "";

		if (value instanceof String) {
			return value;
		}
		else {
			return value.toString();
		}
	}

	protected StringProperty mStringProperty = null;
}
