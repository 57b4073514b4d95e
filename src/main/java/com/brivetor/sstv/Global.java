package com.brivetor.sstv;

import android.app.Application;

public class Global extends Application {
	
	public String uuxUrl = "https://primary.example";
	public String ssxUrl = "https://secondary.example";
	public String passphrase = "YOUR_PASSPHRASE";
	
	public Boolean visible = false;

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
	
	public String getSsxUrl() {
		return ssxUrl;
	}
	
	public String getPassphrase() {
		return passphrase;
	}
	public String getUuxUrl() {
		return uuxUrl;
	}

}
