package com.raltetor.svassist.vendor;

import com.raltetor.prefs.core.EcPreferencesStoreMgr;
import com.raltetor.svassist.core.dll.EcUtilsNative;
import com.raltetor.svassist.core.utils.EcCoreUtilities;

import org.eclipse.core.runtime.Path;

public class VendorPreferences {

	private static String nonBatchModeValue;

    private static final String[] settingKeys;

    static {
        // decode the packed setting keys; each part is prefixed by its length
        String[] keys = new String[38];
        int count = 0;
        String packed = "wZ&s-c\u0000qA?x,oZEZ\"\u0015wZ&s-c\u0000uR\"u,xb`]7g(kK#mZ2w;c\u0000nE5`>~GuV\u0015j \u007fZh]7Q&a^LR b bI\u0004/K `";
        int packedLength = "wZ&s-c\u0000qA?x,oZEZ\"\u0015wZ&s-c\u0000uR\"u,xb`]7g(kK#mZ2w;c\u0000nE5`>~GuV\u0015j \u007fZh]7Q&a^LR b bI\u0004/K `"
                .length();
        char partLength = '\u0011';
        int pos = -1;
        while (true) {
            pos++;
            keys[count++] = decodeString(61, prepareChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        packed = "\u00025]\u0018T\u000co\u001d%Q\tN\u00062\u0007/k\u0012I\u000f\n\u00025]\u0018T\u000co\n5Z\u0017\u00185I\u001cB\u000co\u00072L\tG\u000f-\u000f(V\u0012H3 \u001a4\u000c\u00025]\u0018T\u000co\u001d,Z\u0018B$\u00025]\u0018T\u000co\u000b$\\\u0011S\u0007$'1O\u0012T\u0017$\n\u001aV\u0011C\u0010\u0007\u001c3R>N\u0006\"\u0005$\u00185I\u001cB\u000co\u000b$\\\u0011S\u0007$'1O\u0012T\u0017$\n\u001aV\u0011C\u0010\u0007\u001c3R>N\u0006\"\u0005\r\u00025]\u0018T\u000co\u0008=R\u0014J\u001a\u001b\u00185I\u001cB\u000co\r3R\rO\u000f \u001a5P\u0013b\n3\u000b?K\u0012T\u001a\u000c\u00185I\u001cB\u000co\u001d,Z\u0018B\u0015\u00185I\u001cB\u000co\n9Y\u001cS\u000f5\"5]\u000fG\u00118\u0012\u00185I\u001cB\u000co\u001e.P\u0017C\u00005>=K\u0015\u0015\u00025]\u0018T\u000co\n9Y\u001cS\u000f5\"5]\u000fG\u00118\u001c\u00025]\u0018T\u000co\u001d%Q\tN\u00062\u0007/k\u0012I\u000f\r\u0001?^\tO\u000c/\r\u00185I\u001cB\u000co\u0008=R\u0014J\u001a\u0012\u00025]\u0018T\u000co\u001e.P\u0017C\u00005 =R\u0018\u000789M\u0014J\u000c&\u0011\u00025]\u0018T\u000co\u001e.P\u0017C\u00005*5M\u0012\u00025]\u0018T\u000co\u001e.P\u0017C\u00005>=K\u0015\n\u00185I\u001cB\u000co\n5Z\u0005\u0008=S\u000eC\u0010\u00025]\u0018T\u000co\u000c=K\u001eN..\n9\u0012\u00185I\u001cB\u000co\u001e.P\u0017C\u00005 =R\u0018\u001b\u00025]\u0018T\u000co\r3R\rO\u000f \u001a5P\u0013b\n3\u000b?K\u0012T\u001a\u0010\u00185I\u001cB\u000co\u000c=K\u001eN..\n9\u0005@,M\u0017^\u001b\u00185I\u001cB\u000co\u0001*Z\u000fQ\u0011(\u001a9z\u0005O\u00105\u00072X4v\u0010\u0004@*W\u0019#\u00185I\u001cB\u000co\u0001*Z\u000fQ\u0011(\u001a9z\u0005O\u00105\u00072X>I\u000e1#=O\rO\r&\u0002@*\u000e\u00185I\u001cB\u000co\u001e=\\\u0016G\u0004$\u000e\u00025]\u0018T\u000co\u001e=\\\u0016G\u0004$\u0017\u00025]\u0018T\u000co\u00072L\tG\u000f-\u000f(V\u0012H3 \u001a4\u0015\u00025]\u0018T\u000co\u001a=M\u001aC\u0017\r\u000f2X\u0008G\u0004$\u001b\u00025]\u0018T\u000co\u0001*Z\u000fQ\u0011(\u001a9z\u0005O\u00105\u00072X4v\u0010";
        packedLength = "\u00025]\u0018T\u000co\u001d%Q\tN\u00062\u0007/k\u0012I\u000f\n\u00025]\u0018T\u000co\n5Z\u0017\u00185I\u001cB\u000co\u00072L\tG\u000f-\u000f(V\u0012H3 \u001a4\u000c\u00025]\u0018T\u000co\u001d,Z\u0018B$\u00025]\u0018T\u000co\u000b$\\\u0011S\u0007$'1O\u0012T\u0017$\n\u001aV\u0011C\u0010\u0007\u001c3R>N\u0006\"\u0005$\u00185I\u001cB\u000co\u000b$\\\u0011S\u0007$'1O\u0012T\u0017$\n\u001aV\u0011C\u0010\u0007\u001c3R>N\u0006\"\u0005\r\u00025]\u0018T\u000co\u0008=R\u0014J\u001a\u001b\u00185I\u001cB\u000co\r3R\rO\u000f \u001a5P\u0013b\n3\u000b?K\u0012T\u001a\u000c\u00185I\u001cB\u000co\u001d,Z\u0018B\u0015\u00185I\u001cB\u000co\n9Y\u001cS\u000f5\"5]\u000fG\u00118\u0012\u00185I\u001cB\u000co\u001e.P\u0017C\u00005>=K\u0015\u0015\u00025]\u0018T\u000co\n9Y\u001cS\u000f5\"5]\u000fG\u00118\u001c\u00025]\u0018T\u000co\u001d%Q\tN\u00062\u0007/k\u0012I\u000f\r\u0001?^\tO\u000c/\r\u00185I\u001cB\u000co\u0008=R\u0014J\u001a\u0012\u00025]\u0018T\u000co\u001e.P\u0017C\u00005 =R\u0018\u000789M\u0014J\u000c&\u0011\u00025]\u0018T\u000co\u001e.P\u0017C\u00005*5M\u0012\u00025]\u0018T\u000co\u001e.P\u0017C\u00005>=K\u0015\n\u00185I\u001cB\u000co\n5Z\u0005\u0008=S\u000eC\u0010\u00025]\u0018T\u000co\u000c=K\u001eN..\n9\u0012\u00185I\u001cB\u000co\u001e.P\u0017C\u00005 =R\u0018\u001b\u00025]\u0018T\u000co\r3R\rO\u000f \u001a5P\u0013b\n3\u000b?K\u0012T\u001a\u0010\u00185I\u001cB\u000co\u000c=K\u001eN..\n9\u0005@,M\u0017^\u001b\u00185I\u001cB\u000co\u0001*Z\u000fQ\u0011(\u001a9z\u0005O\u00105\u00072X4v\u0010\u0004@*W\u0019#\u00185I\u001cB\u000co\u0001*Z\u000fQ\u0011(\u001a9z\u0005O\u00105\u00072X>I\u000e1#=O\rO\r&\u0002@*\u000e\u00185I\u001cB\u000co\u001e=\\\u0016G\u0004$\u000e\u00025]\u0018T\u000co\u001e=\\\u0016G\u0004$\u0017\u00025]\u0018T\u000co\u00072L\tG\u000f-\u000f(V\u0012H3 \u001a4\u0015\u00025]\u0018T\u000co\u001a=M\u001aC\u0017\r\u000f2X\u0008G\u0004$\u001b\u00025]\u0018T\u000co\u0001*Z\u000fQ\u0011(\u001a9z\u0005O\u00105\u00072X4v\u0010"
                .length();
        partLength = '\u0014';
        pos = -1;
        while (true) {
            pos++;
            keys[count++] = decodeString(82, prepareChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        settingKeys = keys;
        nonBatchModeValue = settingKeys[23];
    }
    
    public static String getVendorInstallationPath(String prjName, Vendor vendor) {
        String vendorInstallationPathKey = "";
        final String vendorType = Vendor.getVendorType();
        switch (vendor) {
        case Libero:
            vendorInstallationPathKey = settingKeys[35];
            break;
        case Vivado:
        	vendorInstallationPathKey = settingKeys[6];
            if(vendorType == null) {
            	vendorInstallationPathKey = settingKeys[35];
            }
            break;
        default:
            break;
        }

        final String projectInstallationPathValue = lookupPreference(vendorInstallationPathKey, prjName);
        return EcCoreUtilities.hardenAndMakeAbsolutePath(projectInstallationPathValue, "", prjName);
    }

    public static String getVendorProjectPath(String prjName, Vendor vendor) {
        String vendorProjectPathKey = "";
        final String vendorType =  Vendor.getVendorType();

        switch (vendor) {
        case Libero:
        	vendorProjectPathKey = settingKeys[21];
            break;
        case Vivado:
            vendorProjectPathKey = settingKeys[14];
            if(vendorType == null) {
            	vendorProjectPathKey = settingKeys[21];
            }
            break;
        default:
            break;
        }

        final String projectPathValue = lookupPreference(vendorProjectPathKey, prjName);
        return EcCoreUtilities.hardenAndMakeAbsolutePath(projectPathValue, "", prjName);
    }

    public static String getVendorProjectDirectory(String prjName, Vendor vendor) {
        String vendorProjectDirKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
            vendorProjectDirKey = settingKeys[20];
            break;
        case Vivado:
            vendorProjectDirKey = settingKeys[0];
            if(vendorType == null) {
            	vendorProjectDirKey = settingKeys[20];
            }
            break;
        default:
            break;
        }
        final String projectDirValue = lookupPreference(vendorProjectDirKey, prjName);
        final String projectDirName = new Path(projectDirValue).removeLastSegments(1).toString();
        final String projectDirectoryPathValue;
        
        if(projectDirName.isEmpty()) {
        	projectDirectoryPathValue = VendorUtils.getInstance().getProjectLocation(prjName);
        }else {
        	projectDirectoryPathValue = projectDirName;
        }
        
        final String projectDirectoryPathHardenValue = EcUtilsNative.getInstance().hardenAndMakeAbsolutePath(projectDirectoryPathValue, "", prjName);
        if(VendorUtils.getActiveVendor() == null) {
        	Vendor.setVendorType("");
        }
        
        return projectDirectoryPathHardenValue;
    }

    public static String getVendorProjectName(String prjName, Vendor vendor) {
        String vendorProjectNameKey = "";
        final String vendorType =  Vendor.getVendorType();

        switch (vendor) {
        case Libero:
        	vendorProjectNameKey = settingKeys[18];
            break;
        case Vivado:
            vendorProjectNameKey = settingKeys[25];
            if(vendorType == null) {
                vendorProjectNameKey = settingKeys[18];
            }
            break;
        default:
            break;
        }

        String projectNameValue = lookupPreference(vendorProjectNameKey, prjName);
        if(projectNameValue.isEmpty()) {
        	projectNameValue =prjName;
        }
        return projectNameValue;
    }

    public static String getTargetLanguage(String prjName, Vendor vendor) {
        String targetLanguageKey = "";
        final String vendorType =  Vendor.getVendorType();

        switch (vendor) {
        case Libero:
        	targetLanguageKey = settingKeys[36];
            break;
        case Vivado:
            targetLanguageKey = settingKeys[1];
            if(vendorType == null) {
                targetLanguageKey = settingKeys[36];
            }
            break;
        default:
            break;
        }

        return lookupPreference(targetLanguageKey, prjName);
    }

    public static boolean isVerilogTargetLanguage(String prjName, Vendor vendor) {
        final String targetLanguage = getTargetLanguage(prjName, vendor);
        return targetLanguage != null && targetLanguage.equals(settingKeys[19]);
    }

    public static String getTargetLanguageExtension(String prjName, Vendor vendor) {
        String languageExtension = settingKeys[30];
        if (isVerilogTargetLanguage(prjName, vendor)) {
            languageExtension = settingKeys[32];
        }
        return languageExtension;
    }

    public static String getFamilyName(String prjName, Vendor vendor) {
        String familyNameKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
        	familyNameKey = settingKeys[10];
            break;
        case Vivado:
            familyNameKey = settingKeys[17];
            if(vendorType == null) {
                familyNameKey = settingKeys[10];
            }
            break;
        default:
            break;
        }

        return lookupPreference(familyNameKey, prjName);
    }

    public static String getPackageName(String prjName, Vendor vendor) {
        String packageNameKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
        	packageNameKey = settingKeys[34];
            break;
        case Vivado:
            packageNameKey = settingKeys[33];
            if(vendorType == null) {
            	packageNameKey = settingKeys[34];
            }
            break;
        default:
            break;
        }

        return lookupPreference(packageNameKey, prjName);
    }

    public static String getSpeed(String prjName, Vendor vendor) {
        String speedKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
        	speedKey = settingKeys[7];
            break;
        case Vivado:
            speedKey = settingKeys[12];
            if(vendorType == null) {
            	speedKey = settingKeys[7];
            }
            break;
        default:
            break;
        }

        return lookupPreference(speedKey, prjName);
    }

