/*
 * Gathers the app's shared query pieces: content-provider URIs, loader ids, preference key names
 * and prebuilt argument Bundles. The Bundles hold projection, selection, selection-argument and
 * sort entries under the PROJECT, SELECTION, SELECTIONARGS and ORDER keys, so a loader callback
 * can rebuild a query from one Bundle. The static block fills every final Bundle once, when the
 * class loads. Two helpers, one for the upload folder and one for the device identifier, compute
 * their value on first use and cache it in a static field.
 */
package gh.com.ssaf.result.transmission;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * Constants used in the entire application.
 * It provides the content provider uri for SQLite database
 * access. It also provides keys for storing application
 * information in the shared preference.
 */
public class Constants {
	
	// globally required variables for SQL queries
	public static final String SELECTION = "selection";
	/**
	 * These four strings are key names inside loader argument Bundles, not SQL; FTPCredential uses
	 * the same keys to build its own property query.
	 */
	public static final String ORDER = "order";
	public static final String PROJECT = "project";
	public static final String SELECTIONARGS = "selectionArgs";
	/**
	 * Format template with two %d slots, election first and constituency second; rows whose
	 * election or constituency is null match any value. For example, String.format(CANDIDATURE, 3,
	 * 12) yields "((election=3) OR (election is null)) and ((constituency is null) OR
	 * (constituency=12))".
	 */
	public static final String CANDIDATURE = "((election=%d) OR (election is null)) and " +
											 "((constituency is null) OR (constituency=%d))";
	//uri's
	public static final Uri CANDIDATES_URI = Uri.parse("content://gh.com.ssaf.result.transmission.provider/participant");
	public static final Uri POLITICAL_PARTY_URI = Uri.parse("content://gh.com.ssaf.result.transmission.provider/politicalparty" );
	public static final Uri PARTYPARTICIPANT_URI = Uri.parse("content://gh.com.ssaf.result.transmission.provider/pparticipant");
	public static final Uri POLLINGSTATION_URI = Uri.parse("content://gh.com.ssaf.result.transmission.provider/pollingStation1");
	public static final Uri ELECTION_URI = Uri.parse("content://gh.com.ssaf.result.transmission.provider/election");
	public static final Uri PS_DETAILS_URI = Uri.parse("content://gh.com.ssaf.result.transmission.provider/pollingstation");
	public static final Uri PROPERTY_URI = Uri.parse("content://gh.com.ssaf.result.transmission.provider/property");
	public static final Uri ALL_PARTICIPANT_URI = Uri.parse("content://gh.com.ssaf.result.transmission.provider/allParticipants");
		
	// loader identifiers
	public static final int ELECTION_ID = 0;
	public static final int CANDIDATES_ID = 1;
	public static final int POLLING_STATION_ID = 2;
	public static final int PS_DETAILS_ID = 3;
	public static final int PS_ONLY_ID = 4;
	public static final int PS_FILTER_ID = 5;
	public static final int PROPERTY_ID = 6;
	public static final int ALL_PARTICIPANT_ID = 7;
	
	/**
	 * Unlike the neighbouring keys this one is not final, so any code can reassign it at run time.
	 */
	public static String vNAMESHAREDREGISTER = "Register.Fragment";
	public static final String vPHONENUMBER = "phone.number";
	public static final String vNAME = "name";
	public static final String vPASSWORD = "password", vPOLLINGSTATIONID = "polling.station.id", vPOLLINSTATIONNAME = "polling.station.name";				
	public static final Bundle allAcronymArgs = new Bundle(1);
	/**
	 * Blank finals, each assigned exactly once in the static block below.
	 */
	public static final Bundle candidateArgs;
	public static final Bundle candidateArgs1;
	public static final Bundle ELECTION_ARG;
	public static final Bundle POLLING_STATION_ARGS ;
	/**
	 * PS_PROJECTION[0] is also the sort column for both polling-station argument bundles below.
	 */
	public static final String[] PS_PROJECTION = new String[] {"pollingStationNo", "_id"};
	public static final Bundle POLLINGSTATION_ARGSI;
	public static final Bundle P_STATION_ARGS;
	
