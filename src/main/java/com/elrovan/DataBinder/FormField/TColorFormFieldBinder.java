package com.elrovan.DataBinder.FormField;

import com.elrovan.DataBinder.core.TFormFieldBinder;
import com.elrovan.Utils.TDataConvertionUtils;

import javafx.beans.property.ObjectProperty;
import javafx.scene.paint.Color;

import org.apache.logging.log4j.LogManager;

/**
 * Holds a Color but exposes it from GetValue as a packed 0xRRGGBB Long. Alpha is dropped.
 */
public class TColorFormFieldBinder extends TFormFieldBinder {
	public TColorFormFieldBinder(String name, boolean isReadOnly, ObjectProperty<Color> colorValue) {
		super(name, isReadOnly);

		mValueProperty = colorValue;

		LogManager.getLogger(TColorFormFieldBinder.class).info("TColorFormFieldBinder::constructor name ["+mName+"] isReadOnly ["+isReadOnly+"]");

		// Only editable binders listen to the property, so changes on a read-only field are never
		// reported.
		if (!isReadOnly) {
			mValueProperty.addListener(mObjectChangeListener);
		}
	}

	@Override
	public Object GetValue() {
		if (mValueProperty.get() != null) {
			Color tmpColor = mValueProperty.get();

			LogManager.getLogger(TColorFormFieldBinder.class).info("TColorFormFieldBinder::GetValue "+tmpColor.toString());

			// Each channel runs 0.0..1.0 and is scaled to 0..255, then shifted in. For example,
			// red 1.0, green 0.5, blue 0 gives 255, 128 and 0, which packs to 16744448 (0xFF8000).
			long res = Math.round(255*tmpColor.getRed());
			LogManager.getLogger(TColorFormFieldBinder.class).info("TColorFormFieldBinder::GetValue RED "+ res);

			res = (res<<8) + Math.round(255*tmpColor.getGreen());
			LogManager.getLogger(TColorFormFieldBinder.class).info("TColorFormFieldBinder::GetValue Green "+ res);

			res = (res<<8) + Math.round(255*tmpColor.getBlue());
			LogManager.getLogger(TColorFormFieldBinder.class).info("TColorFormFieldBinder::GetValue Blue "+ res);

			return res;
		}
		else
			return mValueProperty.get();
	}

	@Override
	public void SetValue(Object value) {
		if (value == null) {
			mValueProperty.setValue(null);
		}
		else if (value instanceof Color) {
			// если значение того же типа что и нужно, то не делаем никакого преобразования
			mValueProperty.setValue((Color)value);
		}
		else {
			// значение другого типа, его нужно привести к нужному типу
			try {
				// Non-Color input is read as an int (0 if it cannot be converted), written as six hex
				// digits and parsed by Color.web. Any parse failure clears the color to null instead of
				// throwing.
				mValueProperty.setValue(Color.web(String.format("#%06x", TDataConvertionUtils.intConvert(value, 0))));
			}
			catch (Exception e) {
				mValueProperty.setValue(null);
			}
		}
	}

	protected ObjectProperty<Color> mValueProperty = null;
}
