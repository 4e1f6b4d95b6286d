/*
 * Marker interface declaring no methods, so implementing it only tags a type.
 */
package com.elrovan.DataBinder;

public interface IPreventFromBinderCollecting {
}
