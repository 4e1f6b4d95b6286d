/*
 * Callback handed the holder whose bound object was set or changed.
 */
package com.elrovan.DataBinder;

@FunctionalInterface
public interface IBindedObjectChanged {
  void NotifyBindedObjectChanged(TBindedObject AObject);
}
