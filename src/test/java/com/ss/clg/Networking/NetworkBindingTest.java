/*
 * Robolectric tests of NetworkBinding, which asks ConnectivityManager for one network callback per
 * transport, keeps the networks those callbacks report, and binds the process or a descriptor to
 * one of them. Each test starts with a fresh binding and a running ARMainActivity. The test plays
 * the system: it reads each registered callback by reflection and fires onAvailable, onLost or
 * onUnavailable by hand. It then checks the stored network count, the process binding and the
 * short codes sent to __NetworkDetection__.
 */
package com.ss.clg.Networking;

import static com.ss.clg.ARMainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import com.ss.clg.ARMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkBindingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkBinding binding = new NetworkBinding();
    /**
     * Two distinct network handles, with ids 1 and 2, that stand for the wifi and the cellular
     * network.
     */
    private final Network wifi = ShadowNetwork.newInstance(1);
    private final Network cellular = ShadowNetwork.newInstance(2);

    /** The game creates NetworkBinding while its activity runs; destroy of an earlier test is over. */
    @Before
    public void gameRuns() {
        ReflectionHelpers.setStaticField(ARMainActivity.class, "_ARDestroying", false);
        Robolectric.buildActivity(ARMainActivity.class, new Intent()).setup();
    }

    /** The host's part: the callback that NetworkBinding requested for a transport, which it fires. */
    private ConnectivityManager.NetworkCallback requested(String field) {
        // The assertion shows that the field holds a callback actually registered with
        // ConnectivityManager, so firing it imitates the system's own call.
        ConnectivityManager.NetworkCallback callback = ReflectionHelpers.getField(binding, field);
        assertTrue(shadowOf(cm).getNetworkCallbacks().contains(callback));
        return callback;
    }

    private static List<String> reported() {
        List<String> reported = new ArrayList<>();
        for (String message : logs("Unity")) {
            // Strips the object and method prefix, leaving codes such as "wifiok".
            reported.add(message.replace("__NetworkDetection__.OnRequestNetworkCallback: ", ""));
        }
        return reported;
    }

    @Test
    public void requestNetworksTracksWifiAndCellular() {
        assertTrue(binding.requestNetworks(app));
        assertEquals(2, shadowOf(cm).getNetworkCallbacks().size());

        requested("wifiCb").onAvailable(wifi);
        assertEquals(1, binding.getNetworkCount());
        // Index 0 selects the wifi slot and index 1 the cellular slot. After wifi is lost the
        // count is 1, yet index 0 no longer binds.
        assertTrue(binding.bindProcess(app, 0));
        assertEquals(wifi, cm.getBoundNetworkForProcess());

        requested("cellularCb").onAvailable(cellular);
        assertEquals(2, binding.getNetworkCount());
        assertTrue(binding.bindProcess(app, 1));
        assertEquals(cellular, cm.getBoundNetworkForProcess());

        requested("wifiCb").onLost(wifi);
        assertEquals(1, binding.getNetworkCount());
        assertFalse(binding.bindProcess(app, 0));
        requested("cellularCb").onLost(cellular);
        assertEquals(0, binding.getNetworkCount());
        requested("wifiCb").onUnavailable();
        requested("cellularCb").onUnavailable();

        // Each event sends one code per transport: "ok" for available, "lost" for lost and "na"
        // for unavailable.
        assertEquals(Arrays.asList("wifiok", "cellok", "wifilost", "celllost", "wifina", "cellna"), reported());
    }

    @Test
    public void requestAndBindBindsTheDescriptorOnEachAvailableNetwork() {
        // 5 and 6 are the descriptors bound on wifi and on cellular. In requestAndBindNetworks, 7
        // goes with wifi and -1 with cellular.
        assertTrue(binding.requestAndBindWifi(app, 5));
        requested("wifiCb").onAvailable(wifi);
        assertTrue(binding.requestAndBindCellular(app, 6));
        requested("cellularCb").onAvailable(cellular);
        assertTrue(binding.requestAndBindNetworks(app, 7, -1));
        requested("wifiCb").onAvailable(wifi);
        requested("cellularCb").onAvailable(cellular);

        // The code wraps the descriptor through Android's FileDescriptor field "descriptor", which the
        // JVM's FileDescriptor lacks, so here every bind fails and reports "...fatal"; -1 binds nothing
        // and reports "...ok". A repeated request replaces the earlier callback of its transport.
        assertEquals(Arrays.asList("wififatal", "cellfatal", "wififatal", "cellok"), reported());
        assertEquals(2, shadowOf(cm).getNetworkCallbacks().size());
        // Re-reporting the same two networks does not raise the count above 2.
        assertEquals(2, binding.getNetworkCount());
    }

    @Test
    public void cancelKeepsTheStoredNetworkAndBindingsNeedANetwork() {
        binding.requestNetworks(app);
        requested("wifiCb").onAvailable(wifi);

        // Cancelling index 0 removes one of the two callbacks but keeps the wifi network stored,
        // so the count stays 1.
        assertTrue(binding.cancelNetworks(app, 0));
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        assertEquals(1, binding.getNetworkCount());
        // An index with no transport still returns true and removes nothing.
        assertTrue(binding.cancelNetworks(app, 7));
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());

        // The stored wifi network still binds after its callback was cancelled; index 7 has no
        // network and fails.
        assertTrue(binding.bindProcess(app, 0));
        assertFalse(binding.bindProcess(app, 7));
        assertEquals(wifi, cm.getBoundNetworkForProcess());
        // Binding a null Network clears the process binding.
        assertTrue(binding.bindProcess(app, (Network) null));
        assertNull(cm.getBoundNetworkForProcess());
        // Fails here, where only the wifi network has ever been reported.
        assertFalse(binding.bindSocket(3, 1));
    }
}
