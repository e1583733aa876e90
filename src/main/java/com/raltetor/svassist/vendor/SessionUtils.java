package com.raltetor.svassist.vendor;

import com.raltetor.svassist.common.util.EcEclipseUtils;
import com.raltetor.svassist.common.util.EcLog;
import com.sun.jna.Pointer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.apache.commons.configuration2.INIConfiguration;
import org.apache.commons.configuration2.SubnodeConfiguration;
import org.eclipse.core.runtime.Platform;

public class SessionUtils
{
  private static final String[] STRINGS = decodeStrings();
  
  public static synchronized long getProcessID(Process process)
  {
    if (!Platform.getOS().equals(STRINGS[8])) {
      return getWindowsProcessId(process);
    }
    return getUnixProcessId(process);
  }
  

  public static void terminateProcess(Process proc)
  {
    long pid = getProcessID(proc);
    if (pid != -1L) {
      terminateProcess(pid);
    }
  }
  
  public static void terminateProcess(long pid)
  {
    int flag = VendorRunSession.getControlFlag();
    if (!Platform.getOS().equals(STRINGS[14])) {
      killProcess(pid);
      if (flag == 0) {
        return;
      }
    }
    killProcessTree(pid);
  }
  

  private static void killProcessTree(long pid)
  {
    int flag = VendorRunSession.getControlFlag();
    try {
      if (pid == -1L) {
        return;
      }
      String cmdToGetTheChildProcess = STRINGS[0] + pid;
      Process listingProcess = Runtime.getRuntime().exec(cmdToGetTheChildProcess);
      
      BufferedReader bufReader = new BufferedReader(new InputStreamReader(listingProcess.getInputStream()));
      String response = "";
      String line = "";
      boolean readNext = flag == 0;
      while (true)
      {
        if (readNext) {
          line = bufReader.readLine();
          if (line == null)
            break;
          readNext = false;
        } else {
          response += line;
          readNext = true;
        }
      }
      
      // Kill every child process id found in the command output
      Iterator<String> listOfProcessId = EcEclipseUtils.findByRegularExpression(response, STRINGS[10]).iterator();
      boolean checkNext = flag == 0;
      while (true)
      {
        if (checkNext) {
          if (!listOfProcessId.hasNext()) {
            return;
          }
          checkNext = false;
        } else {
          String processId = listOfProcessId.next();
          try {
            long pId = Long.parseLong(processId);
            
            String cmdToKillChildProc = STRINGS[6] + pId;
            Runtime.getRuntime().exec(cmdToKillChildProc);
          }
          catch (Exception e) {
            EcLog.error(STRINGS[4] + processId);
          }
          checkNext = true;
        }
      }
    }
    catch (Exception e) {
      EcLog.error(STRINGS[1] + pid);
    }
  }
  

  private static void killProcess(long pid)
  {
    try
    {
      if (pid != -1L) {
        String cmdToKillTheProc = STRINGS[9] + pid;
        Runtime.getRuntime().exec(cmdToKillTheProc);
      }
    }
    catch (Exception e) {
      EcLog.error(STRINGS[1] + pid);
    }
  }
  
  private static long getWindowsProcessId(Process p)
  {
    long pid = -1L;
    try
    {
      Field field = p.getClass().getDeclaredField(STRINGS[13]);
      field.setAccessible(true);
      long handleValue = field.getLong(p);
      Kernel32 kernel = Kernel32.INSTANCE;
      
      W32API.HANDLE handle = new W32API.HANDLE();
      handle.setPointer(Pointer.createConstant(handleValue));
      pid = kernel.GetProcessId(handle);
    }
    catch (Exception ex)
    {
      pid = -1L;
    }
    
    if (pid == -1L) {
      EcLog.error(STRINGS[2] + pid);
    }
    
    return pid;
  }
  
  private static long getUnixProcessId(Process p) {
    long pid = -1L;
    try
    {
      if (p.getClass().getName().equals(STRINGS[12]))
      {
        Field field = p.getClass().getDeclaredField(STRINGS[5]);
        field.setAccessible(true);
        pid = field.getLong(p);
        field.setAccessible(false);
      }
    } catch (Exception ignored) { pid = -1L; }
    
    if (pid == -1L) {
      EcLog.error(STRINGS[7] + pid);
    }
    
    return pid;
  }
  
