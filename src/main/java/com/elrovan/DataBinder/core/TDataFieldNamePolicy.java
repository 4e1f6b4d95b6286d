package com.elrovan.DataBinder.core;

// Attention! default common policy for data class field name
// Remove prefix, sufix, or other field parts to specific way
//
public class TDataFieldNamePolicy {
    /**
     * Returning null makes ParseForm skip the control.
     */
    public String CheckAndParseName(String fieldName)
    {
        return fieldName;   // Default policy allows all data field names
    }
}
