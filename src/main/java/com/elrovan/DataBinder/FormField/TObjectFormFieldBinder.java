/*
 * Binds a form field to an ObjectProperty that accepts any value, passing values through in both
 * directions with no type conversion.
 */
package com.elrovan.DataBinder.FormField;

import com.elrovan.DataBinder.core.TFormFieldBinder;

import javafx.beans.property.ObjectProperty;

import org.apache.logging.log4j.LogManager;

public class TObjectFormFieldBinder extends TFormFieldBinder {
	public TObjectFormFieldBinder(String name, boolean isReadOnly, ObjectProperty<? super Object> objectValue) {
		super(name, isReadOnly);

		mValueProperty = objectValue;

		// Logs the field name and read-only flag each time a binder is constructed.
		LogManager.getLogger(TObjectFormFieldBinder.class).info("TObjectFormFieldBinder::constructor name ["+mName+"] isReadOnly ["+isReadOnly+"]");

		if (!isReadOnly) {
			mValueProperty.addListener(mObjectChangeListener);
		}
	}

	@Override
	public Object GetValue() {
		return mValueProperty.get();
	}

	@Override
	public void SetValue(Object value) {
		// Any value, including null, is stored unchanged.
		mValueProperty.setValue(value);
	}

	protected ObjectProperty<? super Object> mValueProperty = null;
}
