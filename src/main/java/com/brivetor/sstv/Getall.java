/*
 * Downloads the full catalog for a session and rebuilds the local database from it before moving
 * to the next screen. onCreate recreates the tables, starts a once-a-second progress poll and runs
 * ServerFetchTask, which fetches an encrypted answer, decrypts it and lets Process_Answer fill ten
 * sections through the insert methods. Each task's onPostExecute starts the next: EpgFetchTask
 * inserts guide data line by line, then DatabaseSaveTask builds views, saves preferences and picks
 * Choose_slider or Login from the completion flags. The insert methods share db, the parsed data
 * object and the counters that updateProgress reads.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Getall extends Activity {
	Handler handler;
	Runnable progressRunnable;
	/**
	 * Denominator for the bar: ten, one per section that Process_Answer inserts, so each success
	 * moves the bar by ten percent.
	 */
	int totalSteps = 10; 
	/**
	 * Raised only by a successful insert, always together with successCount, so the two hold the
	 * same value; updateProgress turns it into the percentage.
	 */
	int doneCount = 0;
	static String activeCode;
	static String uid;
	static String serial;
	/**
	 * json is the whole decrypted answer and data is its first "data" element; every insert method
	 * reads its section from data, so Process_Answer must set it first.
	 */
	JSONObject json,data;
	JSONArray json_API;
	IptvDatabaseHelper db;
	static String serverVersion,webServerUrl,msg,epgUrl;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	boolean finished;
	Global globalApp;
	static String model;
	String sessionUrl;
	ProgressBar progressBar;
	TextView percentageText;
	String encryptionKey; 
	int successCount = 0;
	String forceUpdate;
	int refreshIntervalMs = 1000;
	/**
	 * Completion flags: DatabaseSaveTask goes to Choose_slider only when all of these, epgDone and
	 * finished are true, and otherwise sends the user back to Login.
	 */
	boolean iptvDone, moviesBaseDone, seriesBaseDone, radioBaseDone;
	boolean iptvChannelsDone, moviesDone, seriesDone, urlsDone, categoriesDone, epgDone;
	boolean radioDone = false;

    
