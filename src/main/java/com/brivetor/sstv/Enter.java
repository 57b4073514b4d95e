/*
 * Reads the session extras, sends them as a query to the activation addresses on a background task
 * and decrypts the Base64 answer with AES-CBC. The key is derived from the app passphrase and the
 * IV from the MD5 of the uid. The JSON data array decides the path: empty means the code is
 * unknown, while a first account has its password and force flag stored in MyPrefs. Failures of
 * network, decryption or parsing all end in serverProblem, which marks SERVER_OK false and returns
 * to Login.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activates the account: asks the primary address (the secondary when the primary cannot be
 * reached) about the code, stores the flags Login reads, then opens Getall when the catalog
 * version changed (or an update is forced) and Choose_slider otherwise. Every path finishes it.
 */
public class Enter extends Activity {
	/**
	 * Static session fields, read again in onPostExecute once the background fetch is done.
	 */
	static String activeCode;
	static String uid;
	static String serial;
	static String model;
	SharedPreferences prefs;
	Global globalApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.db_getall);
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		Intent i = getIntent();
		activeCode = i.getExtras().getString("ACTIVECODE");
		uid = i.getExtras().getString("UID");
		serial = i.getExtras().getString("SERIAL");
		model = i.getExtras().getString("MODEL");
		globalApp = (Global) getApplicationContext();

		// Checked before any request, so without a network no task starts and Login is shown at
		// once.
		if (!NetworkUtil.isInternetAvailable(this)) {
			serverProblem();
			return;
		}
		// The same query is appended to both addresses, which the task tries in this order.
		String query = "?login=" + activeCode + "&uid=" + uid + "&serial=" + serial + "&model=" + model;
		new ActivationTask().execute(globalApp.getPrimaryUrl() + query, globalApp.getSecondaryUrl() + query);
	}

	// No server answered: Login shows the problem toast
	void serverProblem() {
		prefs.edit().putString("SERVER_OK", "false").apply();
		startActivity(new Intent(this, Login.class));
		finish();
	}

	String fetch(String address) throws Exception {
		// Lines are joined with no separator, so the Base64 answer arrives as one string; any
		// failure to connect or read throws to the caller.
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		StringBuilder response = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			response.append(line);
		}
		reader.close();
		return response.toString();
	}

	public class ActivationTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... url) {
			// The secondary address is asked only when the primary cannot be reached
			for (String address : url) {
				try {
					// The first address that answers without throwing wins; its body is returned
					// even if it later fails to decrypt, and the next address is then not tried.
					return fetch(address);
				} catch (Exception e) {
					Log.v("activation_server", address + " : " + e);
				}
			}
			// null only when every address threw; onPostExecute treats it as an unreachable
			// server.
			return null;
		}

		@Override
		protected void onPostExecute(String answer) {
			if (answer == null) {
				serverProblem();
				return;
			}
			try {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				// The IV is the MD5 of uid as hex turned into bytes, so the answer only decrypts
				// for the uid that was sent.
				cipher.init(Cipher.DECRYPT_MODE, Getall.deriveAesKey(globalApp.getPassphrase()), new IvParameterSpec(Getall.hexToBytes(Getall.md5(uid))));
				JSONArray accounts = new JSONObject(new String(cipher.doFinal(Base64.decode(answer, Base64.DEFAULT)))).getJSONArray("data");
				SharedPreferences.Editor editor = prefs.edit();
				// Set before the account check: the server answered, whether or not the code is
				// known.
				editor.putString("SERVER_OK", "true");
				if (accounts.length() == 0) { // unknown code: Login shows the invalid-account toast
					editor.putString("ACCOUNT_VALIDE", "false");
					editor.apply();
					startActivity(new Intent(Enter.this, Login.class));
					finish();
					return;
				}
				// Only the first account of the data array is used.
				JSONObject account = accounts.getJSONObject(0);
				editor.putString("ACCOUNT_VALIDE", "true");
				editor.putString("ACTIVECODE_SHARE", activeCode);
				editor.putString("UID_SHARE", uid);
				editor.putString("STORAGE_PASSWORD", account.getString("password"));
				editor.putString("FORCE_UPDATE", account.getString("f"));
				editor.apply();
				String version = account.getString("vs");
				Intent iact;
				// apply() has already put FORCE_UPDATE in memory, so this read sees the new f
				// value. Example: stored VS "3", answer vs "3" and f "0" opens Choose_slider; vs
				// "4" or f "1" opens Getall. With no VS stored yet, the comparison against null
				// fails and Getall opens.
				if (!version.equals(prefs.getString("VS", null)) || !prefs.getString("FORCE_UPDATE", "0").equals("0")) {
					iact = new Intent(Enter.this, Getall.class);
					iact.putExtra("VS", version);
					iact.putExtra("WS", account.getString("ws"));
					iact.putExtra("EPG", account.getString("epg"));
					iact.putExtra("F", account.getString("f"));
				} else {
					iact = new Intent(Enter.this, Choose_slider.class);
				}
				// Both targets receive the session extras and the server message.
				iact.putExtra("ACTIVECODE", activeCode);
				iact.putExtra("UID", uid);
				iact.putExtra("SERIAL", serial);
				iact.putExtra("MODEL", model);
				iact.putExtra("MSG", account.getString("msg"));
				startActivity(iact);
				finish();
			} catch (Exception e) {
				Log.v("activation_answer", String.valueOf(e));
				serverProblem();
			}
		}
	}
}
