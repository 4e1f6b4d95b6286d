package com.elrovan.DataBinder.core;

// Attention! default common policy for form objects (controls)
// Remove prefix, sufix, or other field parts to specific way
//
public class TFormFieldNamePolicy {
    /**
     * Receives the raw node id, and its result goes on to TDataFieldNamePolicy.
     */
    public String CheckAndParseName(String fieldName)
    {
        // return null if name should be ignored
        return fieldName;   // Default policy allows all form names
    }
}
