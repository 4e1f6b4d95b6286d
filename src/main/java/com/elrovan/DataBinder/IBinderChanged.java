/*
 * Callback handed a flag telling whether a binder is now changed.
 */
package com.elrovan.DataBinder;

@FunctionalInterface
public interface IBinderChanged {
  void NotifyBinderChanged(boolean AIsChanged);
}
