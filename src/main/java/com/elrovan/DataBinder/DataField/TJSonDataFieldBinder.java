/*
 * Binds one field to a member of a JSON-P object named by the field name. Loading maps the
 * member's JSON type to a Java value: absent or null to null, true and false through
 * booleanConvert, strings to String, numbers to BigDecimal. The edited value then starts equal to
 * the loaded one. Saving does not write to the object it read from. It adds the edited value to a
 * JsonObjectBuilder, choosing the builder overload from the value's runtime type.
 */
package com.elrovan.DataBinder.DataField;

import com.elrovan.DataBinder.core.TDataFieldBinder;
import com.elrovan.Utils.TDataConvertionUtils;

import java.math.BigDecimal;

import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonString;
import javax.json.JsonValue;

import org.apache.logging.log4j.LogManager;

public class TJSonDataFieldBinder extends TDataFieldBinder {

  @Override
  protected void implGetValueFromObject(Object dataObject) throws Exception {
    try{
      JsonValue valObject = ((JsonObject)dataObject).get(mName);
      // get returns null for an absent member, which loads exactly like an explicit JSON null.
      if(valObject == null){
        mLoadedValue = null;
      } else { 
        switch(valObject.getValueType()){
        case NULL:
          mLoadedValue = null;
          break;
        case FALSE:
        case TRUE:        
          // The text of a true or false value is the literal "true" or "false", which is handed to
          // booleanConvert with false as its default.
          mLoadedValue = TDataConvertionUtils.booleanConvert(valObject.toString(), false);
          break;
        case STRING:
          mLoadedValue = ((JsonString)valObject).getString();
          break;
        case NUMBER:
          // Every number loads as BigDecimal, so a JSON 5 comes back as BigDecimal 5 and a later
          // save takes the BigDecimal branch.
          mLoadedValue = ((JsonNumber)valObject).bigDecimalValue();
          break;
        default:
          // Arrays and objects load as their JSON text.
          mLoadedValue = valObject.toString();
          break;
        }
      }
      mEditedValue = mLoadedValue;
    } catch (Exception ex) {
      LogManager.getLogger(TJSonDataFieldBinder.class).error("TJSonDataFieldBinder::implGetValueFromObject name ["+mName+"] ", ex);
      throw new Exception("TJSonDataFieldBinder::implGetValueFromObject name ["+mName+"] ", ex);
    }
  }

  @Override
  protected void implSetValueToObject(Object dataObject) throws Exception {
    try{
      // The save target must be a builder; passing the JsonObject that was loaded fails this cast
      // and is reported as an exception.
      JsonObjectBuilder jBuilder = (JsonObjectBuilder)dataObject;
      // null must be tested first; other values go by runtime type.
      if(mEditedValue == null){
        jBuilder.addNull(mName);
      } else
      if(mEditedValue instanceof BigDecimal){
        jBuilder.add(mName, (BigDecimal)mEditedValue);
      } else
      if(mEditedValue instanceof Integer){
        jBuilder.add(mName, (Integer)mEditedValue);
      } else
      if(mEditedValue instanceof Double){
        jBuilder.add(mName, (Double)mEditedValue);
      } else
      if(mEditedValue instanceof Boolean){
        jBuilder.add(mName, (Boolean)mEditedValue);
      } else
      if(mEditedValue instanceof String){
        jBuilder.add(mName, (String)mEditedValue);
      } else {
        // Any other type, such as a Long 7 or a date, is written as its toString text, so 7
        // becomes the JSON string "7".
        jBuilder.add(mName, mEditedValue.toString());
      }
    } catch (Exception ex) {
      LogManager.getLogger(TJSonDataFieldBinder.class).error("TJSonDataFieldBinder::implSetValueToObject name ["+mName+"] ", ex);
      throw new Exception("TJSonDataFieldBinder::implGetValueFromObject name ["+mName+"] ", ex);
    }
  }

}