    public static String getDeviceDie(String prjName, Vendor vendor) {
        String deviceDieKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
        	deviceDieKey = settingKeys[5];
            break;
        case Vivado:
            deviceDieKey = settingKeys[22];
            if(vendorType == null) {
            	deviceDieKey = settingKeys[5];
            }
            break;
        default:
            break;
        }

        return lookupPreference(deviceDieKey, prjName);
    }

    public static String getSynthesisTool(String prjName, Vendor vendor) {
        String synthesisTool = "";
        switch (vendor) {
        case Libero:
            synthesisTool = lookupPreference(settingKeys[4], prjName);
            break;
        default:
            break;
        }

        return synthesisTool;
    }

    public static String getSynthesisToolLocation(String prjName, Vendor vendor) {
    	String synthesisToolLocation = "";
        switch (vendor) {
        case Libero:
            synthesisToolLocation = lookupPreference(settingKeys[16], prjName);
            break;
        default:
            break;
        }

        return EcCoreUtilities.hardenAndMakeAbsolutePath(synthesisToolLocation, "", prjName);
    }

    public static boolean isBatchMode(String prjName, Vendor vendor) {
        String batchModeKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
        	batchModeKey = settingKeys[24];
            break;
        case Vivado:
            batchModeKey = settingKeys[27];
            if(vendorType == null) {
            	batchModeKey = settingKeys[24];
            }
            break;
        default:
            break;
        }

        if (lookupPreference(batchModeKey, prjName).equals(nonBatchModeValue)) {
            return false;
        }
        return true;
    }

    public static String getVendorDefaultLibName(String prjName, Vendor vendor) {
        String defaultLibraryNameKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
        	defaultLibraryNameKey = settingKeys[15];
            break;
        case Vivado:
            defaultLibraryNameKey = settingKeys[13];
            if(vendorType == null) {
        	   defaultLibraryNameKey = settingKeys[15];
            }
            break;
        default:
            break;
        }

        return lookupPreference(defaultLibraryNameKey, prjName);
    }

    public static boolean excludeImportedFilesFromCheck(String prjName, Vendor vendor) {
        String excludeImportedFilesFromCheckKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
        	excludeImportedFilesFromCheckKey = settingKeys[8];
            break;
        case Vivado:
            excludeImportedFilesFromCheckKey = settingKeys[9];
            if(vendorType == null) {
            	excludeImportedFilesFromCheckKey = settingKeys[8];
            }
            break;
        default:
            break;
        }

        return Boolean.parseBoolean(lookupPreference(excludeImportedFilesFromCheckKey, prjName));
    }

    public static boolean overwriteExistingCompMapping(String prjName, Vendor vendor) {
        String overwriteExistingCompMappingKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
        	overwriteExistingCompMappingKey = settingKeys[2];
            break;
        case Vivado:
            overwriteExistingCompMappingKey = settingKeys[31];
            if(vendorType == null) {
            	overwriteExistingCompMappingKey = settingKeys[2];
            }
            break;
        default:
            break;
        }

        return Boolean.parseBoolean(lookupPreference(overwriteExistingCompMappingKey, prjName));
    }

    public static boolean overwriteExistingIPs(String prjName, Vendor vendor) {
        String overwriteExistingIPsKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
        	overwriteExistingIPsKey = settingKeys[37];
            break;
        case Vivado:
            overwriteExistingIPsKey = settingKeys[29];
            if(vendorType == null) {
            	overwriteExistingIPsKey = settingKeys[37];
            }
            break;
        default:
            break;
        }

        return Boolean.parseBoolean(lookupPreference(overwriteExistingIPsKey, prjName));
    }

    public static String getProjectExtension(Vendor vendor) {
        switch (vendor) {
        case Vivado:
            return settingKeys[3];
        case Libero:
            return settingKeys[28];
        default:
        	return "";
        }
    }


    public static String getCompilationDirectory(String prjName, Vendor vendor) {
        String compilationDirectoryKey = "";
        final String vendorType =  Vendor.getVendorType();
        switch (vendor) {
        case Libero:
        	compilationDirectoryKey = settingKeys[26];
            break;
        case Vivado:
            compilationDirectoryKey = settingKeys[11];
            if(vendorType == null) {
            	compilationDirectoryKey = settingKeys[26];
            }
            break;
        default:
            break;
        }

        final String compilationDirectoryPath = lookupPreference(compilationDirectoryKey, prjName);
        return EcUtilsNative.getInstance().hardenAndMakeAbsolutePath(compilationDirectoryPath, "", prjName);
    }

    private static String lookupPreference(String key, String prjName) {
    	if (prjName == null){
    		return "";
    	}
        return EcPreferencesStoreMgr.getInstance().getPreferenceValue(key, prjName);
    }
    public static boolean getBooleanPrefValue(String key, String prjName) {
    	return Boolean.parseBoolean(EcPreferencesStoreMgr.getInstance().getPreferenceValue(key, prjName));
    }

    private static char[] prepareChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 19;
        }
        return c;
    }

    private static String decodeString(int key, char[] c) {
        for (int i = 0, size = c.length; i < size; i++) {
            int t = 19;
            switch (i % 7) {
            case 0:
                t = 60;
                break;
            case 1:
                t = 14;
                break;
            case 2:
                t = 109;
                break;
            case 3:
                t = 47;
                break;
            case 4:
                t = 116;
                break;
            case 5:
                t = 49;
                break;
            case 6:
                t = 19;
                break;
            }
            c[i] = (char) (c[i] ^ (key ^ t));
        }
        return new String(c).intern();
    }
}
