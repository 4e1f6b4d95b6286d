/*
 * Holds a named object for binding and tells registered listeners when it changes. SetObject
 * always notifies at once. NotifyAboutChangedObject notifies at once unless postponing is on; then
 * it only marks a pending notice, which PostponedNotifyAboutChangedObject later delivers once.
 * Listeners are kept in a list created on first registration and are called in registration order.
 */
package com.elrovan.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class TBindedObject {
  
  public TBindedObject(){
    
  }

  /**
   * Constructors store the object without notifying, since no listener can be registered yet.
   */
  public TBindedObject(String AName, Object AObject){
    mName = AName;
    mObject = AObject;
  }
  
  public TBindedObject(Object AObject){
    mObject = AObject;
  }
  
  public void SetObject(Object AObject){
    mObject = AObject;
    doNotifyAboutChangedObject();
  }
  
  public Object GetObject(){
    return mObject;
  }
  
  public void SetName(String AName){
    mName = AName;
  }
  
  public String GetName(){
    return mName;
  }
  
  public void RegisterChangedListener(IBindedObjectChanged AListener){
    if(mBindedObjectChangedListeners==null)
      mBindedObjectChangedListeners = new ArrayList<IBindedObjectChanged>(); 
    // Duplicates are kept, so a listener registered twice is called twice per notice and one
    // unregister removes only one copy.
    mBindedObjectChangedListeners.add(AListener);
  }
  
  public void UnRegisterChangedListener(IBindedObjectChanged AListener){
    if(mBindedObjectChangedListeners!=null)
      mBindedObjectChangedListeners.remove(AListener); 
  }
  
  /**
   * Turning postponing off does not send a pending notice; PostponedNotifyAboutChangedObject must
   * be called for that.
   */
  public void SetDoPostponeNotifyAboutChangedObject(boolean AState){
    mDoPostponeNotifyAboutChangedObject = AState;
  }
  
  public void NotifyAboutChangedObject(){
    // With postponing on, three calls mark one pending notice, and the postponed call then sends
    // it once.
    if(mDoPostponeNotifyAboutChangedObject){
      mIsNotifyPostponed = true;
    } else {
      doNotifyAboutChangedObject();
      mIsNotifyPostponed = false;
    }
  }
  
  public void PostponedNotifyAboutChangedObject(){
    if(mIsNotifyPostponed){
      doNotifyAboutChangedObject();
      mIsNotifyPostponed = false;
    }
  }
  
  
  /**
   * Does nothing when no listener was ever registered or all were removed.
   */
  protected void doNotifyAboutChangedObject(){
    if(mBindedObjectChangedListeners!=null && !mBindedObjectChangedListeners.isEmpty()){
      for(IBindedObjectChanged item:mBindedObjectChangedListeners){
        item.NotifyBindedObjectChanged(this);
      }
    }  
  }
  
  protected String mName = null;
  protected Object mObject = null;

  protected boolean mDoPostponeNotifyAboutChangedObject = false;
  protected boolean mIsNotifyPostponed = false;
  protected List<IBindedObjectChanged> mBindedObjectChangedListeners = null; 
}
