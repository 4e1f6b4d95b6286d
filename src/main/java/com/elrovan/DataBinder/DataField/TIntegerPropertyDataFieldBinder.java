/*
 * Saves an edited value through an int or Integer property setter, converting other value types
 * first.
 */
package com.elrovan.DataBinder.DataField;

import com.elrovan.Utils.TDataConvertionUtils;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;

public class TIntegerPropertyDataFieldBinder  extends TPropertyDataFieldBinder {
  
  public TIntegerPropertyDataFieldBinder(Method AMGet, Method AMSet){
    super(AMGet, AMSet);
  }
  
  @Override
  protected void implSetValueToObject(Object dataObject) throws Exception {
    try{
      // Null and Integer values go to the setter unchanged; anything else, such as a BigDecimal
      // loaded from JSON, is passed to integerConvert with null as its default.
      if(mEditedValue!=null && !(mEditedValue instanceof Integer)) {
        mSetMethod.invoke(dataObject, TDataConvertionUtils.integerConvert(mEditedValue, null));
      } else{
        mSetMethod.invoke(dataObject, mEditedValue);
      }
    } catch (Exception ex) {
      LogManager.getLogger(TPropertyDataFieldBinder.class).error("implSetValueToObject name ["+mName+"] ", ex);
      throw new Exception("implGetValueFromObject name ["+mName+"] ", ex);
    }
  }

}
