/*
 * Exposes two kernel32 calls through JNA, loaded once into a shared instance.
 */
package com.raltetor.svassist.vendor;

import com.sun.jna.Native;

public interface Kernel32 extends W32API
{
  Kernel32 INSTANCE = Native.loadLibrary("kernel32", Kernel32.class, DEFAULT_OPTIONS);
  
  W32API.HANDLE GetCurrentProcess();
  
  int GetProcessId(W32API.HANDLE processHandle);
}
