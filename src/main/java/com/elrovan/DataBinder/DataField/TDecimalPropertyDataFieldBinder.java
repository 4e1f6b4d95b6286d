/*
 * Saves an edited value through a BigDecimal property setter, converting other value types first.
 */
package com.elrovan.DataBinder.DataField;

import com.elrovan.Utils.TDataConvertionUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.apache.logging.log4j.LogManager;

public class TDecimalPropertyDataFieldBinder extends TPropertyDataFieldBinder {
  
  public TDecimalPropertyDataFieldBinder(Method AMGet, Method AMSet){
    super(AMGet, AMSet);
  }
  
  @Override
  protected void implSetValueToObject(Object dataObject) throws Exception {
    try{
      // Null and BigDecimal values go to the setter unchanged; anything else, such as an Integer
      // or a String, is passed to decimalConvert with null as its default.
      if(mEditedValue!=null && !(mEditedValue instanceof BigDecimal)) {
        mSetMethod.invoke(dataObject, TDataConvertionUtils.decimalConvert(mEditedValue, null));
      } else{
        mSetMethod.invoke(dataObject, mEditedValue);
      }
    } catch (Exception ex) {
      // Failures are logged and rethrown wrapped, with the field name in the message.
      LogManager.getLogger(TPropertyDataFieldBinder.class).error("implSetValueToObject name ["+mName+"] ", ex);
      throw new Exception("implGetValueFromObject name ["+mName+"] ", ex);
    }
  }

}
