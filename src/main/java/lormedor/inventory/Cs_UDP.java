/*
 * Sends and receives text over UDP on background AsyncTasks. SendBroadCast sends one datagram to
 * portSend, either to a given host or to the subnet broadcast address of the first wlan0 or eth0
 * interface that has one. startUdpServer listens on portRecieve and turns each datagram into an
 * app-internal Intent with action NOTIFICATION, carrying the text and sender IP as extras. The
 * running flag and the receiving socket are shared between the caller's thread and the listening
 * task, which is why they are volatile; stopUDPServer clears the flag and closes the socket to end
 * the loop.
 */
package lormedor.inventory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Cs_UDP {
    /**
     * Checked only between datagrams, so clearing it alone does not end a receive() that is
     * already waiting.
     */
    private volatile boolean Server_Running = true;
    private volatile DatagramSocket receiveSocket;
    public static final String NOTIFICATION = "com.vogella.android.service.receiver";
    public static final String Extra_msg = "message";
    public static final String Extra_sender_ip = "sender_ip";
    public static int portSend = 4546;
    public static int portRecieve = 8887;
    private Context context;

    public Cs_UDP(Context context) {
        this.context = context;
    }

    /**
     * Scans interfaces until the first matching interface yields a broadcast address. If none is
     * found, broadcast stays null and getHostAddress throws; SendBroadCast's catch absorbs that,
     * so nothing is sent.
     */
    private String getBroadcastAddress() {
        InetAddress broadcast = null;
        try {
            Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
            while (broadcast == null && niEnum.hasMoreElements()) {
                NetworkInterface ni = niEnum.nextElement();
                String iname = ni.getName();
                if (iname.contains("wlan0") || iname.contains("eth0")) {
                    for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                        broadcast = interfaceAddress.getBroadcast();
                        if (broadcast != null) {
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return broadcast.getHostAddress();
    }

    public void SendBroadCast(final String to_address, final String Msg) {
        AsyncTask<Void, Void, Void> udpSend = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                InetAddress address = null;
                DatagramSocket ds = null;
                try {
                    // A null to_address selects the subnet broadcast; any other value is resolved
                    // as a host name or literal address.
                    address = InetAddress.getByName(to_address != null ? to_address : getBroadcastAddress());
                    Log.i("Brocast", address.getHostAddress());

                    ds = new DatagramSocket();
                    // The text is encoded with the platform default charset, and the receiver
                    // decodes it with its own default.
                    byte[] data = Msg.getBytes();
                    DatagramPacket dp = new DatagramPacket(data, data.length, address,
                            portSend);
                    // Broadcast permission is needed for broadcast addresses and does no harm for
                    // a unicast target.
                    ds.setBroadcast(true);
                    ds.send(dp);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // When we exit, we need to clean up after ourselves
                    if (ds != null) {
                        ds.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        };
        // Run on the shared thread pool where the platform supports it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            udpSend.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            udpSend.execute();
        }
    }

    /**
     * Sets the flag before the task starts, so a stop requested later can end the loop. Each
     * datagram is handled in turn on the task's thread until the flag is cleared or an exception
     * ends the loop.
     */
    public void startUdpServer() {

        this.Server_Running = true;
        AsyncTask<Void, Void, Void> udpRecieve = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Datagrams longer than 4096 bytes are truncated to fit this buffer.
                byte[] lmessage = new byte[4096];
                DatagramPacket packet = new DatagramPacket(lmessage, lmessage.length);
                DatagramSocket socket = null;
                try {
                    // Binding fails if the port is already in use, for example on a second start
                    // without a stop; the exception ends the task.
                    socket = new DatagramSocket(portRecieve);
                    receiveSocket = socket;
                    Log.i("Udp Server", "Start While: ");
                    while (Server_Running) {
                        Log.i("Udp Server", " whileing: ");

                        socket.receive(packet);
                        // Only the first getLength() bytes belong to this datagram, so the rest of
                        // the reused buffer is ignored.
                        final String Udp_Message = new String(lmessage, 0, packet.getLength());
                        final String sender_ip = packet.getAddress().getHostAddress();
                        Log.i("Udp Server", "Udp_Message: " + Udp_Message);
                        Intent intent = new Intent(NOTIFICATION);
                        // Setting the package keeps delivery to receivers inside this app.
                        intent.setPackage(context.getPackageName());

                        Bundle bundle = new Bundle();
                        bundle.putString(Extra_msg, Udp_Message);
                        bundle.putString(Extra_sender_ip, sender_ip);
                        intent.putExtras(bundle);

                        context.sendBroadcast(intent);

                    }
                } catch (Exception e) {
                    Log.i("Udp Server", "Udp_Message: Exc");
                    e.printStackTrace();
                } finally {
                    Log.i("Udp Server", "Udp_Message: Finally");
                    if (socket != null) {
                        socket.close();
                    }
                }
                return null;
            }
        };
        // Run on the shared thread pool where the platform supports it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            udpRecieve.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            udpRecieve.execute();
        }

    }

    /**
     * receive() blocks, so the socket is closed too: the waiting receive() ends and the port is free
     * for the next start.
     */
    public void stopUDPServer() {
        this.Server_Running = false;
        if (receiveSocket != null) {
            receiveSocket.close();
        }
    }

    /**
     * Toast needs a thread with a Looper, so this must be called from the main thread, not from
     * the UDP tasks.
     */
    public void GetMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
