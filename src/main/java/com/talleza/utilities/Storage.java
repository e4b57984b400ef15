package com.talleza.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Storage {

    public static String PREFERENCE_KEY = "SHARED_PREFERENCE_STORAGE_PATH";

    /**
     * Get the internal storage path of the actual application
     * @return dir
     */
    public static File getInteralStoragePath() {
        // getDir creates app_foo_cache_foo inside the app data directory if it is missing. Only
        // its path is used, to reach that parent.
        File dir = TallezaUtilities.context.getDir( "foo_cache_foo", Context.MODE_PRIVATE );
        // Cutting the folder name leaves the parent path with a trailing separator, which File
        // drops, so the result is the app data directory.
        return new File( dir.getAbsolutePath().replace( "app_foo_cache_foo", "" ) );
    }


    public static String getExternalStoragePath() {
        File file = new File( Environment.getExternalStorageDirectory() + File.separator );
        String storageDirectory = file.getAbsolutePath();
        Logs.verbose( "Storage", "storageDirectory: " + storageDirectory );
        return storageDirectory;
    }

    /**
     * Obtener el directorio desde las preferencias compartidas, sino obtenerlo del método getExternalStoragePath
     */
    public static File getStorageDirectory( String folderName ) {
        // A saved path takes priority and is used as is for every folderName. The built default
        // ends with a separator.
        String storagePath = Preferences.readSharedPreference( PREFERENCE_KEY, getExternalStoragePath() + File.separator + folderName + File.separator );
        Logs.verbose( "Storage", "storagePath: " + storagePath );
        File directory = new File( storagePath );
        // mkdir creates only the last folder, so the parent must already exist.
        if ( !directory.exists() )
            directory.mkdir();
        return directory;
    }

    /**
     * save the path to getStorageDirectory
     *
     * @param Path the path of the destination directory
     */
    public static void saveStorageDirectory( String Path ) {
        Preferences.writeSharedPreference( PREFERENCE_KEY, Path );

    }

}
