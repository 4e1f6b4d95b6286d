/*
 * Walks a JavaFX node tree and pairs each control whose id passes both name policies with a data
 * field binder of the current named data object. When no data binder exists yet, one is created
 * through an overridable factory. setNamedDataObject must run before ParseForm or AddSingleBind,
 * because it fills mCurrentDataBinders and creates a TBinder if none was set. Each pairing picks a
 * form field binder by control type and links it both ways with its data binder.
 */
package com.elrovan.DataBinder.core;

import com.elrovan.Controls.DecimalField;
import com.elrovan.Controls.DecimalSpinner;
import com.elrovan.Controls.IntegerSpinner;
import com.elrovan.Controls.NumberSpinner;
import com.elrovan.DataBinder.FormField.TBooleanFormFieldBinder;
import com.elrovan.DataBinder.FormField.TColorFormFieldBinder;
import com.elrovan.DataBinder.FormField.TDecimalFormFieldBinder;
import com.elrovan.DataBinder.FormField.TIntegerFormFieldBinder;
import com.elrovan.DataBinder.FormField.TObjectFormFieldBinder;
import com.elrovan.DataBinder.FormField.TStringFormFieldBinder;
import com.elrovan.DataBinder.IBindable;
import com.elrovan.DataBinder.IPreventFromBinderCollecting;
import com.elrovan.DataBinder.TBinder;
import com.elrovan.Utils.Strings;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TBaseBindingBuilder {
    Logger mLogger =  LogManager.getLogger(TBaseBindingBuilder.class);

    protected TFormFieldNamePolicy mFormFieldNamePolicy = new TFormFieldNamePolicy();
    protected TDataFieldNamePolicy mDataFieldNamePolicy = new TDataFieldNamePolicy();

    protected TBinder mBinder = null;
    protected String mDataObjectName = null;
    /**
     * Data binders of mDataObjectName that getDataBinder searches and appends to; it stays null
     * until setNamedDataObject runs.
     */
    protected List<TDataFieldBinder> mCurrentDataBinders =  null;

    // ==================================
    // Public methods
    // ==================================

    public TBinder GetBinder()
    {
        return mBinder;
    }

    public void SetBinder(TBinder binder)
    {
        mBinder = binder;
    }

    protected void setNamedDataObject(String dataObjectName)
    {
        if(mBinder == null)
            mBinder = new TBinder();

        mDataObjectName = dataObjectName;
        mCurrentDataBinders = ((TBaseBinder)mBinder).getDataBindersForNamedObject(dataObjectName);
    }

    public void ParseForm(Parent formParentObject)
    {
        String tmpName = null;
        TFormFieldBinder formFieldBinder;

        for(Node formNode : formParentObject.getChildrenUnmodifiable()) {
            formFieldBinder = null;

            if(!Strings.isNullOrEmpty(formNode.getId()))
            {
                // The form policy may rewrite the id or return null to skip it, and its result
                // then goes through the data policy; null from either leaves the node unbound.
                tmpName = mFormFieldNamePolicy.CheckAndParseName(formNode.getId());
                if(tmpName != null)
                    tmpName = mDataFieldNamePolicy.CheckAndParseName(tmpName);

                if(tmpName != null)
                    formFieldBinder = AddSingleBind(tmpName, formNode);
            }

            // A bound node is not descended into, so controls inside a bound container stay
            // unbound; an unbound container is searched unless it implements
            // IPreventFromBinderCollecting.
            if(formFieldBinder == null && formNode instanceof Parent &&
                    ! (formNode instanceof IPreventFromBinderCollecting))
                ParseForm((Parent)formNode);
        }
    }

    public TFormFieldBinder AddSingleBind(String dataFieldName, Node formControlNode)
    {
        return AddSingleBind(dataFieldName, formControlNode, false);
    }

    public TFormFieldBinder AddSingleBind(String dataFieldName, Node formControlNode, boolean isReadOnly)
    {
        TFormFieldBinder formFieldBinder;

        TDataFieldBinder dataBinder = getDataBinder(dataFieldName);
        if(dataBinder != null)
        {
            // The control is read-only if the data binder or the caller asks for it;
            // createFormFieldBinder also adds the control's own non-editable or disabled state.
            formFieldBinder = createFormFieldBinder(formControlNode, dataBinder.IsReadOnly() || isReadOnly);
            if(formFieldBinder != null)
            {
                mLogger.info("TBaseBindingBuilder::AddSingleBind ["+ dataFieldName +"] dataBinder "+ dataBinder + " formFieldBinder "+ formFieldBinder);
                mLogger.info("                                   ["+ formControlNode.getId() +"] formNode "+ formControlNode);

                // Both links are needed: the data binder pushes loaded values to its form binders,
                // and the form binder's listener reports edits back to the data binder.
                dataBinder.AddFormFieldBinder(formFieldBinder);
                formFieldBinder.setDataFieldBinder(dataBinder);
                return formFieldBinder;
            }
        }

        // Null means the name has no data binder or the control type is unsupported.
        return null;
    }

    // ==================================
    // Protected methods
    // ==================================

    protected TDataFieldBinder getDataBinder(String name)
    {
        // Names compare exactly, so the policies must yield the data binder's spelling; a repeated
        // name reuses the first match, letting several controls share one data field.
        for(TDataFieldBinder dataBinder : mCurrentDataBinders )
        {
            if(dataBinder.GetName().equals(name))
            {
                return dataBinder;
            }
        }

        // tries to create dataBinder
        TDataFieldBinder newDataBinder = createDataBinder(name);
        if(newDataBinder != null)
        {
            // Owner and object name let this binder's change reports reach mBinder for the right
            // data object.
            newDataBinder.setOwnerAndNames(mBinder, name, mDataObjectName);
            mCurrentDataBinders.add(newDataBinder);
        }
        else
        {
            mLogger.info("Unknown data field ["+ name +"]");
        }

        return newDataBinder;
    }

    protected TDataFieldBinder createDataBinder(String name)
    {
        // Returning null here means only binders already in the list can be found unless a
        // subclass overrides this.
        return null;
    }

    protected TFormFieldBinder createFormFieldBinder(Node formNode, boolean isReadOnly)
    {
        // First match wins, so narrower types must stay above broader ones: in JavaFX CheckBox is
        // a Labeled and ColorPicker is a ComboBoxBase, and moving them down would bind them as
        // text or plain objects.
        if(formNode instanceof DecimalField)
        {
            return new TDecimalFormFieldBinder(formNode.getId(), isReadOnly || !((DecimalField)formNode).isEditable(), ((DecimalField)formNode).numberProperty());
        }
        else if(formNode instanceof IntegerSpinner)
        {
            return new TIntegerFormFieldBinder(formNode.getId(), isReadOnly || !((IntegerSpinner)formNode).isEditable(), ((IntegerSpinner)formNode).valueProperty());
        }
        else if(formNode instanceof DecimalSpinner)
        {
            return new TDecimalFormFieldBinder(formNode.getId(), isReadOnly || !((DecimalSpinner)formNode).isEditable(), ((DecimalSpinner)formNode).valueProperty());
        }
        else if(formNode instanceof NumberSpinner)
        {
            return new TObjectFormFieldBinder(formNode.getId(), isReadOnly || !((NumberSpinner)formNode).isEditable(), ((NumberSpinner)formNode).valueProperty());
        }
        else if(formNode instanceof TextInputControl)
        {
            return new TStringFormFieldBinder(formNode.getId(), isReadOnly || !((TextInputControl)formNode).isEditable(), ((TextInputControl)formNode).textProperty());
        }
        else if(formNode instanceof CheckBox)
        {
            return new TBooleanFormFieldBinder(formNode.getId(), isReadOnly || formNode.isDisabled(), ((CheckBox)formNode).selectedProperty());
        }
        else if(formNode instanceof ColorPicker)
        {
            return new TColorFormFieldBinder(formNode.getId(), isReadOnly || formNode.isDisabled(), ((ColorPicker)formNode).valueProperty());
        }
        else if(formNode instanceof ComboBoxBase)
        {
            return new TObjectFormFieldBinder(formNode.getId(), isReadOnly || formNode.isDisabled(), ((ComboBoxBase)formNode).valueProperty());
        }
        else if(formNode instanceof Labeled && !(formNode instanceof Button) )  // read only
        {
            // Labels are always read-only text; buttons are excluded so their captions are not
            // bound.
            return new TStringFormFieldBinder(formNode.getId(), true,  ((Labeled)formNode).textProperty());
        }
        else if(formNode instanceof IBindable)
        {
            return new TObjectFormFieldBinder(formNode.getId(), isReadOnly || formNode.isDisabled(), ((IBindable)formNode).valueProperty());
        }

        // An unsupported control yields null, which lets ParseForm descend into it if it is a
        // container.
        return null;
    }


}
