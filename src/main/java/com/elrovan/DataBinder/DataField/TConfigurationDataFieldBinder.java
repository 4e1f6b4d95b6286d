/*
 * Binds one field to a key of an Apache Commons Configuration, using the field name as the key.
 * Loading reads that property into both the loaded and edited values, and saving writes the edited
 * value back under the same key.
 */
package com.elrovan.DataBinder.DataField;

import com.elrovan.DataBinder.core.TDataFieldBinder;

import org.apache.commons.configuration2.Configuration;
import org.apache.logging.log4j.LogManager;

public class TConfigurationDataFieldBinder extends TDataFieldBinder {
  
  @Override
  protected boolean hasMainType() {
    return false;
  }

  @Override
  protected void implGetValueFromObject(Object dataObject) throws Exception {
    try{
      // getProperty yields null for a key that is not present, so a missing key loads as null.
      mLoadedValue = ((Configuration)dataObject).getProperty(mName);
      // The edited value starts equal to the loaded one, so a save with no edit in between writes
      // back what was read.
      mEditedValue = mLoadedValue;
      LogManager.getLogger(TConfigurationDataFieldBinder.class).info("TConfigurationDataFieldBinder::implGetValueFromObject name ["+mName+"] "
          + "mLoadedValue " + mLoadedValue);
    } catch (Exception ex) {
      LogManager.getLogger(TConfigurationDataFieldBinder.class).error("TConfigurationDataFieldBinder::implGetValueFromObject name ["+mName+"] ", ex);
      throw new Exception("TConfigurationDataFieldBinder::implGetValueFromObject name ["+mName+"] ", ex);
    }
  } 
  

  @Override
  protected void implSetValueToObject(Object dataObject) throws Exception {
     // setProperty replaces any value the key already had in the target configuration.
     try{
      ((Configuration)dataObject).setProperty(mName, mEditedValue);
    } catch (Exception ex) {
      LogManager.getLogger(TConfigurationDataFieldBinder.class).error("TConfigurationDataFieldBinder::implSetValueToObject name ["+mName+"] ", ex);
      throw new Exception("TConfigurationDataFieldBinder::implGetValueFromObject name ["+mName+"] ", ex);
    }
  }

}
