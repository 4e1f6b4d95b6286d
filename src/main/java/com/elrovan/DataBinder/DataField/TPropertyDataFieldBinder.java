/*
 * Binds one field to a bean property through reflected getter and setter methods. Loading invokes
 * the getter with no arguments and keeps its result as both the loaded and edited value. Saving
 * invokes the setter with the edited value unchanged. A null setter marks the field read only, and
 * the typed subclasses override saving to convert the value to the setter's parameter type.
 */
package com.elrovan.DataBinder.DataField;

import com.elrovan.DataBinder.core.TDataFieldBinder;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;

public class   TPropertyDataFieldBinder  extends TDataFieldBinder{
  
  public TPropertyDataFieldBinder(Method AMGet, Method AMSet){
    mGetMethod = AMGet;
    mSetMethod = AMSet;
  }
  
  @Override
  public boolean IsReadOnly(){
    return mSetMethod==null;
  }
  
  
  @Override
  protected void implGetValueFromObject(Object dataObject) throws Exception {
    try{
      // invoke exceptions, such as one thrown inside the getter, are logged and rethrown wrapped
      // with the field name.
      mLoadedValue = mGetMethod.invoke(dataObject);
      mEditedValue = mLoadedValue;
    } catch (Exception ex) {
      LogManager.getLogger(TPropertyDataFieldBinder.class).error("implGetValueFromObject name ["+mName+"] ", ex);
      throw new Exception("implGetValueFromObject name ["+mName+"] ", ex);
    }
  } 
  
  @Override
  protected void implSetValueToObject(Object dataObject) throws Exception {
    // A getter-only property is read only: a save of all fields leaves it alone.
    if(mSetMethod==null)
      return;
    try{
      mSetMethod.invoke(dataObject, mEditedValue);
    } catch (Exception ex) {
      LogManager.getLogger(TPropertyDataFieldBinder.class).error("implSetValueToObject name ["+mName+"] ", ex);
      throw new Exception("implGetValueFromObject name ["+mName+"] ", ex);
    }
  }

  /**
   * No-argument getter invoked on the data object when loading.
   */
  protected Method mGetMethod = null;
  /**
   * One-argument setter, or null when the property has only a getter.
   */
  protected Method mSetMethod = null;
}
