/*
 * Saves an edited value through a String property setter, writing any non-String value as its
 * toString text, so BigDecimal 1.50 becomes "1.50".
 */
package com.elrovan.DataBinder.DataField;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;

public class TStringPropertyDataFieldBinder extends TPropertyDataFieldBinder {
  
  public TStringPropertyDataFieldBinder(Method AMGet, Method AMSet){
    super(AMGet, AMSet);
  }
    
  
  @Override
  protected void implSetValueToObject(Object dataObject) throws Exception {
    // Logs the value's runtime class and the setter's first parameter type at info level on every
    // save.
    if(mEditedValue!=null){
      LogManager.getLogger(TStringPropertyDataFieldBinder.class).info("TStringPropertyDataFieldBinder::implSetValueToObject instanceof String "+(mEditedValue instanceof String)+"  -- "
      +mEditedValue.getClass());
    }
  
    LogManager.getLogger(TStringPropertyDataFieldBinder.class).info("TStringPropertyDataFieldBinder::implSetValueToObject mSetMethod "+ mSetMethod);
    LogManager.getLogger(TStringPropertyDataFieldBinder.class).info("TStringPropertyDataFieldBinder::implSetValueToObject getParameterTypes()[0] "+ mSetMethod.getParameterTypes()[0]);
    // Unlike the other typed binders there is no try/catch here, so reflection exceptions reach
    // the caller unwrapped and unlogged.
    if(mEditedValue!=null && !(mEditedValue instanceof String)){
      mSetMethod.invoke(dataObject, mEditedValue.toString());
    } else
      mSetMethod.invoke(dataObject, mEditedValue);
  }
  
}
