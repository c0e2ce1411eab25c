/*
 * Builds request URLs for the server and derives a device identifier from the Wi-Fi MAC address
 * and Build.SERIAL. getDeviceId produces the identifier: it checks Wi-Fi through
 * ConnectivityManager, reads the wlan0 address with getMacAddr and hashes the result with md5.
 * getNewMacAddr is a variant of the MAC lookup that also rejects the placeholder address. Every
 * failure path returns an empty string instead of throwing, so callers must treat "" as no result.
 */
package lormedor.inventory.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import lormedor.inventory.R;
import lormedor.inventory.Settings;

public class UrlHelper {

    /**
     * Joins the five values with slashes but puts none before startCount, so url must already end
     * with a separator; "base/", 0, 50, "ab", "3", "x" gives "base/0/50/ab/3/x".
     */
    public static String urlSession(String url,int startCount,int pageCount,String udid,String storageNum,String s) {
        url += String.valueOf(startCount) + "/" + String.valueOf(pageCount)+"/" + udid + "/" + storageNum + "/" + s ;
        return url;
    }

    /**
     * The id is appended with no separator, so branchesUrl must end with one; companyId 7 yields
     * branchesUrl + "7".
     */
    public static String getBranchUrl(int companyId) {
        return Settings.branchesUrl + String.valueOf(companyId) ;
    }

    public static String getDeviceId(final Context context){
        String tempUdid = "";
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            tempUdid = getMacAddr() + Build.SERIAL;
            // This check runs before hashing because md5 of the wrapped blank string would still
            // return a non-empty hash.
            if(tempUdid.trim().equals("")){
                Toast.makeText(context,"UnSupported device",Toast.LENGTH_LONG).show();
                return "";
            }
            else{
                // md5 returns "" only when the MD5 algorithm is unavailable, which is the case
                // this branch reports.
                String encriptedUdid = md5("phe" + tempUdid + "nix") ;
                if(encriptedUdid.equals("")){
                    Toast.makeText(context,"Error Coding.",Toast.LENGTH_LONG).show();
                    return "";
                }
                else return encriptedUdid ;
            }
        }
        else{
            // show() does not block, so the method returns "" at once while the dialog stays on
            // screen; setCancelable(false) leaves the empty OK handler's button as the way to
            // close it.
            new AlertDialog.Builder(context)
                    .setTitle("Wifi off")
                    .setMessage(context.getResources().getString(R.string.turn_on_wifi_and_try_again))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .show();
            return "";
        }

    }

    public static String getMacAddr() {
        String gottenMac = "" ;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface intf : interfaces) {
                // Only the interface named wlan0, in any letter case, is used; if there is none,
                // the method falls through and returns "".
                if(intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    // A null address ends the search at once, unlike getNewMacAddr, which goes on
                    // to later interfaces.
                    if (mac==null) return "";
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac)
                        buf.append(String.format("%02X:", aMac));
                    if (buf.length() > 0)
                        buf.deleteCharAt(buf.length() - 1);
                    return buf.toString() ;
                }
            }
        } catch (Exception ignored) {
        } // exceptions are ignored
        return gottenMac;
    }
    public static String getNewMacAddr() {
        String gottenMac = "" ;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface intf : interfaces) {
                if(intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    // Skips a wlan0 entry that has no address and keeps looking; break keeps the
                    // first one that has an address.
                    if (mac==null) continue;
                    StringBuilder address = new StringBuilder();
                    for (byte aMac : mac)
                        address = address.append(String.format("%02X:", aMac));
                    if (address.length() > 0)
                        address = address.deleteCharAt(address.length() - 1);
                    gottenMac = address.toString() ;
                    break;
                }
            }
        } catch (Exception ignored) {
        } // exceptions are ignored
        // placeholder MAC reported by newer Android versions
        if (gottenMac.equals("02:00:00:00:00:00")) {
            return "";
        }
        return gottenMac;
    }
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte into 0..255, and the loop pads to two
                // digits, so -1 gives "ff" and 10 gives "0a"; the 16 MD5 bytes make 32 lower-case
                // hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
