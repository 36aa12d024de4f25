package com.talsalia.vmark.util;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.nio.file.Paths;

class ExtensionFilter implements FilenameFilter {
    
    private final boolean includeFiles;
    private final boolean includeDirectories;
    private final String extension;
    
    ExtensionFilter(String extension, boolean includeDirectories, boolean includeFiles) {
        this.extension = extension;
        this.includeDirectories = includeDirectories;
        this.includeFiles = includeFiles;
    }
    
    @Override
    public boolean accept(File dir, String name) {
        boolean directory = Files.isDirectory(Paths.get(dir.getAbsolutePath(), name));
        
        if ((directory && !includeDirectories)
            || (!directory && !includeFiles)
        ) { return false; }
        
        return directory || extension.contains(IO.getExtension(name));
    }
    
}
