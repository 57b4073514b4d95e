/*
 * Application-wide holder, reached by casting getApplicationContext(), for the two server URLs,
 * the passphrase Getall hashes into its AES key, and a connectivity flag; the cast works only if
 * this class is the app's Application.
 */
package com.brivetor.sstv;

import android.app.Application;

public class Global extends Application {
	
	// The system properties sstv.primary, sstv.secondary and sstv.passphrase point these at
	// another server (the replacement in stubs/server); without them the built-in values stay.
	public String primaryUrl = System.getProperty("sstv.primary", "https://primary.example");
	public String secondaryUrl = System.getProperty("sstv.secondary", "https://secondary.example");
	public String passphrase = System.getProperty("sstv.passphrase", "YOUR_PASSPHRASE");
	
	/**
	 * Boxed and public; InternetConnector_Receiver sets it to whether a network is connected.
	 */
	public Boolean visible = false;

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
	
	public String getSecondaryUrl() {
		return secondaryUrl;
	}
	
	public String getPassphrase() {
		return passphrase;
	}
	public String getPrimaryUrl() {
		return primaryUrl;
	}

}
