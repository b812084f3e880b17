/*
 * Exposes a native binary-patch routine through static methods. loadNativeLibrary must run before
 * patchFile, which passes the old, new and patch file paths straight to the native applyPatch.
 */
package com.lenovo.bspatch;

import java.io.IOException;

/*
 * Wrapper class of native part of the bspatch JNI
 */
public class Patch {

      // load DSPatch lib
      public static void loadNativeLibrary() {
        System.loadLibrary("DSPatch");
      }

      /**
       * apply patch
       * @throws IOException
       */
      public static void patchFile(String oldFile, String newFile, String patchFile) throws IOException {
        Patch.applyPatch(oldFile, newFile, patchFile);
      }

      private static native int applyPatch(String oldFile, String newFile, String patchFile);
}
