package com.belvanix.vbox.box.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class VPNServiceTest {
    private static String exampleConfig() throws Exception {
        return new String(Files.readAllBytes(Paths.get("examples/config.json")));
    }

    @Test
    public void startWithValidConfigBuildsTunAndReportsConnected() throws Exception {
        VpnHost host = new VpnHost(true);
        VPNService service = host.start(VpnHost.startIntent(exampleConfig(), "Tokyo")).get();
        Intent status = host.awaitStatus();
        assertTrue(status.getBooleanExtra(VPNService.EXTRA_RESULT, false));
        assertEquals(1400, VPNService.getTunMtu());
    }
}
