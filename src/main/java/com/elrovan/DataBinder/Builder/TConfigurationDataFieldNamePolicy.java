/*
 * Turns a data field name into a configuration key by replacing each underscore with a dot, so
 * "db_host" becomes "db.host".
 */
package com.elrovan.DataBinder.Builder;

import com.elrovan.DataBinder.core.TDataFieldNamePolicy;

public class TConfigurationDataFieldNamePolicy extends TDataFieldNamePolicy{
  
  @Override
  public String CheckAndParseName(String AName) {
    if (AName.contains("_")) {
      return AName.replaceAll("_", "\\.");
    }
    return AName;
  }
  
}
