/*
 * Gathers device, account and package facts from Android framework services for the rest of the
 * utilities. getMobileDeviceInfo assembles a multi-line text report from Geo, Build, Connection
 * and Application values. getSystemEmails reads accounts only when permissionIsDeclared finds
 * GET_ACCOUNTS among the manifest's requested permissions, otherwise falling back to
 * TallezaUtilities.getUserEmail. Calls into the JVM go through java.lang.System by full name,
 * because this class's own name System hides it.
 */
package com.talleza.utilities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Patterns;

import com.talleza.utilities.model.GeoIp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Clase de System
 */
public class System {

    /**
     * Obtener información del Teléfono y conexión del usuario
     *
     * @return texto con la información requerida
     */
    public static String getMobileDeviceInfo() {
        GeoIp geo = Geo.getGeoIp();
        StringBuffer sb = new StringBuffer();
        // The geo block is added only when getGeoIp returns non-null; all the lines after it are
        // always appended, each ending in a CRLF pair.
        if ( geo != null ) {
            sb.append( "User country: " + geo.country + " (" + geo.countryCode + ")\r\n" );
            sb.append( "User ISP: " + geo.ispOrg + " (" + geo.isp + ")\r\n" );
            sb.append( "User IP: " + geo.ip + "\r\n" );
        }
        // The full name java.lang.System is required here, since a bare System would resolve to
        // this class.
        sb.append( "Operative System: " + java.lang.System.getProperty( "os.version" ) + "(" + Build.VERSION.INCREMENTAL + ")\r\n" );
        sb.append( "Api Level: " + Build.VERSION.SDK_INT + "\r\n" );
        sb.append( "Device: " + Build.DEVICE + "\r\n" );
        sb.append( "Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")\r\n" );
        sb.append( "Connection: " + Connection.getConnectionType() + "\r\n" );
        sb.append( "App Version: " + Application.getVersionCode() + " ( " + Application.getPackageName() + " )\r\n" );
        return sb.toString();
    }

    /**
     * Saber si un paquete existe en el teléfono.
     *
     * @param uri paquete
     * @return true si esta instalado
     */
    public static Boolean isPackageInstalled( String uri ) {
        PackageManager pm = TallezaUtilities.context.getApplicationContext().getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException for a package that isn't installed,
            // and the empty catch turns that case into the false below.
            pm.getApplicationInfo( uri, 0 );
            return true;
        } catch ( PackageManager.NameNotFoundException e ) {
        }
        return false;
    }

    public static String getUserSystemEmail() {
        return TallezaUtilities.getUserEmail();
    }

    public static boolean permissionIsDeclared( String permission, String labelName ) {

        try {
            // This reads the permissions requested in the manifest, not whether the user has
            // granted them at runtime.
            PackageInfo packageInfo = Application.getPackageManager().getPackageInfo( Application.getPackageName(), PackageManager.GET_PERMISSIONS );
            for ( String p : packageInfo.requestedPermissions ) {
                if ( p.equals( permission ) )
                    return true;
            }
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
        return false;
    }

    public static ArrayList<String> getSystemEmails() {
        ArrayList<String> enableAccountEmails = new ArrayList<>();
        try {
            // An exception thrown anywhere in this block is printed and swallowed, so the list
            // keeps whatever matches were added before it.
            if ( permissionIsDeclared( Manifest.permission.GET_ACCOUNTS, "getSystemEmails" ) ) {
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                AccountManager am = AccountManager.get( TallezaUtilities.context );
                Account[] accounts = am.getAccounts();
                for ( Account account : accounts )
                    if ( emailPattern.matcher( account.name ).matches() )
                        enableAccountEmails.add( account.name );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // When nothing matched or the permission is not requested, the list holds exactly one
        // fallback entry, so callers never get an empty list.
        if ( enableAccountEmails.size() == 0 ) enableAccountEmails.add( TallezaUtilities.getUserEmail() );

        return enableAccountEmails;
    }

    public static String getLauncherActivity( String packageFullName ) {
        Intent mainIntent = new Intent( Intent.ACTION_MAIN, null );
        mainIntent.addCategory( Intent.CATEGORY_LAUNCHER );
        PackageManager pManager = Application.getPackageManager();
        // Only activities that answer MAIN plus LAUNCHER are returned; the first one whose package
        // equals the argument wins, and null means the package has no launcher entry.
        List< ResolveInfo > apps = pManager.queryIntentActivities( mainIntent, 0 );

        for ( ResolveInfo resolveInfo : apps ) {
            if ( resolveInfo.activityInfo.packageName.equals( packageFullName ) ) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    public static void exit( int status ) {
        java.lang.System.exit( status );
    }

    public static long currentTimeMillis() {
        return java.lang.System.currentTimeMillis();
    }
}
