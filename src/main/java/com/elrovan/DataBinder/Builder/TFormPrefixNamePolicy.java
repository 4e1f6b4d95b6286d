/*
 * Accepts a form field name only if it starts with the given prefix and returns the rest; other
 * names give null. With prefix "_", "_Name" gives "Name".
 */
package com.elrovan.DataBinder.Builder;

import com.elrovan.DataBinder.core.TFormFieldNamePolicy;

public class TFormPrefixNamePolicy extends TFormFieldNamePolicy {
  
  public TFormPrefixNamePolicy(String APrefix) {
    mPrefix = APrefix;
  }
    
  @Override
  public String CheckAndParseName(String AName) {
    if (AName.startsWith(mPrefix)) {
      return AName.substring(mPrefix.length());
    }
    return null;
  }
  
  protected String mPrefix = null;

}
