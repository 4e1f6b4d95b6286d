/*
 * Lets a component expose its value as one JavaFX ObjectProperty.
 */
package com.elrovan.DataBinder;

import javafx.beans.property.ObjectProperty;

public interface IBindable {
  ObjectProperty valueProperty();
}
