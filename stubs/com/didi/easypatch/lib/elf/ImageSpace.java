/*
 * Stand-in for the hot-patch SDK's ART image reader (com.didi.easypatch.lib.elf.ImageSpace): it would read the
 * dex2oat command line out of an oat file; there is none here, so the answer is empty.
 */
package com.didi.easypatch.lib.elf;

import java.io.File;

public class ImageSpace {
    public static String getDex2OatCmdLine(File oatFile) {
        return "";
    }
}
