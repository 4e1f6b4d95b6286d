/*
 * Concrete binder type that adds nothing to the base binder.
 */
package com.elrovan.DataBinder;

import com.elrovan.DataBinder.core.TBaseBinder;

public class TBinder extends TBaseBinder {

}
