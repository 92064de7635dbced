/*
 * Requests internet-capable Wi-Fi and cellular networks from ConnectivityManager, records each
 * network while it is available, and can bind a native socket descriptor or the whole process to
 * one of them. Each request method first rebuilds that transport's callback through
 * initNetworkCallback, then registers it with requestNetwork. The callbacks write the network into
 * synchronized fields that bindProcess, bindSocket and getNetworkCount read, and report each
 * status change to Unity through ARMainActivity.ARSendToUnity. Every public boolean method returns
 * false below API 23 (M), and cancelNetworks unregisters a callback to release its request.
 */
package com.ss.clg.Networking;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.ss.clg.ARMainActivity;

import java.io.FileDescriptor;
import java.lang.reflect.Field;

public class NetworkBinding {
    /**
     * An fd equal to this value tells the callbacks to skip socket binding and report success on
     * availability only.
     */
    private static final int INVALID_SOCKET = -1;

    /**
     * Values accepted as networkType or netType by the public methods. Any other value is ignored:
     * cancelNetworks then returns true without doing anything, and bindProcess and bindSocket
     * return false.
     */
    private static final int NETWORK_WIFI = 0;
    private static final int NETWORK_CELLULAR = 1;

    /**
     * Network last reported available for each transport, or null before then and after loss or
     * unavailability. The callbacks write these fields and callers read them, so access goes
     * through the synchronized accessors below.
     */
    private Network wifi = null;
    private Network cellular = null;

