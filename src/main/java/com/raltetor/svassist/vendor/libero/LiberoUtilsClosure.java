/*
 * Imports Libero core IPs and user file lists into a project when run, passing the constructor's
 * data to native project, build-manager and design-checker singletons in a fixed order. External
 * build libraries are created first, only when external names exist, then the core IPs are
 * reordered and added. The external names are merged into the linked set and linked to the default
 * library before user files are imported. Imported files may then be excluded from checks, an
 * environment variable is reset, and a marker is set only in mode 0.
 */
package com.raltetor.svassist.vendor.libero;

import com.raltetor.svassist.core.dll.EcBuildManagerNative;
import com.raltetor.svassist.core.dll.EcDesignCheckerNative;
import com.raltetor.svassist.core.dll.EcUtilsNative;
import com.raltetor.svassist.core.jni.EcProjectNative;
import com.raltetor.svassist.core.utils.EcBuildManager;
import com.raltetor.svassist.vendor.Vendor;
import com.raltetor.svassist.vendor.VendorPreferences;
import com.raltetor.svassist.vendor.VendorUtils;

import java.util.List;
import java.util.Set;

class LiberoUtilsClosure implements Runnable {

    private final String projectName;
    private final List<String> externalLibNames;
    private final List<String> externalLibMapping;
    /**
     * Each two-dimensional array is passed to the native calls as it stands, without being read or
     * checked here.
     */
    private final String[][] ipFilesToAddArray;
    private final String[][] foldersToAddArray;
    private final String[][] doCompileFiles;
    private final String liberoDefaultLibName;
    private final Set<String> linkedLibs;
    private final String[][] userLibFiles;
    private final String[] librariesArray;
    private final String[] ipFoldersPath;
    private final List<String> excludedFiles;

    /**
     * References are stored without copying, so run() adds into the caller's own linkedLibs set.
     */
    LiberoUtilsClosure(List<String> externalLibNames, String projectName, List<String> externalLibMapping,
            String[][] ipFilesToAddArray, String[][] foldersToAddArray,
            String[][] doCompileFiles, String liberoDefaultLibName, Set<String> linkedLibs, String[][] userLibFiles,
            String[] librariesArray, String[] ipFoldersPath, List<String> excludedFiles) {
        super();
        this.externalLibNames = externalLibNames;
        this.projectName = projectName;
        this.externalLibMapping = externalLibMapping;
        this.ipFilesToAddArray = ipFilesToAddArray;
        this.foldersToAddArray = foldersToAddArray;
        this.doCompileFiles = doCompileFiles;
        this.liberoDefaultLibName = liberoDefaultLibName;
        this.linkedLibs = linkedLibs;
        this.userLibFiles = userLibFiles;
        this.librariesArray = librariesArray;
        this.ipFoldersPath = ipFoldersPath;
        this.excludedFiles = excludedFiles;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The mode is read once before any import and is tested only after every native call has
        // finished.
        final int mode = LiberoRunSession.Operation.getMode();
        // Names and mappings become parallel arrays, so entry i of the mapping belongs to entry i
        // of the names.
        if (externalLibNames.size() > 0) {
            Boolean overwriteExistingIPs = VendorPreferences.overwriteExistingIPs(projectName, Vendor.Libero);
            EcBuildManagerNative.getInstance().
                    createNewExternalBuildLibraries(projectName, externalLibNames.toArray(new String[0]), 
                            externalLibMapping.toArray(new String[0]), 
                            overwriteExistingIPs, false, false);
        }
        // Core IPs go in before linking, so the default library exists with its IP files when
        // links are added.
        EcProjectNative.getInstance().reorderAndAddExistingLiberoCoreIPs(projectName, 
                ipFilesToAddArray, foldersToAddArray, 
                doCompileFiles, liberoDefaultLibName);
        // Being a Set, a name already linked is not added twice; two new names grow the set by at
        // most two.
        linkedLibs.addAll(externalLibNames);
        // The default library is linked to every collected library, including the external ones
        // created above.
        EcBuildManager.addLibraryLinkedLibraries(projectName, liberoDefaultLibName, linkedLibs.toArray(new String[0]));
        EcProjectNative.getInstance().importLiberoFileListIntoLibraries(projectName, 
                        userLibFiles, librariesArray, false, ipFoldersPath);

        // exclude files from check
        if (VendorPreferences.excludeImportedFilesFromCheck(projectName, Vendor.Libero))
            EcDesignCheckerNative.getInstance().excludePathFromCheck(projectName, excludedFiles.toArray(new String[excludedFiles.size()]), true);

        // The variable is reset only after every import and exclusion step has returned.
        EcUtilsNative.getInstance().setEnvVarValue(envVarName, "");
        if (mode == 0)
            VendorUtils.setMarker(new VendorUtils[3]);
    }

    private static final String envVarName = decrypt(7, toChars(""));

    /**
     * Copies the string to a new array; for a one-character string the character is first XORed
     * with 0x5f.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, the mask cycling every seven positions; for key 7
     * at index 0 that is 7 ^ 76 = 75. The result is interned.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