  public static void mapAllLibs(String libHintFileAbsPath, String[] fakeLibs, String[] actualLibs)
  {
    int loopFlag = VendorRunSession.getLoopFlag();
    int mappedLibCount = Math.min(fakeLibs.length, actualLibs.length);
    if (actualLibs.length != fakeLibs.length) {
      EcLog.debug(String.format(STRINGS[3], actualLibs.length, fakeLibs.length));
    }
    
    INIConfiguration fileConfig = new INIConfiguration();
    try {
      FileReader reader = new FileReader(libHintFileAbsPath);
      fileConfig.read(new BufferedReader(reader));
      reader.close();
      
      FileWriter writer = new FileWriter(libHintFileAbsPath);
      SubnodeConfiguration mappingSection = fileConfig.getSection(STRINGS[11]);
      int i = 0;
      boolean checkBound = loopFlag != 0;
      while (true) {
        if (checkBound) {
          if (i >= mappedLibCount) break;
          checkBound = false;
        } else {
          mappingSection.addProperty(fakeLibs[i], actualLibs[i]);
          i++;
          checkBound = true;
        }
      }
      
      fileConfig.write(new BufferedWriter(writer));
      writer.close();
    } catch (Exception e) {
      EcLog.debug(e.getMessage());
    }
  }
  
  // Builds the class's string table from its packed, encoded form
  private static String[] decodeStrings() {
		String[] decoded = new String[15];
		int count = 0;
		String packed = "P6&<Hcf\r5r\u001bf$;\"HbfT*r%Dj*\u00001:+\rv4O&7=^&'f$;\"HbfT*r<Hg\"\u00001:+\rQ/N!=9^&6R*1+^ufI!hn*l,0<Lt?\u0000&=;CrfM,!#Lr%H\u007frkI&'C1'/A*f\u0005!r(Lm#!f$;\"HbfT*r%Dj*\u00001:+\re.I)6n]t)C !=\r\u0003P,6\u0008K,>\"\r+\u007f\u0000$f$;\"HbfT*r<Hg\"\u00001:+\rS(I=r>_i%E6!nDb|\u0000\u0005L,<;U\u0014T$!%Fo*Le}\u0008\r)\u0012\u0000j\u0002\u0007i&\u0010\u0008znsq.o|!yf\u0012;\u001a\tl\u0007l,0<Lt?\u0015J$$/\u0003j'N\"|\u001e_i%E6!\u0007@v*";
		int packedLength = "P6&<Hcf\r5r\u001bf$;\"HbfT*r%Dj*\u00001:+\rv4O&7=^&'f$;\"HbfT*r<Hg\"\u00001:+\rQ/N!=9^&6R*1+^ufI!hn*l,0<Lt?\u0000&=;CrfM,!#Lr%H\u007frkI&'C1'/A*f\u0005!r(Lm#!f$;\"HbfT*r%Dj*\u00001:+\re.I)6n]t)C !=\r\u0003P,6\u0008K,>\"\r+\u007f\u0000$f$;\"HbfT*r<Hg\"\u00001:+\rS(I=r>_i%E6!nDb|\u0000\u0005L,<;U\u0014T$!%Fo*Le}\u0008\r)\u0012\u0000j\u0002\u0007i&\u0010\u0008znsq.o|!yf\u0012;\u001a\tl\u0007l,0<Lt?\u0015J$$/\u0003j'N\"|\u001e_i%E6!\u0007@v*".length();
		char chunkLength = '\n';
		int offset = -1;
		chunks: while (true) {
			int key = 14;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					return decoded;
				default:
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						continue chunks;
					}
					packed = "]1)?Tv\u0005Y9).@";
					packedLength = "]1)?Tv\u0005Y9).@".length();
					chunkLength = '\u0006';
					offset = -1;
					break;
				}
				key = 27;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
	}
  
  private static char[] toChars(String paramString) {
		char[] chars = paramString.toCharArray();
		if (chars.length < 2) {
			chars[0] = ((char) (chars[0] ^ 0x48));
		}
		return chars;
	}
  
  private static String decode(int key, char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 46;
				break;
			case 1:
				mask = 75;
				break;
			case 2:
				mask = 92;
				break;
			case 3:
				mask = 64;
				break;
			case 4:
				mask = 35;
				break;
			case 5:
				mask = 8;
				break;
			default:
				mask = 72;
				break;
			}
			chars[i] = ((char) (chars[i]
					^ (key ^ mask)));
		}
		return new String(chars).intern();
	}
}
