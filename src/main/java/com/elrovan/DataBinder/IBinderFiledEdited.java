/*
 * Callback told a field's name with its old and new value.
 */
package com.elrovan.DataBinder;

public interface IBinderFiledEdited {
  void NotifyBinderFieldEdited(String AName, Object AOldValue, Object ANewValue);
}
