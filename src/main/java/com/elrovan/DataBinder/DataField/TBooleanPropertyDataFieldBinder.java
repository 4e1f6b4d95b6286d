/*
 * Saves an edited value through a boolean or Boolean property setter, converting any non-Boolean
 * value before the setter is invoked.
 */
package com.elrovan.DataBinder.DataField;

import com.elrovan.Utils.TDataConvertionUtils;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;

public class TBooleanPropertyDataFieldBinder extends TPropertyDataFieldBinder {

  public TBooleanPropertyDataFieldBinder(Method AMGet, Method AMSet){
    super(AMGet, AMSet);
  }
  
  @Override
  protected void implSetValueToObject(Object dataObject) throws Exception {
    try{
      // Null and Boolean values go to the setter as they are; anything else, such as the text
      // "true", goes through booleanConvert with false as its default.
      if(mEditedValue!=null && !(mEditedValue instanceof Boolean)) {
        mSetMethod.invoke(dataObject, TDataConvertionUtils.booleanConvert(mEditedValue, false));
      } else{
        mSetMethod.invoke(dataObject, mEditedValue);
      }
    } catch (Exception ex) {
      // Reflection or conversion failures are logged and rethrown wrapped, with the field name in
      // the message.
      LogManager.getLogger(TPropertyDataFieldBinder.class).error("implSetValueToObject name ["+mName+"] ", ex);
      throw new Exception("implGetValueFromObject name ["+mName+"] ", ex);
    }
  }

}
