/*
 * Builds a binder between form fields and bean properties of a given class. Form names are
 * accepted only with the prefix "_", which is dropped. For each field name it finds a public
 * getter and setter by reflection and picks a binder from the setter's parameter type. BigDecimal,
 * int or Integer, boolean or Boolean, and String get converting binders; other types get the plain
 * property binder. The class must be set through SetDefaultDataObject, SetNamedDataObject or Build
 * before parsing, because createDataBinder reads it.
 */
package com.elrovan.DataBinder;

import com.elrovan.DataBinder.Builder.TFormPrefixNamePolicy;
import com.elrovan.DataBinder.DataField.TBooleanPropertyDataFieldBinder;
import com.elrovan.DataBinder.DataField.TDecimalPropertyDataFieldBinder;
import com.elrovan.DataBinder.DataField.TIntegerPropertyDataFieldBinder;
import com.elrovan.DataBinder.DataField.TPropertyDataFieldBinder;
import com.elrovan.DataBinder.DataField.TStringPropertyDataFieldBinder;
import com.elrovan.DataBinder.core.TBaseBindingBuilder;
import com.elrovan.DataBinder.core.TDataFieldBinder;

import java.lang.reflect.Method;
import java.math.BigDecimal;

import javafx.scene.Parent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TPropertyPojoBindingBuilder extends TBaseBindingBuilder {

  public static TBinder BuildBinder(Parent AForm, Class ADataObjectClass) {
    return new TPropertyPojoBindingBuilder().Build(AForm, ADataObjectClass);
  }
  Logger mLogger = LogManager.getLogger(TPropertyPojoBindingBuilder.class);

  public TPropertyPojoBindingBuilder() {
    super();
    mFormFieldNamePolicy = new TFormPrefixNamePolicy("_");    
  }

  /**
   * Stays null until a data object class is set, and createDataBinder calls getMethods on it.
   */
  protected Class mCurrentObjectClass = null;

  public void SetDefaultDataObject(Class ADataObjectClass) {
    SetNamedDataObject(null, ADataObjectClass);
  }

  public void SetNamedDataObject(String ADataObjectName, Class ADataObjectClass) {
    mCurrentObjectClass = ADataObjectClass;
    setNamedDataObject(ADataObjectName);
  }

  public TBinder Build(Parent AForm, Class ADataObjectClass) {
    // Resets to the default unnamed object with the given class before parsing the form.
    SetDefaultDataObject(ADataObjectClass);
    ParseForm(AForm);
    return mBinder;
  }

  @Override
  protected TDataFieldBinder createDataBinder(String AName) {
    Method vMGet = null;
    Method vMSet = null;
    // getMethods lists public methods, inherited ones included, in no fixed order, so with
    // overloaded setters the one taken depends on that order.
    Method[] vMethods = mCurrentObjectClass.getMethods();
    String vMName = null;
    for (Method vM: vMethods) {
      if (vMGet != null && vMSet != null) {
        break;
      }
      vMName = vM.getName();
      // Matching is exact and case sensitive on the text after "get" or "set": Price matches
      // getPrice and setPrice, but not getprice or isPrice.
      if (vMGet == null && vMName.startsWith("get") && (AName.equals(vMName.substring(3)))) {
        vMGet = vM;
        if (vMSet != null) {
          break;
        }
      } else if (vMSet == null && vMName.startsWith("set") && (AName.equals(vMName.substring(3)))) {
        // Setters with any other number of parameters are skipped and the search goes on.
        if (vM.getParameterCount() == 1) {
          vMSet = vM;
          if (vMGet != null) {
            break;
          }
        }
      }
    }
    // With neither method found, null is returned and no binder is made for this name.
    if (vMGet == null && vMSet == null) {
      return null;
    } else if (vMSet == null) {
      return new TPropertyDataFieldBinder(vMGet, vMSet);
    }
   
    // For example, setAge(int) gives an integer binder, and setTags(List) gives the plain binder
    // that passes the value unconverted.
    if (vMSet.getParameterTypes()[0].equals(BigDecimal.class)) {
      return new TDecimalPropertyDataFieldBinder(vMGet, vMSet);
    } else if (vMSet.getParameterTypes()[0].equals(int.class)) {
      return new TIntegerPropertyDataFieldBinder(vMGet, vMSet);
    } else if (vMSet.getParameterTypes()[0].equals(Integer.class)) {
      return new TIntegerPropertyDataFieldBinder(vMGet, vMSet);
    } else if (vMSet.getParameterTypes()[0].equals(boolean.class)) {
      return new TBooleanPropertyDataFieldBinder(vMGet, vMSet);
    } else if (vMSet.getParameterTypes()[0].equals(Boolean.class)) {
      return new TBooleanPropertyDataFieldBinder(vMGet, vMSet);
    } else if (vMSet.getParameterTypes()[0].equals(String.class)) {
      return new TStringPropertyDataFieldBinder(vMGet, vMSet);
    } else {
      return new TPropertyDataFieldBinder(vMGet, vMSet);
    }
  }
}