// CHECK API CALL ANSWER ... PROCESS IF VALID VALUES
	private void Process_Answer(String Answer){
		// A null answer changes nothing, so every flag stays false and DatabaseSaveTask later
		// takes the Login route.
		if (Answer!=null){ //Valid answer
			try {
				json = new JSONObject(Answer); 			
	 				// Only the first element of the "data" array is read; a missing key or an
	 				// empty array throws JSONException here, before any insert runs.
	 				json_API = json.getJSONArray("data"); 	
					data = json_API.getJSONObject(0); 
					
					// Each insert catches its own JSONException, so the flag after it is set even
					// when that section was absent or its insert failed; these flags record that
					// this point was reached, while successCount records the inserts that
					// succeeded.
					insertIptv();
					iptvDone = true;
					insertMovies();
					moviesBaseDone = true;
					insertSeriesBase();
					seriesBaseDone = true;
					insertIptvChannels();
					iptvChannelsDone = true;
					insertMovieList();
					moviesDone = true;
					insertSeriesList();
					seriesDone = true;
					insertUrls();
					urlsDone = true;
					insertCategories();
					categoriesDone = true;
					insertRadio();
					radioBaseDone = true;
					insertRadioList();
					radioDone = true;
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}
	
	
	/**
	 * Turns pairs of hex digits into bytes, high nibble first: "1f" gives (1 << 4) + 15 = 31. The
	 * input must have even length; an odd length makes charAt(i+1) throw at the last pair.
	 */
	public static byte[] hexToBytes(String hex) {
	    int len = hex.length();
	    byte[] bytes = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	    	bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
	    			+ Character.digit(hex.charAt(i+1), 16));
	    }
	    return bytes;
	}

	 
		/**
		 * Same pattern as every insert below: read one array from data, hand it to the db helper,
		 * and on a true result log and advance both counters; a false result only logs, and a
		 * missing key is printed and skipped.
		 */
		private void insertIptv() {
			try {
			   JSONArray iptvArray = data.getJSONArray("b_iptv");
			   if (db.insertIptvs(iptvArray)) {
			        Log.v("database_getALL_insert", "b_iptv_insertion sucess !!");
		            doneCount++;
		            successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "b_iptv_insertion failed !!");
			    }
			   iptvDone = true;
			} catch (JSONException e) {
			   e.printStackTrace();
			}
		} 
		
		private void insertMovies() {
			try {
			   JSONArray movArray = data.getJSONArray("b_mov");	
			   if (db.insertMovies(movArray)) {
			        Log.v("database_getALL_insert", "b_mov_insertion sucess !!");
		            doneCount++;
		            successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "b_mov_insertion failed !!");
			    }
			   moviesBaseDone = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		private void insertRadio() {
			try {
			   JSONArray radArray = data.getJSONArray("b_rad");	
			   if (db.insertRadios(radArray)) {
			        Log.v("database_getALL_insert", "b_rad_insertion sucess !!");
		            doneCount++;
		            successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "b_rad_insertion failed !!");
			    }
			   radioBaseDone = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		private void insertSeriesBase() {
		    try {
			   JSONArray serArray = data.getJSONArray("b_ser");	
			   if (db.insertSeries(serArray)) {
			        Log.v("database_getALL_insert", "b_ser_insertion sucess !!");
		            doneCount++;
		            successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "b_ser_insertion failed !!");
			    }
			   seriesBaseDone = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		
		private void insertIptvChannels() {
			try {
			   JSONArray cIptvArray = data.getJSONArray("c_iptv");	
			   if (db.insertChannels(cIptvArray)) {
			        Log.v("database_getALL_insert", "c_iptv_insertion sucess !!");
		            doneCount++;
		            successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "c_iptv_insertion failed !!");
			    }
			   iptvChannelsDone = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
			
		
		private void insertMovieList() {
			try {
			   JSONArray cMovieArray = data.getJSONArray("c_movie"); 
			   if (db.insertMovieDetails(cMovieArray)) {
			        Log.v("database_getALL_insert", "c_movie_insertion sucess !!");
		            doneCount++;
		            successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "c_movie_insertion failed !!");
			    }
			   moviesDone = true;
			   // Runs whether or not the insert succeeded, saving the highest movie id now in the
			   // database under "id_m"; commit writes synchronously on this thread.
			   editor=prefs.edit();
	            editor.putString("id_m", String.valueOf(db.getMaxMovieId()));
	            editor.commit();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		private void insertRadioList() {
			try {
			   JSONArray cRadioArray = data.getJSONArray("c_rad"); 
			   if (db.insertRadioStations(cRadioArray)) {
			        Log.v("database_getALL_insert", "c_rad_insertion sucess !!");
		            doneCount++;
		            successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "c_rad_insertion failed !!");
			    }
			   radioDone = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 

		
		private void insertSeriesList() {
		    try {
			   JSONArray cSeriesArray = data.getJSONArray("c_ser"); 
			   if (db.insertSeriesDetails(cSeriesArray)) {
			        Log.v("database_getALL_insert", "c_ser_insertion sucess !!");
		            doneCount++;
		            successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "c_ser_insertion failed !!");
			    }
			   seriesDone = true;
			   // As for movies, the highest series id is stored under "id_s" after the insert,
			   // successful or not.
			   editor=prefs.edit();
	            editor.putString("id_s", String.valueOf(db.getMaxSeriesId()));
	            editor.commit();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		private void insertCategories() {
		    try {
			   JSONArray catArray = data.getJSONArray("category"); 
			   if (db.insertCategories(catArray)) {
			        Log.v("database_getALL_insert", "category_insertion sucess !!");
		            doneCount++;
		            successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "category_insertion failed !!");
			    }
			   categoriesDone = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		/**
		 * Called by EpgFetchTask once per parsed line, so doneCount and successCount rise once for
		 * every line whose insert succeeds, not once for the whole guide. Any exception is caught
		 * here.
		 */
		private void insertEpg(JSONArray arr) {
		    try {
			   if (db.insertEpgs(arr)) {
			        Log.v("database_getALL_insert", "epg_insertion sucess !!");
			        doneCount++;
			        successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "epg_insertion failed !!");
			    }
			   epgDone = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
		private void insertUrls() {
		    try {
			   JSONArray urlArray = data.getJSONArray("url"); 
			   if (db.insertUrls(urlArray)) {
			        Log.v("database_getALL_insert", "url_insertion sucess !!");
		            doneCount++;
		            successCount++;
			    } else {
			    	Log.v("database_getALL_insert", "url_insertion failed !!");
			    }
			   urlsDone = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		 /**
		  * Returns the MD5 of s as 32 lowercase hex characters, taking the bytes in the platform
		  * default charset; if MD5 is unavailable it prints the error and returns an empty string.
		  */
		 public final static String md5(final String s) {
			    try {
			        MessageDigest digest = MessageDigest.getInstance("MD5");
			        digest.update(s.getBytes());
			        byte messageDigest[] = digest.digest();
//					Create Hex String
			        StringBuilder hexString = new StringBuilder();
			        for (byte aMessageDigest : messageDigest) {
			            String h = Integer.toHexString(0xFF & aMessageDigest);
			            while (h.length() < 2)
			                h = "0" + h;
			            hexString.append(h);
			        }
			        return hexString.toString();
			    } catch (NoSuchAlgorithmException e) {
			    	e.printStackTrace();
			    }
			    return "";
			}
		 
			/**
			 * Hashes the passphrase's UTF-8 bytes with SHA-256 and uses the 32-byte digest as the
			 * AES key, so the key is 256 bits; the hex round trip through hexToBytes yields the
			 * same 32 bytes, and any failure is rethrown unchecked.
			 */
			public static SecretKey deriveAesKey(String passphrase) {
			    try {
			        MessageDigest sha = MessageDigest.getInstance("SHA-256");
			        byte[] digest = sha.digest(passphrase.getBytes("UTF-8"));
			        StringBuffer hexString = new StringBuffer();
			        for (int i=0;i<digest.length;i++) {
			            String hex=Integer.toHexString(0xff & digest[i]);
			            if(hex.length()==1) hexString.append('0');
			            hexString.append(hex);
			        }
			        return new SecretKeySpec(hexToBytes(hexString.toString()), "AES");
			    } catch(Exception ex) {
			        throw new RuntimeException(ex);
			    }
			}
	     
	    public String readStream(InputStream is) {
	          
	        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	        String response = ""; 
	        try {
				String line;
				while ((line = rd.readLine()) != null) { 
				    // readLine strips line ends and nothing is put back, so a Base64 body split
				    // over several lines is rejoined as one string.
				    response += line;
				} 
				is.close();
			} catch (Exception e) {
				// An answer broken off midway is no answer; the stream is still closed
				response = "";
				try {
					is.close();
				} catch (IOException closeEx) {
				}
			}
	        return response;
	    }
	    
	
		public String decrypt(String outputString) throws 
		InvalidAlgorithmParameterException, 
		InvalidKeyException, 
		NoSuchAlgorithmException, 
		BadPaddingException, 
		IllegalBlockSizeException, 
		NoSuchPaddingException 
		{	
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Key from the passphrase, IV from md5(uid) turned into 16 bytes, the AES block size
			// CBC needs; the answer must have been encrypted with the same passphrase and uid to
			// come out intact.
			cipher.init(Cipher.DECRYPT_MODE, deriveAesKey(encryptionKey), new IvParameterSpec(hexToBytes(md5(uid))));
			// The body is Base64 text; decoding or padding failures throw, and onProgressUpdate
			// catches them, leaving every flag false.
			byte[] plainText = cipher.doFinal(Base64.decode(outputString, Base64.DEFAULT));
			return new String(plainText);
		} 


	@Override   
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState); 
	        // Hides status and navigation bars in sticky immersive mode; the screen is also kept
	        // on so the device does not sleep during a long download.
	        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                | View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); 
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        setContentView(R.layout.db_getall); 
	        progressBar = (ProgressBar) findViewById(R.id.progressBar_process); 
	        percentageText = findViewById(R.id.percentage_process);
	        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE); 
	        forceUpdate=prefs.getString("FORCE_UPDATE", "0");
	        Intent i = getIntent();
	        // The launch intent must carry these extras; getExtras() returning null here would
	        // throw before anything is downloaded.
	        activeCode = i.getExtras().getString("ACTIVECODE"); 
	        uid = i.getExtras().getString("UID");
	        serial = i.getExtras().getString("SERIAL");
	        model = i.getExtras().getString("MODEL"); 
			msg = i.getExtras().getString("MSG"); 
			serverVersion = i.getExtras().getString("VS"); 
			webServerUrl = i.getExtras().getString("WS"); 
			epgUrl = i.getExtras().getString("EPG");
	        globalApp = (Global) getApplicationContext();
	        encryptionKey=globalApp.getPassphrase();
	        db = new IptvDatabaseHelper(Getall.this);

			// An empty VS extra skips the download and goes straight to Choose_slider with the
			// session values; a null VS would throw here.
			if (serverVersion.equals("")){ //Session expired
		            Intent iact = new Intent(Getall.this, Choose_slider.class);
		            iact.putExtra("ACTIVECODE",activeCode);
					iact.putExtra("UID",uid); 
					iact.putExtra("SERIAL",serial);
					iact.putExtra("MODEL",model);
					iact.putExtra("MSG",msg);
		            startActivity(iact);
		            finish();
			}
			else{ 
		    // Polls updateProgress every refreshIntervalMs on the main thread; the runnable
		    // reposts itself until onStop removes it.
		    handler = new Handler();
		    progressRunnable = new Runnable() {
		        @Override
		        public void run() {
		        	updateProgress();  
		            handler.postDelayed(this, refreshIntervalMs);  
		        }
		    };
		    handler.postDelayed(progressRunnable, refreshIntervalMs);
			try { 
					// Whatever FORCE_UPDATE holds, the tables are dropped and then recreated
					// through onCreate, so every run starts from an empty database; a failure is
					// only logged.
					if (forceUpdate.equals("0")) {
						db.dropTables(db.getWritableDatabase());
				   } 
	    	  else {
	    		  db.dropTables(db.getWritableDatabase());
	    	  }
				
				db.onCreate(db.getWritableDatabase());
				
					} catch (Exception e) {
					Log.e("error_deleting", e.getLocalizedMessage());
					}
			sessionUrl=webServerUrl+"?login="+activeCode+"&uid="+uid;
			// Starts the chain ServerFetchTask, EpgFetchTask, DatabaseSaveTask; each is launched
			// from the previous one's onPostExecute, so they run strictly in that order.
			new ServerFetchTask().execute(sessionUrl);
		   }
		}
	
	@Override  
    protected void onStop() { 
        super.onStop(); 
        // The handler only exists once the download has been started
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }
	
	public void updateProgress() {
		try {
			// Computed in int arithmetic, then widened: with doneCount 7, 7 * 100 / 10 = 70, shown
			// as "70.0 %    (7/10)".
			double percentage = (doneCount * 100) / totalSteps;
			percentageText.setText(percentage+" %"+"    "+"("+successCount+"/10)");
			progressBar.setProgress((int) percentage); 
	    }
		catch (Exception ex)
			{
			Log.e("divide", ex.getLocalizedMessage());
			}
	}
	
	/**
	 * Fetches the session URL and decrypts and stores the answer inside doInBackground; it returns
	 * nothing, and its onPostExecute only starts the EPG download.
	 */
	public class ServerFetchTask extends AsyncTask<String, String, String> {
	    @SuppressWarnings("deprecation")
		@Override
	    protected String doInBackground(String... url) {
			try {
	        HttpClient httpClient = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(url[0]);
	        // The response body stream is read fully by readStream; any network or HTTP error
	        // lands in the catch and leaves all flags false.
	        InputStream is = httpClient.execute(httpGet).getEntity().getContent();
			String response = "";
			if (is!=null){
			response = readStream(is);
				}
			 
			onProgressUpdate(response); // decrypts and stores the answer here, off the UI thread
			} catch (Exception e) {
			Log.v("background_probleme",String.valueOf(e));
	        }  
	    return null;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	try { 
				 // The EPG download runs whether or not the catalog loaded; the outcome is judged
				 // later from the flags in DatabaseSaveTask.
				 new EpgFetchTask().execute(epgUrl);  
				} 
				catch (Exception e) { 
				// Reached only if starting the EPG task throws: the user is sent on to
				// Choose_slider without the remaining steps.
				Intent iact = new Intent(Getall.this, Choose_slider.class); 
                 iact.putExtra("ACTIVECODE",activeCode);
				 iact.putExtra("UID",uid); 
				 iact.putExtra("SERIAL",serial);
				 iact.putExtra("MODEL",model);
				 iact.putExtra("MSG",msg); 
				 // finish old activity
	             startActivity(iact);
	             finish(); 
	              Log.v("exception database",e.getLocalizedMessage());
	           } 
	    }
	 
	    @Override
	    protected void onProgressUpdate(String... progress) {
	    	try {  
					// A decryption failure is logged and Process_Answer never runs, so no
					// completion flag is set.
					String decrypted = decrypt(progress[0]);  
					Process_Answer(decrypted);
				}
				catch (Exception ex) {
					try {
					 	ex.printStackTrace();
					 	Log.v("error server", ex.getMessage());
					}
					catch (Exception logEx) {
						logEx.printStackTrace();
					}
				}  
		      }
	        
	    @Override
	    protected void onPreExecute() {
	    		
	        }
	    }
	
	
	/**
	 * Downloads the EPG feed with HttpURLConnection and inserts it as it is read, one JSON object
	 * per line, then starts DatabaseSaveTask.
	 */
	private class EpgFetchTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Set up variables
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			String body = null;
			// Get response
			try {
				URL url = new URL(params[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.connect();
				InputStream inputStream = urlConnection.getInputStream();

				reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer buffer = new StringBuffer();

				String line = null;

				// Each line is a JSON object carrying an "epg" array
				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");

					try {
						// Each line is parsed on its own, so a malformed line, or one without an
						// "epg" array, is logged and skipped while later lines are still read.
						JSONObject jsonObject = new JSONObject(line); 
		            	JSONArray arr = jsonObject.getJSONArray("epg");
		            	insertEpg(arr);
						// Set after any line that parsed, whatever insertEpg returned; if no line
						// parses, epgDone stays false and DatabaseSaveTask takes the Login route.
						epgDone = true;
					} catch (JSONException e) {
						Log.e("FAILED", "Json parsing error: " + e.getMessage());
					}
				} 
				body = buffer.toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Close connection and reader when process is finished
				if(urlConnection != null) urlConnection.disconnect();
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// body holds every line with its newline, or null after a URL or I/O failure; either
			// way onPostExecute starts DatabaseSaveTask.
			return body;
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			try {
				new DatabaseSaveTask().execute();
			} catch (Exception e) {
				Intent iact = new Intent(Getall.this, Choose_slider.class);
				iact.putExtra("ACTIVECODE", activeCode);
				iact.putExtra("UID", uid);
				iact.putExtra("SERIAL", serial);
				iact.putExtra("MODEL", model);
				iact.putExtra("MSG", msg);

				startActivity(iact);
				finish();
				Log.v("exception database", e.getLocalizedMessage());
			}
		}
	}

	
/**
 * Builds the database views once all data is in, then records the session and chooses the next
 * screen.
 */
private class DatabaseSaveTask extends AsyncTask<String, String, String> {
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
	
    @Override
    protected String doInBackground(String... params) {
		try {
			// Runs last in the chain, after the catalog and EPG inserts; any failure creating the
			// views is ignored and does not change the route taken.
			db.createChannelEpgView();
			db.createMovieView();
		} catch (Exception ex) {
		}
		return null;
    }

    @Override
    protected void onPostExecute(String data) {
    	super.onPostExecute(data);
    	finished = true;
		try {
			SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Saved before the check, so even a failed load stores the version and session URL
			// here; the failure branch then removes VS again.
			editor.putString("VS", serverVersion);
			editor.putString("WS", sessionUrl);
			editor.putString("FORCE_UPDATE", "0");
			editor.apply();
			// Every section flag plus epgDone and finished must be true; a failed catalog fetch,
			// or an EPG feed with no parsable line, sends the user to Login instead.
			if (iptvDone && moviesBaseDone && seriesBaseDone && iptvChannelsDone && moviesDone && seriesDone && urlsDone && epgDone && categoriesDone && finished && radioBaseDone && radioDone) {
				onStop();

				Intent iact = new Intent(Getall.this, Choose_slider.class);
				iact.putExtra("ACTIVECODE", activeCode);
				iact.putExtra("UID", uid);
				iact.putExtra("SERIAL", serial);
				iact.putExtra("MODEL", model);
				iact.putExtra("MSG", msg);
				startActivity(iact);
				finish();
			} else {
				onStop();
				// The catalog did not load: no version is kept, so the next entry downloads it again,
				// and Login shows the problem toast
				editor.remove("VS").putString("SERVER_OK", "false").apply();
				Intent iact = new Intent(Getall.this, Login.class);
				iact.putExtra("ACTIVECODE", activeCode);
				iact.putExtra("UID", uid);
				iact.putExtra("SERIAL", serial);
				iact.putExtra("MODEL", model);
				iact.putExtra("MSG", msg);

				startActivity(iact);
				finish();
			}
		} catch (Exception e) {
			// Any exception while saving or routing falls back to Choose_slider, after stopping
			// the polling.
			onStop();
			Intent iact = new Intent(Getall.this, Choose_slider.class);
			iact.putExtra("ACTIVECODE",activeCode);
			iact.putExtra("UID",uid);
			iact.putExtra("SERIAL",serial);
			iact.putExtra("MODEL",model);
			iact.putExtra("MSG",msg);
			startActivity(iact);
			finish();
			Log.v("exception database",e.getLocalizedMessage());
		}
     }

    }
}