    /**
     * Callbacks currently registered for each transport, or null when none is registered.
     * initNetworkCallback and cancelNetworks read these fields to know what to unregister.
     */
    private ConnectivityManager.NetworkCallback wifiCb;
    private ConnectivityManager.NetworkCallback cellularCb;

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean requestAndBindNetworks( @NonNull Context ctx, final int wifiFd, final int cellularFd) {
        // True only means both requests were filed, not that any socket was bound. The bind result
        // arrives later as a Unity message from the callbacks.
        boolean success = false ;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null) {
                Log.i("CLG", "requestAndBindNetworks() " + wifiFd + ", " + cellularFd);

                // Must run before requestNetwork, because it replaces wifiCb and cellularCb, the
                // fields passed below. Each new callback captures its own fd.
                initNetworkCallback(cm, NETWORK_WIFI, wifiFd);
                initNetworkCallback(cm, NETWORK_CELLULAR, cellularFd);

                NetworkRequest.Builder reqWifi = new NetworkRequest.Builder();
                reqWifi.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                reqWifi.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                // The request stays active, and the callback keeps firing, until the callback is
                // unregistered.
                cm.requestNetwork(reqWifi.build(), wifiCb);

                NetworkRequest.Builder reqCellular = new NetworkRequest.Builder();
                reqCellular.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                reqCellular.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                cm.requestNetwork(reqCellular.build(), cellularCb);

                success = true ;
            }
        }

        return success;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean requestAndBindWifi( @NonNull Context ctx, final int wifiFd) {
        // Wi-Fi-only form of requestAndBindNetworks. The cellular callback and its request are
        // left as they are.
        boolean success = false ;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null) {
                Log.i("CLG", "requestAndBindWifi() " + wifiFd);

                initNetworkCallback(cm, NETWORK_WIFI, wifiFd);

                NetworkRequest.Builder reqWifi = new NetworkRequest.Builder();
                reqWifi.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                reqWifi.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                cm.requestNetwork(reqWifi.build(), wifiCb);

                success = true ;
            }
        }

        return success;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean requestAndBindCellular( @NonNull Context ctx, final int cellularFd) {
        // Cellular-only form of requestAndBindNetworks. The Wi-Fi callback and its request are
        // left as they are.
        boolean success = false ;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null) {
                Log.i("CLG", "requestAndBindCellular() " + cellularFd);

                initNetworkCallback(cm, NETWORK_CELLULAR, cellularFd);

                NetworkRequest.Builder reqCellular = new NetworkRequest.Builder();
                reqCellular.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                reqCellular.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                cm.requestNetwork(reqCellular.build(), cellularCb);

                success = true ;
            }
        }

        return success;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean requestNetworks( @NonNull Context ctx) {
        Log.i("CLG", "requestNetworks()");
        // Tracks both networks without binding anything, because both callbacks receive
        // INVALID_SOCKET.
        boolean success = false ;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null) {
                initNetworkCallback(cm, NETWORK_WIFI, INVALID_SOCKET);
                initNetworkCallback(cm, NETWORK_CELLULAR, INVALID_SOCKET);

                NetworkRequest.Builder reqWifi = new NetworkRequest.Builder();
                reqWifi.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                reqWifi.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                cm.requestNetwork(reqWifi.build(), wifiCb);

                NetworkRequest.Builder reqCellular = new NetworkRequest.Builder();
                reqCellular.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                reqCellular.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                cm.requestNetwork(reqCellular.build(), cellularCb);

                success = true ;
            }
        }

        return success;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private void initNetworkCallback(ConnectivityManager cm, int networkType, final int fd) {
        Log.i("CLG", "initNetworkCallback()" + networkType + ", fd "+fd);
        // Unregisters any earlier callback for the transport first, so at most one request per
        // transport stays active. Without that step, repeated calls would stack requests and
        // callbacks.
        if(networkType == NETWORK_CELLULAR){
            if(cellularCb != null){
                Log.i("CLG", "initNetworkCallback() unregister cell cb");
                cm.unregisterNetworkCallback(cellularCb);
            }
            cellularCb = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    Log.i("CLG", "cellular available, fd="+fd);
                    setCell(network);
                    // With a real fd, the Unity status depends on the bind. For example, fd 42
                    // bound without error gives "cellok", and an exception in Network.bindSocket
                    // gives "cellfatal". With INVALID_SOCKET, "cellok" is sent straight away.
                    if (fd != INVALID_SOCKET) {
                        boolean bound = bindSocket(fd, network);
                        if(!bound) {
                            ARMainActivity.ARSendToUnity("__NetworkDetection__", "OnRequestNetworkCallback", "cellfatal");
                        }
                        else {
                            ARMainActivity.ARSendToUnity("__NetworkDetection__", "OnRequestNetworkCallback", "cellok");
                        }
                    }
                    else {
                        ARMainActivity.ARSendToUnity("__NetworkDetection__", "OnRequestNetworkCallback", "cellok");
                    }
                }
                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    Log.i("CLG", "cellular lost");
                    // Clearing the stored network makes bindProcess and bindSocket(int, int) fail
                    // for this transport and lowers getNetworkCount.
                    setCell(null);
                    ARMainActivity.ARSendToUnity("__NetworkDetection__", "OnRequestNetworkCallback", "celllost");
                }
                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Log.i("CLG", "cellular unavailable");
                    // Called when the request cannot be satisfied, so no cellular network is
                    // stored.
                    setCell(null);
                    ARMainActivity.ARSendToUnity("__NetworkDetection__", "OnRequestNetworkCallback", "cellna");
                }
                };
        }
        else if(networkType == NETWORK_WIFI){
            if(wifiCb != null){
                Log.i("CLG", "initNetworkCallback() unregister wifi cb");
                cm.unregisterNetworkCallback(wifiCb);
            }
            wifiCb = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    Log.i("CLG", "wifi available, fd="+fd);
                    setWifi(network);
                    // Same fd rule as the cellular callback, reported as "wififatal" or "wifiok".
                    if (fd != INVALID_SOCKET) {
                        boolean bound = bindSocket(fd, network);
                        if(!bound) {
                            ARMainActivity.ARSendToUnity("__NetworkDetection__", "OnRequestNetworkCallback", "wififatal");
                        }
                        else {
                            ARMainActivity.ARSendToUnity("__NetworkDetection__", "OnRequestNetworkCallback", "wifiok");
                        }
                    }
                    else {
                        ARMainActivity.ARSendToUnity("__NetworkDetection__", "OnRequestNetworkCallback", "wifiok");
                    }
                }
                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    Log.i("CLG", "wifi lost");
                    // Clearing the stored network makes later Wi-Fi lookups fail until onAvailable
                    // fires again.
                    setWifi(null);
                    ARMainActivity.ARSendToUnity("__NetworkDetection__", "OnRequestNetworkCallback", "wifilost");
                }
                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Log.i("CLG", "wifi unavailable");
                    // Called when the Wi-Fi request cannot be satisfied, so no Wi-Fi network is
                    // stored.
                    setWifi(null);
                    ARMainActivity.ARSendToUnity("__NetworkDetection__", "OnRequestNetworkCallback", "wifina");
                }
            };
        }
    }

    /**
     * Synchronized getters and setters keep the network fields consistent between callback threads
     * and callers.
     */
    private synchronized void setWifi(Network n){
        wifi = n;
    }
    private synchronized Network getWifi(){
        return wifi;
    }
    private synchronized void setCell(Network n){
        cellular = n;
    }
    private synchronized Network getCell(){
        return cellular;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean cancelNetworks( @NonNull Context ctx, final int networkType) {
        // Returns false only below API 23 or when ConnectivityManager is missing. A type with no
        // registered callback, or an unknown type, still gives true. The stored Network field is
        // not cleared here.
        boolean success = false ;
        Log.i("CLG", "cancelNetworks()");
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(networkType == NETWORK_WIFI) {
                if(wifiCb != null) {
                    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if(cm == null) {
                        return success;
                    }
                    // unregister the callback to release the network.
                    // this does not tear down any network connection.
                    cm.unregisterNetworkCallback(wifiCb);
                    // Nulling the field keeps a later initNetworkCallback from unregistering the
                    // same callback a second time, which ConnectivityManager rejects with
                    // IllegalArgumentException.
                    wifiCb = null;
                }
            } else if(networkType == NETWORK_CELLULAR) {
                if(cellularCb != null) {
                    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if(cm == null) {
                        return success;
                    }
                    // unregister the callback to release the network.
                    // this does not tear down any network connection.
                    cm.unregisterNetworkCallback(cellularCb);
                    cellularCb = null;
                }
            }
            success = true ;
        }

        return success;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean bindProcess(@NonNull Context ctx, int netType) {
        // Resolves netType to the stored network. It fails when that transport has not yet
        // reported onAvailable or has since been lost.
        boolean success = false ;

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network n = null ;
            if(netType == NETWORK_WIFI)
                n = getWifi();
            else if(netType == NETWORK_CELLULAR)
                n = getCell();
            if (n == null){
                Log.i("CLG", "bindProcess() fail, no network found.");
            }
            else{
                // Delegates to the Network overload, which does the binding.
                success = bindProcess(ctx, n);
            }
        }
        return success;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean bindProcess(@NonNull Context ctx, Network n) {
        boolean success = false ;

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // Success only records that the call was made. The boolean returned by
                // bindProcessToNetwork is not checked. Passing null clears an existing process
                // binding.
                cm.bindProcessToNetwork(n);
                success = true ;
            }
        }

        return success;
    }

    // Wraps a raw native socket descriptor in a FileDescriptor via reflection.
    private FileDescriptor getFd(int fd){
        // Sets the private "descriptor" field of a new FileDescriptor to the raw fd. Any
        // reflection failure is logged and gives null, which both bindSocket methods treat as
        // failure.
        try {
            FileDescriptor fdo = new FileDescriptor();
            Field f = FileDescriptor.class.getDeclaredField("descriptor");
            f.setAccessible(true);
            f.setInt(fdo, fd);
            return fdo;
        } catch (NoSuchFieldException nsfe) {
            Log.e("CLG", "bindSocket(), fetch fd fail, no such field: " + nsfe.getMessage());
        } catch (NullPointerException npe) {
            Log.e("CLG", "bindSocket(), fetch fd fail, null pointer: " + npe.getMessage());
        } catch (IllegalAccessException iae) {
            Log.e("CLG", "bindSocket(), fetch fd fail, no access: " + iae.getMessage());
        } catch (IllegalArgumentException iae) {
            Log.e("CLG", "bindSocket(), fetch fd fail, ill arg: " + iae.getMessage());
        }catch( Exception e){
            Log.e("CLG", "bindSocket(), fetch fd fail, ex: " + e.getMessage());
        }
        return null;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean bindSocket(int fd, int netType) {
        // Looks up the stored network for netType and delegates to the private overload. The fd is
        // wrapped once here as an early check and again inside the private overload.
        boolean success = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            FileDescriptor fdo = getFd(fd);

            if (fdo == null) {
                Log.e("CLG", "bindSocket(), fail, no fd=" + fd);
            } else {
                Network network = null;
                if(netType == NETWORK_WIFI) {
                    network = getWifi();
                }
                else if(netType == NETWORK_CELLULAR) {
                    network = getCell();
                }
                if(network == null){
                    Log.e("CLG", "bindSocket(), fail, no network =" + fd +", " + netType);
                }
                else {
                    success = bindSocket(fd, network);
                }
            }
        }
        return success;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private boolean bindSocket(int fd, Network n) {
        boolean success = false ;

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The callbacks call this overload directly with the network they were given, so it
            // does not depend on the stored fields.
            FileDescriptor fdo = getFd(fd);

            if (fdo == null) {
                Log.e("CLG", "bindSocket(), fail, no fd="+fd);
            } else {
                try {
                    // Any exception from Network.bindSocket turns into false, which the callbacks
                    // report as "fatal".
                    n.bindSocket(fdo);
                    success = true ;
                } catch (Exception e) {
                    Log.e("CLG", "bindSocket(), fail, exception: " + e.getMessage() +", fd="+fd);
                }
            }
        }

        return success;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public int getNetworkCount() {
        // Counts transports that currently have a stored network, from 0 to 2. For example, Wi-Fi
        // available and cellular lost gives 1.
        int n = 0 ;
        if(getWifi() != null)
            ++n ;
        if(getCell() != null)
            ++n ;
        return n ;
    }
}