	public static String vPHONEIDBYSMS = "ANDROID ID BY SMS", vPHONEIDBYINTERNET= "ANDROID ID BY INTERNET";	
	
	public static final String UPLOAD_FOLDER = "upload_pink_sheet";
	
	static{
		allAcronymArgs.putStringArray(PROJECT, new String[] {"name", "acronym"});
		candidateArgs = new Bundle(4);
		candidateArgs.putStringArray(PROJECT, new String[]{"name", "acronym"});
		candidateArgs.putString(SELECTION, "((election=?) OR (election is null)) and " +
										   "((constituency is null) OR (constituency=?))");
		// A two-slot array of nulls; callers put the election id in slot 0 and the constituency in
		// slot 1, matching the order of the two ? marks.
		candidateArgs.putStringArray(SELECTIONARGS, new String[2]);
		
		candidateArgs1 = new Bundle(2);
		candidateArgs.putStringArray(PROJECT, new String[]{"name", "acronym"});
				
		ELECTION_ARG = new Bundle(3);
		ELECTION_ARG.putStringArray(PROJECT, new String[] {"eID", "name"});
		// Only enabled elections, sorted by eID with the device's localized collation.
		ELECTION_ARG.putString(SELECTION, "enabled=1");
		ELECTION_ARG.putString(ORDER, "eID COLLATE LOCALIZED ASC");
		
		POLLING_STATION_ARGS = new Bundle(3);
		// Looks up one station by exact number; the caller fills the single slot of SELECTIONARGS.
		POLLING_STATION_ARGS.putStringArray(PROJECT, new String[] {"_id", "name", "electoralName", "constituencyNo", "seed", "registered_voters", "constituency"});
		POLLING_STATION_ARGS.putString(SELECTION, "pollingStationNo=?");
		POLLING_STATION_ARGS.putStringArray(SELECTIONARGS, new String[1]);
		
		POLLINGSTATION_ARGSI = new Bundle(3);
		POLLINGSTATION_ARGSI.putStringArray(PROJECT, PS_PROJECTION);
		// Sorts by pollingStationNo, through PS_PROJECTION[0].
		POLLINGSTATION_ARGSI.putString(ORDER, PS_PROJECTION[0]);
		
		P_STATION_ARGS = new Bundle(4);
        P_STATION_ARGS.putStringArray(PROJECT, PS_PROJECTION);
        // LIKE with a caller-supplied pattern; for example "12%" matches every station number that
        // starts with 12.
        P_STATION_ARGS.putString(SELECTION, "pollingStationNo like ?");
        P_STATION_ARGS.putStringArray(SELECTIONARGS, new String[1]);
        P_STATION_ARGS.putString(ORDER, PS_PROJECTION[0]);
	}
	
	/**
	 * Cache for getUploadDirectory; it stays null until the first call.
	 */
	static File upload_dir = null;
	
	/**
	 * On the first call, builds the upload_pink_sheet folder inside the public Pictures directory
	 * and creates it if it is absent; the result of mkdirs is not checked. Later calls return the
	 * cached path.
	 */
	public static File getUploadDirectory() {
		if(upload_dir==null) {
			File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			upload_dir = new File(file, UPLOAD_FOLDER);
			if (!upload_dir.exists()) upload_dir.mkdirs();
		}
		
		return upload_dir.getAbsoluteFile();		
	}

	private static String android_id = null;
	/**
	 * Returns the cached id once it is set. Otherwise it asks TelephonyManager for the device id
	 * and falls back to Settings.Secure.ANDROID_ID when that is null. A null fallback leaves the
	 * cache empty, so the next call tries again.
	 */
	public static String getID(Context context){
		if(android_id!=null) return android_id;
								
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String num = tm.getDeviceId();
		
		if(num==null) android_id =  	Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		else android_id = num;
		
		return android_id;
	}
		
}
