/*
 * Keeps an error log of up to twenty JSON entries in a private app file, written through
 * HRMCommon.EncodeBase64 and read back through DecodeBase64. writeLog(String, String) reads the
 * current array, puts the new entry first and rewrites the whole file through writeLog(String).
 * getLogToSend turns the stored array into numbered text lines. All methods share the static
 * context and the FILENAME file, and they print failures instead of throwing them.
 */
package com.torsavik.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.torsavik.common.HRMCommon;
import com.torsavik.main.HRMApplication;
import com.torsavik.model.MISALog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MISALogManager {

	/**
	 * Read once when the class is loaded; every file call below goes through this context.
	 */
	public static Context context = HRMApplication.getHRMApplicationContext();
	public static final String FILENAME = "HRMLog.txt";
	@SuppressLint("SimpleDateFormat") 
	public static boolean writeLog(String functionName, String sException){
		boolean bolResult = false;
		// Newest entry first; only the 20 that getLogToSend sends are kept. Callers on several
		// threads must not interleave the read and the rewrite of the file.
		synchronized (MISALogManager.class) {
			try {
				// The first entry of a new log has no file to read yet.
				String strLog = context.getFileStreamPath(FILENAME).exists() ? readLog() : "";
				JSONArray oldArr = strLog.length() > 0 ? new JSONArray(strLog) : new JSONArray();
				JSONArray jsonArr = new JSONArray();
				String timeLog = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
				// Each entry is a MISALog turned into JSON by Gson, so getLogToSend can map it
				// back with the same class.
				jsonArr.put(new JSONObject(new Gson().toJson(new MISALog(timeLog, functionName, sException))));
				// With 25 old entries, the new one plus the first 19 old ones make 20, and the
				// other 6 are dropped.
				for (int i = 0; i < oldArr.length() && jsonArr.length() < 20; i++) {
					jsonArr.put(oldArr.get(i));
				}
				writeLog(jsonArr.toString());
				bolResult = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bolResult;
	}

	@SuppressLint("SimpleDateFormat") 
	public static boolean writeLog(String functionName, Exception e){
		return writeLog(functionName, e.toString());
	}

	public static void writeLog(String strLog){
		try {
			// Private mode replaces the file instead of appending, so the string passed in becomes
			// the whole log.
			FileOutputStream fileout= context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			OutputStreamWriter outputWriter=new OutputStreamWriter(fileout);
			outputWriter.write(HRMCommon.EncodeBase64(strLog));
			outputWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readLog(){
		String strLog = "";
		try {
			FileInputStream fileIn=context.openFileInput(FILENAME);
			InputStreamReader InputRead= new InputStreamReader(fileIn);
			char[] inputBuffer= new char[1024];
			String readstring = "";
			int charRead;
			// Reads in 1024-char chunks and decodes only once all the text is joined.
			while ((charRead=InputRead.read(inputBuffer))>0) {
				readstring=String.copyValueOf(inputBuffer,0,charRead);
				strLog += readstring;
			}
			InputRead.close();
			strLog = HRMCommon.DecodeBase64(strLog);
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or decode failure yields "", which writeLog treats as an empty log and
			// getLogToSend treats as nothing to send.
			strLog = "";
		}

		return strLog;
	}


	public static String getLogToSend(){
		// get up to 20 entries from the start of the log to send
		String sLog = "";
		try {
			String strLog = readLog();
			Gson gson = new Gson();
			if(strLog.length() > 0){
				JSONArray jsonArr = new JSONArray(strLog);
				int count = jsonArr.length();
				if(count > 20) count = 20;
				for (int i = 0; i < count ; i++){
					MISALog log = gson.fromJson(jsonArr.getString(i), MISALog.class);
					// Numbering starts at 1, so line "1. " is the newest entry.
					sLog += (i+1) + ". " + log.getTimeLog() + ": " + log.getFunctionName() + ": " + log.getException() + "\n";
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return sLog;
	}

	/**
	 * Writes the given text to MyFiles/MISAHRMlog under external storage, creating the folder if
	 * needed and replacing any earlier file.
	 */
	public static void writeFileToSdCard(String strFileData)
	{
		  try
		  {
			  File sdCard = Environment.getExternalStorageDirectory();
			  File dir = new File(sdCard.getAbsolutePath() + "/MyFiles");
			  dir.mkdirs(); 
			  File file = new File(dir, "MISAHRMlog");
			  FileOutputStream fOut = new FileOutputStream(file);
			  OutputStreamWriter osw = new OutputStreamWriter(fOut); 
			  osw.write(strFileData);
			  osw.flush();
			  osw.close();
		  }
		  catch (FileNotFoundException e) 
		  {
			  e.printStackTrace();
		  }
		  catch (IOException e) 
		  {
			  e.printStackTrace();
		  }
	}
}
