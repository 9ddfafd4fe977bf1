/*
 * Static helpers that query the device: storage and SD card state, network and location settings,
 * package versions, screen metrics, audio mode and SQLite capabilities. Most take a Context to
 * reach a system service, and they do not depend on each other. The exception is the SQLite
 * section, which caches the version string and three feature flags in static fields on first use;
 * the flags are derived from that cached version, so the in-memory database is normally queried
 * only once.
 */
package com.prirara.system;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.WindowManager;

import com.prirara.tools.NotificationTools;
import com.prirara.tools.StringTools;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Information {
   /** Low storage current threshold. */
   private static final long LOW_STORAGE_THRESHOLD = 1024 * 1024 * 10; 
   /**
    * Null until getSQLiteVersion first runs; after that it holds the joined version string and is
    * never recomputed.
    */
   private static String mSQLiteVersion = null;
   /**
    * Tri-state caches shared by the three feature checks below: null means not computed yet,
    * otherwise the stored comparison result.
    */
   private static Boolean mSQLiteSupportsFTS3 = null;
   private static Boolean mSQLiteSupportsFTS4 = null;
   private static Boolean mSQLiteSupportsForeignKeys = null;
   /**
    * Computed once when the class loads and always ends with a slash, so file names can be
    * appended directly.
    */
   private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
   
   public static String getSdcardRoot(){return SDCARD_ROOT;}
   /**
    * Below Honeycomb this returns false without checking. Otherwise it calls
    * Configuration.isLayoutSizeAtLeast through reflection with the extra-large size. Any
    * reflection failure is logged and also yields false.
    */
   public static boolean isTabletDevice(Context activityContext) {
	   boolean device_large = false;
	   if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
		    final Configuration con = activityContext.getResources().getConfiguration();
		    try {
		       Method mIsLayoutSizeAtLeast = con.getClass().getMethod("isLayoutSizeAtLeast", int.class);
		       device_large = (Boolean) mIsLayoutSizeAtLeast.invoke(con, Configuration.SCREENLAYOUT_SIZE_XLARGE); // Configuration.SCREENLAYOUT_SIZE_XLARGE is API >=9
		    } catch (Exception x) {
		    	x.printStackTrace();
		    } 
	   }
	   return device_large;
   }
   /**
    * Passing Integer.MAX_VALUE lists every running service. serviceName must be the fully
    * qualified class name, for example "com.x.MyService", because only getClassName is compared.
    */
   public static boolean isThisServiceRunning(Context c, String serviceName) {
		ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager
	                .getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceName.equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	        return false;
	}
   //dossier prive de l'app dans la SD card
   public static final String getDataSdDirectory(Context context) {
	   // getExternalFilesDir(null) returns the app's own external files directory; when external
	   // storage is unavailable it can return null, and getPath then throws.
	   return context.getExternalFilesDir(null).getPath();
   }
   
   /**
    * get space availible on sdcard/localstorage
    */
   public static long getAvailableStorage() {
		String storageDirectory = Environment.getExternalStorageDirectory().toString();
		long availableSpace = 0L;

		try {
			StatFs stat = new StatFs(storageDirectory);
			// Casting the block count to long before multiplying keeps large cards from
			// overflowing: 3,000,000 blocks times 4096 bytes is 12,288,000,000, beyond the int
			// range.
			availableSpace = (long) stat.getAvailableBlocks()
					* stat.getBlockSize();
		} catch (RuntimeException ex) {
		}
		
		return availableSpace;
   }
   public static boolean checkAvailableStorage() {
		// The threshold is 10 MiB (10,485,760 bytes). A StatFs failure reports 0 available, so
		// this returns false.
		return getAvailableStorage() >= LOW_STORAGE_THRESHOLD;
   }
   public static boolean isSDCardWrittenable(Boolean userCallback, Context c){
	   boolean b = true;
	   String auxSDCardStatus = Environment.getExternalStorageState();

		if (auxSDCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			// carte montée en lecture/écriture : rien à signaler
		} else if (auxSDCardStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			// The read-only state only triggers a warning and leaves b true. The result is false
			// only for the five error states below; mounted, read-only and any untested state,
			// such as checking, return true.
			if(userCallback)NotificationTools.toastl(c,"Warning, the SDCard it's only in read mode.\n" +
					"this does not result in malfunction of the read aplication");
		} else if (auxSDCardStatus.equals(Environment.MEDIA_NOFS)) {
			if(userCallback)NotificationTools.toastl(c,"Error, the SDCard can be used, it has not a corret format or is not formated.");
			b=false;
		} else if (auxSDCardStatus.equals(Environment.MEDIA_REMOVED)) {
			if(userCallback)NotificationTools.toastl(c,"Error, the SDCard is not found, to use the reader you need insert a SDCard on the device.");
			b=false;
		} else if (auxSDCardStatus.equals(Environment.MEDIA_SHARED)) {
			if(userCallback)NotificationTools.toastl(c,"Error, the SDCard is not mounted beacuse is using connected by USB. Plug out and try again.");
			b=false;
		} else if (auxSDCardStatus.equals(Environment.MEDIA_UNMOUNTABLE)) {
			if(userCallback)NotificationTools.toastl(c,"Error, the SDCard cant be mounted.\nThe may be happend when the SDCard is corrupted or crashed.");
			b=false;
		} else if (auxSDCardStatus.equals(Environment.MEDIA_UNMOUNTED)) {
			if(userCallback)NotificationTools.toastl(c,"Error, the SDCArd is on the device but is not mounted.Mount it before use the app.");
			b=false;
		}
	   return b;
   }
   public static ArrayList<String> getMailsUser(Context context) {
		Account[] accounts = AccountManager.get(context).getAccounts();
		ArrayList<String> possibleEmail = new ArrayList<String>();

		for (Account account : accounts) {
			// Every account of every type is collected by name, so the list can hold names that
			// are not mail addresses. The list is empty when there are no accounts.
			possibleEmail.add(account.name);
		}
		return possibleEmail;
   }
   
   /**
    * @return si le wifi ou le reseau de donnée est connecté
    */
   public static boolean isConnected(Context c){
	// Short-circuit evaluation means the mobile network is queried only when Wi-Fi is not
	// connected.
	return (  isWiFiConnected(c) || isMobileNetworkConnected(c) );   
   }
   
   public static boolean isWiFiConnected(Context c){
	    ConnectivityManager connManager = (ConnectivityManager)c.getSystemService(
	      Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // A device without Wi-Fi has no Wi-Fi network info: getNetworkInfo returns null.
	    return mWifi != null && mWifi.isConnected(); 
   }
   
   public static boolean isMobileNetworkConnected(Context c) {
	    ConnectivityManager connManager = (ConnectivityManager)c.getSystemService(
	      Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mMobile =connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    // A device without mobile data has no mobile network info: getNetworkInfo returns null.
	    return mMobile != null && mMobile.isConnected();
   }
   
   //vérifie si la localisation par le réseau est autorisée
   public static boolean isWirelessLocationEnabled(Context context) {

       final String enabledProviders = Settings.Secure.getString(context.getContentResolver(),
               Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

       // The setting is a comma-separated provider list; a null or empty value means no provider
       // is allowed.
       if (TextUtils.isEmpty(enabledProviders)) {
           return false;
       }
      

       final String[] providersList = TextUtils.split(enabledProviders, ",");

       for (String provider : providersList) {
           // Entries must match exactly, because split does not trim: "gps,network" gives true,
           // while "gps" or "gps, network" gives false.
           if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
               return true;
           }
       }

       return false;
   }
   public static InetAddress getBroadcastAddress(Context context) {
	    WifiManager wifi = (WifiManager)  context.getSystemService(Context.WIFI_SERVICE);
	    DhcpInfo dhcp = wifi.getDhcpInfo();

	    int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
	    byte[] quads = new byte[4];
	    for (int k = 0; k < 4; k++)
	      quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
	    InetAddress ip = null;
		try {
			ip = InetAddress.getByAddress(quads);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	    // Null if the address conversion failed.
	    return ip;
  }
   public static String getMonAdresseIP(Context context) {
	    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = wifiMgr.getConnectionInfo(); 
	    int ip = wifiInfo.getIpAddress();
	    return Formatter.formatIpAddress(ip);
   }
   public static String getVersionName(Context c)
   {
	   // Stays "0" if the package lookup fails.
	   String version="0";
       try {
           PackageInfo pi=c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
           version=pi.versionName;
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }
       return version;
   }
   //Get version
   public static int getVersion(Context context)
   {
   int versionnum = 0;
   try {
	   // Gives the same versionCode as getVersionCode; GET_META_DATA only adds metadata to
	   // PackageInfo, and a failed lookup returns 0 without logging.
	   PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	   versionnum = pInfo.versionCode;

   } catch( PackageManager.NameNotFoundException e1 ) { }

   return versionnum;
   }
   public static int getVersionCode(Context c) {
       int v = 0;
       try {
           v = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }
       return v;
   }
   /**
    * get deviceId unique to the device
    * @param c 
    */
   public static  String getdeviceId(Context c){
	 	TelephonyManager mngr = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
	   	// Reading the device id needs the READ_PHONE_STATE permission.
	   	return mngr.getDeviceId(); 
   }
   
   /**
    * get Screen width
    * @param c 
    */
   
   public static  int getScreenWidth(Context c){
	// Display metrics follow the current orientation, so width and height swap when the screen
	// rotates.
	return c.getResources().getDisplayMetrics().widthPixels;  
   }
   /**
    * get Screen Height
    * @param c 
    */
   
   public static  int getScreenHeight(Context c){
	return c.getResources().getDisplayMetrics().heightPixels;  
   }
   
   /**
    * get Screen orientation
    * @param c 
    */
   
   public static  int getScreenOrientation(Context c){
	   // getOrientation returns the display rotation constant (0 to 3), not the portrait or
	   // landscape value from Configuration.
	   return ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
   }
   
   /**
    * get the os version of the device
    */
   public static  int getOSVersion(){
	// Build.VERSION.SDK holds the API level as text, so parsing "8" gives 8.
	return Integer.parseInt(Build.VERSION.SDK);
   }
   
   
   /**
    * controle si l'activity intent est installe sur le terminal
    * @param context 
    * @param intent 
    */
   
   public static boolean isInstalled(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones
		// startActivity could pick; one match is enough for true.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
   
	public static boolean isEmulator() {
		// Only the manufacturer string is checked; any device reporting another value counts as
		// real hardware.
		return Build.MANUFACTURER.equals("unknown");
	}
	
	/**
	 * controle le mode sonore de l'apparel en cours
	 * @param context
	 */
public static int getSoundMode(Context context){
	
        	AudioManager audMangr = (AudioManager) context .getSystemService(Context.AUDIO_SERVICE);
        	int mode=0;
        	// The audio mode maps to 3 for normal, 2 for ringtone and 1 for in call; any other
        	// mode, such as in communication, leaves 0.
        	switch (audMangr.getMode()) {
        		case AudioManager.MODE_NORMAL: 
                      mode=3;
                      break;
        		case AudioManager.MODE_RINGTONE:

                      mode=2;
                      break;
        		case AudioManager.MODE_IN_CALL:

                      mode=1;
                      break;
        	}
        	return mode;
}
/**
 * get the current version of SQLite
 */
public static String getSQLiteVersion(){
	if (mSQLiteVersion == null) {
        
		// An in-memory database needs no file and disappears on close, so querying the version
		// leaves nothing on storage.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(":memory:", null);
        
        Cursor cursor = database.rawQuery("select sqlite_version() AS sqlite_version", null);
        mSQLiteVersion = "";
        while (cursor.moveToNext()) {
            // Each row is prefixed with a dot and the leading dot is then removed, so a single row
            // "3.7.11" gives "3.7.11" and two rows would be joined with a dot.
            mSQLiteVersion += "." + cursor.getString(0);
        }
        if(mSQLiteVersion.startsWith(".")){
        	mSQLiteVersion = mSQLiteVersion.substring(1);
        }
        cursor.close();
        database.close();
	}
	return mSQLiteVersion;
}
public static boolean doesSQLiteSupportFTS3() {
    if (mSQLiteSupportsFTS3 == null) {
    	// Each feature check compares a fixed version (3.4.0 here, 3.7.4 for FTS4, 3.6.19 for
    	// foreign keys) with the cached SQLite version, using "." as the separator. It stores
    	// whether the result is at most 0, so StringTools is consulted once per flag.
    	mSQLiteSupportsFTS3 = StringTools.compareVersion(".", "3.4.0", Information.getSQLiteVersion()) <= 0;
    }
    return mSQLiteSupportsFTS3;
}
public static boolean doesSQLiteSupportFTS4() {
    if (mSQLiteSupportsFTS4 == null) {
    	mSQLiteSupportsFTS4 = StringTools.compareVersion(".", "3.7.4", Information.getSQLiteVersion()) <= 0;
    }
    return mSQLiteSupportsFTS4;
}

public static boolean doesSQLiteSupportsForeignKeys() {
    if (mSQLiteSupportsForeignKeys == null) {
    	mSQLiteSupportsForeignKeys = StringTools.compareVersion(".", "3.6.19", Information.getSQLiteVersion()) <= 0;
    }
    return mSQLiteSupportsForeignKeys;
}
   
}
