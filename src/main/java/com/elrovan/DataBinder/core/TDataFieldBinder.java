package com.elrovan.DataBinder.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One data field: mLoadedValue is the baseline from the last load or save, mEditedValue the latest
 * control value, and mIsChanged whether they differ.
 */
public class TDataFieldBinder {

    void setOwnerAndNames(TBaseBinder ownerBinder, String name, String dataObjectName)
    {
        mName = name;
        mOwnerBinder = ownerBinder;
        mDataObjectName = dataObjectName;
    }

    // ==================================
    // Public methods
    // ==================================

    public String GetName()
    {
        return mName;
    }

    // ==================================
    // Virtual methods
    // ==================================

    protected void implGetValueFromObject(Object dataObject) throws Exception
    {

    }

    protected void implSetValueToObject(Object dataObject) throws Exception
    {

    }

    // ==================================
    // Public virtual methods
    // ==================================

    public boolean IsChanged()
    {
        return mIsChanged;
    }

    public boolean IsReadOnly()
    {
        return false;
    }

    protected boolean hasMainType()
    {
        return true;
    }

    protected Object convertToMainType(Object value)
    {
        return value;
    }
    // ==================================
    // Public Load / Get / Set
    // ==================================

    public void LoadData(Object dataObject) throws Exception
    {
        // The controls' events for the value pushed below are no edits: the edited value stays the
        // object's, and mIsChanged stays false.
        mIsChanged = false;
        implGetValueFromObject(dataObject);

        // use first binder to convert type (example object -> integer)
        if(!hasMainType() && !mFormFieldBinders.isEmpty())
        {
            mLoadedValue = mFormFieldBinders.get(0).ConvertToMainType(mLoadedValue);
        }

        // set value to inner form controls
        mIsLoading = true;
        try
        {
            for(TFormFieldBinder fieldBinder : mFormFieldBinders)
            {
                fieldBinder.SetValue(mLoadedValue);
            }
        }
        finally
        {
            mIsLoading = false;
        }

        // The baseline is what the controls show, so an edit back to it counts as unchanged.
        if(!mFormFieldBinders.isEmpty())
        {
            mLoadedValue = mFormFieldBinders.get(0).GetValue();
            if(hasMainType())
                mLoadedValue = convertToMainType(mLoadedValue);
        }
    }

    public void SetData(Object dataObject) throws Exception
    {
        // The new object's value reaches the controls as an edit, but the baseline is restored so
        // mIsChanged measures it against the previously loaded value.
        Object savedValue = mLoadedValue;
        implGetValueFromObject(dataObject);

        // use first binder to convert type (example object -> integer)
        if(!hasMainType() && !mFormFieldBinders.isEmpty())
        {
            mLoadedValue = mFormFieldBinders.get(0).ConvertToMainType(mLoadedValue);
        }

        // set value to inner form controls
        for(TFormFieldBinder fieldBinder : mFormFieldBinders)
        {
            fieldBinder.SetValue(mLoadedValue);
        }

        mLoadedValue = savedValue;
        mIsChanged = checkEditedValueChanged(mLoadedValue);
    }

    public boolean SaveData(Object dataObject) throws Exception
    {
        implSetValueToObject(dataObject);
        // The saved change becomes the new baseline, and true is returned only for the first save
        // after a change.
        if(mIsChanged)
        {
            mLoadedValue = mEditedValue;
            mIsChanged = false;
            return true;
        }

        return false;
    }


    public boolean GetData(Object dataObject) throws Exception
    {
        // Unlike SaveData, the baseline and the change flag stay as they are.
        implSetValueToObject(dataObject);
        return mIsChanged;
    }

    // ================================================
    // Privates, applied from forms change (owner event)
    // ================================================

    void iProcessFieldChange(TFormFieldBinder formFieldBinder, Object oldValue)
    {
        Object tmpValue = formFieldBinder.GetValue();

        if(hasMainType())
            tmpValue = convertToMainType(tmpValue);

        // The owner hears about the change state only when the edited value actually differs, but
        // the edit event below is sent for every control change.
        if(!mIsLoading && checkEditedValueChanged(tmpValue))
        {
            mEditedValue = tmpValue;
            mIsChanged = checkEditedValueChanged(mLoadedValue);
            mOwnerBinder.iProcessFieldChange(mIsChanged, mDataObjectName);
        }

        mOwnerBinder.iProcessFieldEdited(mName, oldValue, tmpValue);
    }

    /**
     * Null-aware comparison: null against null is unchanged, and null against a value is changed.
     */
    protected boolean checkEditedValueChanged(Object tmpValue)
    {
        if(tmpValue==null)
            return mEditedValue!=null;
        else if(mEditedValue==null)
            return true;
        else
            return !mEditedValue.equals(tmpValue);
    }

    // ==================================
    // Public setting methods
    // ==================================

    public void AddFormFieldBinder(TFormFieldBinder formFieldBinder)
    {
        mFormFieldBinders.add(formFieldBinder);
    }

    // ==================================
    // Fields
    // ==================================

    protected List<TFormFieldBinder> mFormFieldBinders = new ArrayList<>();

    protected Object mLoadedValue = null;
    protected Object mEditedValue = null;
    protected boolean mIsChanged = false;
    protected boolean mIsLoading = false;
    protected TBaseBinder mOwnerBinder = null;
    protected String mName = null;
    protected String mDataObjectName = null;

}
