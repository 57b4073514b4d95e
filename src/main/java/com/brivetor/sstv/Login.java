/*
 * Collects an activation code and hands it, with device identifiers, to Enter. onCreate first
 * reads session state from MyPrefs. When SERVER_OK and ACCOUNT_VALIDE are both "true", it forwards
 * the saved code at once. Otherwise the field is prefilled and a toast may report an invalid
 * account or a server problem. The OK button sends the typed code under the same extra keys. Back
 * opens the home screen and closes this activity, or the activities sharing its affinity.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class Login extends Activity {

    EditText codeInput;
    SharedPreferences prefs;
    Button okButton;
    Button cancelButton;


    /**
     * Finds the interface named wlan0, ignoring case, and formats its hardware address as
     * lowercase hex bytes joined by colons, without zero padding. For example, bytes 0x02, 0x0A,
     * 0xFF give "2:a:ff". Returns an empty string when there is no wlan0, no hardware address, or
     * any exception.
     */
    public static String getWlanMacAddress() {
        String out = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null)
                    return "";

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF turns the signed byte into 0..255, so byte -1 prints "ff"
                    // rather than "ffffffff".
                    mac.append(Integer.toHexString(b & 0xFF) + ":");
                }

                // Drops the trailing colon. The length check covers a zero-length address.
                if (mac.length() > 0)
                    mac.deleteCharAt(mac.length() - 1);
                return mac.toString();
            }
        } catch (Exception ex) {
        }
        return out;
    }

    String code;

    /**
     * Read only by onKeyDown, to choose between finish and finishAffinity.
     */
    int sdkVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sdkVersion = Build.VERSION.SDK_INT;

        codeInput = (EditText) findViewById(R.id.editText_login);

        okButton = (Button) findViewById(R.id.button_login_ok);
        cancelButton = (Button) findViewById(R.id.button_login_cancel);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // android id
        final String androidId = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // mac
        final String mac_adr = Login.getWlanMacAddress();
        // On the Done action the keyboard is hidden and the field stops taking focus. D-pad focus
        // then moves to OK and cannot re-enter the field until Cancel restores focusability.
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    codeInput.setFocusable(false);
                    codeInput.setFocusableInTouchMode(false);
                    Log.v("actionDonnnnne","pressed");
                    okButton.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // These values are null until first stored, and the checks below depend on that.
        String savedValue = prefs.getString("ACTIVECODE_SHARE", null);
        String uidValue = prefs.getString("UID_SHARE", null);
        String server_ok = prefs.getString("SERVER_OK",null);
        String account_valide = prefs.getString("ACCOUNT_VALIDE",null);
        // Spaces become underscores, so a model "A B C" is sent as "A_B_C".
        final String model = Build.MODEL.replaceAll(" ", "_");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the focus lock set by the Done action, so the field can be edited again.
                codeInput.setText("");
                codeInput.setFocusable(true);
                codeInput.setFocusableInTouchMode(true);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text passes, including whitespace only. Empty input just shows a
                // toast.
                if (codeInput.length() >= 1) {
                    code = codeInput.getText().toString();
                    Intent intent = new Intent(getBaseContext(), Enter.class);
                    intent.putExtra("ACTIVECODE", code);
                    intent.putExtra("UID", mac_adr);
                    intent.putExtra("SERIAL", androidId);
                    intent.putExtra("MODEL", model);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.Login_java_no_data_was_entred), Toast.LENGTH_SHORT).show();
                }
            }
        });

        try{
            codeInput.setText(savedValue);
        }
        catch (Exception e){
            Log.e("error_code_saved_in_box",e.getMessage());
        }

        try{
            // A missing SERVER_OK or ACCOUNT_VALIDE makes equals throw NullPointerException, which
            // each try block catches, so the three checks run independently. For example, with
            // SERVER_OK "true" and ACCOUNT_VALIDE unset, this block and the next both throw and
            // the next one logs. The third check then finds no match.
            if(server_ok.equals("true") && account_valide.equals("true")){
                Intent intent = new Intent(getBaseContext(), Enter.class);
                intent.putExtra("ACTIVECODE", savedValue);
                intent.putExtra("UID",mac_adr);
                intent.putExtra("SERIAL",androidId);
                intent.putExtra("MODEL",model);
                startActivity(intent);
                // finish does not stop onCreate, so the checks below still run, but none of them
                // matches both values being "true".
                finish();
            }
        }catch (Exception e){

        }

        try{
            if(server_ok.equals("true") && account_valide.equals("false")){
                Toast.makeText(getBaseContext(), getResources().getString(R.string.Login_java_invalid_account), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            Log.v("account valide", "non");
        }

        try{
            if(server_ok.equals("false")){
                Toast.makeText(getBaseContext(), getResources().getString(R.string.Login_java_problem_was_occurred), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            Log.v("server_ok","non");
        }


    } // oncreate

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);

            // FLAG_ACTIVITY_CLEAR_TOP goes with the home intent, which brings the launcher forward
            // before this task is closed.
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            // finishAffinity exists from API 16 on. On API 15 and below only this activity
            // finishes; on newer versions every activity below it in the task with the same
            // affinity finishes too.
            if (sdkVersion <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                finish();
            } else {
                finishAffinity();
            }
            return true;
        }
        // Every other key returns false without calling super, so this activity handles none of
        // them itself.
        return false;

    }
}
