/*
 * Parses one FTP credential string of four "<<"-separated fields (host, port, user, password) and
 * loads every such string from the property table into a static list. When fewer than four fields
 * exist, the getters return null, or 21 for the port. retrieveFTPCredentials passes MainActivity
 * as the loader callbacks and runs the loader's query synchronously on the calling thread. It
 * queries the content resolver directly only when no loader comes back.
 */
package gh.com.ssaf.result.transmission;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.ArrayList;

public class FTPCredential {
	String[] credentials;
	
	FTPCredential(String cred) {
		// A limit of 4 leaves any further "<<" inside the last field: "h<<DEF<<u<<p<<x" splits
		// into "h", "DEF", "u", "p<<x".
		credentials = cred.split("<<", 4);
	}
	
	public String getURI() {
		return credentials.length<4?null:credentials[0];
	}
	
	public int getPort() {
		// "DEF" maps to 21; otherwise Integer.decode also accepts hex, so "0x15" gives 21, and
		// non-numeric text throws NumberFormatException.
		return credentials.length<4?21:credentials[1].equals("DEF")?21:Integer.decode(credentials[1]);
	}
	
	public String getUser() {
		return credentials.length<4?null:credentials[2];
	}
	
	public String getPassword() {
		return credentials.length<4?null:credentials[3];
	}

	/**
	 * Filled by the first successful retrieval and reused after that; a null return leaves it
	 * null, so the next call queries again.
	 */
	public static ArrayList<FTPCredential> ftpCredentials;
	public static ArrayList<FTPCredential> retrieveFTPCredentials(MainActivity mainActivity) {
		if(ftpCredentials!=null) return ftpCredentials;
		
		Bundle args = new Bundle(3);
		args.putStringArray(Constants.PROJECT, new String[] {"value",});
		args.putString(Constants.SELECTION, "key=?");
		args.putStringArray(Constants.SELECTIONARGS, new String[] {"TpUrPtUsrPw"});
		
		CursorLoader cl;
		LoaderManager loaderManager = mainActivity.getSupportLoaderManager();
		Loader<Cursor> loader = loaderManager.getLoader(Constants.PROPERTY_ID);
		
		// An existing loader that is not reset gets restarted with these arguments, and any other
		// case initializes a new one.
		if(loader!=null && !loader.isReset()) cl = (CursorLoader) loaderManager.restartLoader(Constants.PROPERTY_ID, args, mainActivity);
		else						          cl = (CursorLoader) loaderManager.initLoader(Constants.PROPERTY_ID, args, mainActivity); 
			
		// without a loader, access the data base directly
		Cursor cursor = null;
				
		// loadInBackground runs the query right here on the caller's thread rather than
		// asynchronously.
		if(cl!=null) cursor = cl.loadInBackground();
		else {
			cursor = mainActivity.getContentResolver().query(Constants.PROPERTY_URI,
			 		 											new String[] {"value"}, "key=?", new String[] {"TpUrPtUsrPw"},
			 		 											null);			
			// Only this direct-query path returns null for no rows; on the loader path an empty
			// cursor produces and caches an empty list.
			if (cursor == null || cursor.getCount() == 0) return null;
		}
		ftpCredentials = new ArrayList<FTPCredential>(cursor.getCount());
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) 
			ftpCredentials.add(new FTPCredential(cursor.getString(0)));
		cursor.close();
		
		return ftpCredentials;
	}
}
