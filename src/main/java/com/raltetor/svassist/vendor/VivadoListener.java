package com.raltetor.svassist.vendor;

public abstract interface VivadoListener
{
  public abstract boolean preProcessingActions();
  
  public abstract void postProcessingActions();
  
  public abstract void postProcessingActionsUpNormal();
}
