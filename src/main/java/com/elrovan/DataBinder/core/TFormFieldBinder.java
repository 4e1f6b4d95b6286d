/*
 * Form-side binder base that holds a control's name and read-only flag, while subclasses supply
 * value access and type conversion. Its change listener reports each change, with the old value,
 * to the linked data field binder.
 */
package com.elrovan.DataBinder.core;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class TFormFieldBinder {

    public TFormFieldBinder(String name, boolean isReadOnly)
    {
        mName = name;
        mIsReadOnly = isReadOnly;
    }

    /**
     * The base returns null and SetValue ignores its argument, so a plain instance carries no
     * value.
     */
    public Object GetValue()
    {
        return null;
    }

    public void SetValue(Object value)
    {

    }

    public Object ConvertToMainType(Object value)
    {
        return value;
    }

    public boolean IsReadOnly()
    {
        return mIsReadOnly;
    }

    public String GetName()
    {
        return mName;
    }

    // ==================================
    // Private and internal
    // ==================================

    protected ChangeListener<Object> mObjectChangeListener = new ChangeListener<Object>() {
        @Override
        public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {

            // Changes seen before setDataFieldBinder links a data binder are dropped.
            if(mDataFieldBinder != null)
            {
                mDataFieldBinder.iProcessFieldChange(TFormFieldBinder.this, oldValue);
            }
        }
    };

    protected void setDataFieldBinder(TDataFieldBinder dataFieldBinder)
    {
        mDataFieldBinder = dataFieldBinder;
    }

    // ==================================
    // Fields
    // ==================================

    protected TDataFieldBinder mDataFieldBinder = null;
    protected boolean mIsReadOnly = true;
    protected String mName =  null;
}
