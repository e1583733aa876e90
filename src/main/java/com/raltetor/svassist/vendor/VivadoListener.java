/*
 * Declares pre- and post-processing hooks; only the pre-processing hook returns a value.
 */
package com.raltetor.svassist.vendor;

public interface VivadoListener
{
  boolean preProcessingActions();
  
  void postProcessingActions();
  
  void postProcessingActionsUpNormal();
}
