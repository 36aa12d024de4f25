/*
 * Filters directory entries for a file listing. Each name is checked on disk to see whether it is
 * a directory. Directories pass when they are allowed, and files pass only when they are allowed
 * and their extension appears in the accepted list.
 */
package com.talsalia.vmark.util;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

class ExtensionFilter implements FilenameFilter {
    
    private final boolean includeFiles;
    private final boolean includeDirectories;
    /**
     * May hold several extensions in one string, since accept splits it on runs of non-word
     * characters; "png, jpg" accepts png and jpg by exact, case-sensitive match with
     * IO.getExtension.
     */
    private final String extension;
    
    ExtensionFilter(String extension, boolean includeDirectories, boolean includeFiles) {
        this.extension = extension;
        this.includeDirectories = includeDirectories;
        this.includeFiles = includeFiles;
    }
    
    @Override
    public boolean accept(File dir, String name) {
        // The name is resolved against the absolute parent path because the filter receives only
        // the bare entry name.
        boolean directory = Files.isDirectory(Paths.get(dir.getAbsolutePath(), name));
        
        if ((directory && !includeDirectories)
            || (!directory && !includeFiles)
        ) { return false; }
        
        String ext = IO.getExtension(name);
        return directory || !ext.isEmpty() && Arrays.asList(extension.split("\\W+")).contains(ext);
    }
    
}
