/*
 * Pairs two Commons Configurations: the load configuration is the base holder's bound object, so
 * replacing it notifies listeners. The save configuration is a separate field whose setter
 * notifies nobody.
 */
package com.elrovan.DataBinder;

import org.apache.commons.configuration2.Configuration;

public class TBindedConfiguration extends TBindedObject {
  
  public TBindedConfiguration(){
    super();
  }
  
  public TBindedConfiguration(String AName, Configuration ALoadConfiguration, Configuration ASaveConfiguration){
    // The constructors pass the load configuration to the base constructors, which store it
    // without notifying.
    super(AName, ALoadConfiguration);
    mSaveConfiguration = ASaveConfiguration;
  }
  
  public TBindedConfiguration(Configuration ALoadConfiguration, Configuration ASaveConfiguration){
    super(ALoadConfiguration);
    mSaveConfiguration = ASaveConfiguration;
  }
  
  public void SetSaveConfiguration(Configuration ASaveConfiguration){
    mSaveConfiguration = ASaveConfiguration;
  }

  public Configuration GetSaveConfiguration(){
    return mSaveConfiguration;
  }
  
  public void SetLoadConfiguration(Configuration ALoadConfiguration){
    // Goes through SetObject so registered listeners hear of the new load configuration.
    SetObject(ALoadConfiguration);
  }

  public Configuration GetLoadConfiguration(){
    return (Configuration)GetObject();
  }
  
  
  
  
  protected Configuration mSaveConfiguration = null;
  
}
