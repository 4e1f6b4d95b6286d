/*
 * Builds a binder between form fields and Apache Commons Configuration keys, creating a
 * TConfigurationDataFieldBinder for each field. Form names are accepted only with the prefix "_",
 * which is dropped. Data names have their underscores turned into dots.
 */
package com.elrovan.DataBinder;

import com.elrovan.DataBinder.Builder.TConfigurationDataFieldNamePolicy;
import com.elrovan.DataBinder.Builder.TFormPrefixNamePolicy;
import com.elrovan.DataBinder.DataField.TConfigurationDataFieldBinder;
import com.elrovan.DataBinder.core.TBaseBindingBuilder;
import com.elrovan.DataBinder.core.TDataFieldBinder;

import javafx.scene.Parent;

public class TConfigurationBindingBuilder extends TBaseBindingBuilder {
  
  public static TBinder BuildBinder(Parent AForm){
    return new TConfigurationBindingBuilder().Build(AForm);
  }
  
  public TConfigurationBindingBuilder(){
    super();
    mFormFieldNamePolicy = new TFormPrefixNamePolicy("_");
    mDataFieldNamePolicy = new TConfigurationDataFieldNamePolicy();  
  }
  
  public void SetDefaultDataObject(){
    setNamedDataObject(null);
  }
  
  public void SetNamedDataObject(String ADataObjectName){
    setNamedDataObject(ADataObjectName);
  }
  
  public TBinder Build(Parent AForm){
    // Resets to the default unnamed data object before parsing, so a name given earlier through
    // SetNamedDataObject is not used by Build.
    setNamedDataObject(null);
    ParseForm(AForm);
    return mBinder;
  }
 
  @Override
  protected TDataFieldBinder createDataBinder(String AName) {
    // AName is not used here; every field gets the same kind of binder.
    return new TConfigurationDataFieldBinder();
  }
}
