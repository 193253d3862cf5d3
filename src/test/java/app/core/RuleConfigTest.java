/*
 * Checks the direct-route object RuleConfig builds and the one-line marker tag it derives from a
 * config. The tag reports the host count and the positions of RuleConfig's own rules inside the
 * dns and route rule arrays. It runs under Robolectric so that the Android org.json classes behave
 * as real JSON rather than stubs.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuleConfigTest {

    @Test
    public void markerTagFindsTheDirectRulesOfAConfig() throws Exception {
        JSONObject route = RuleConfig.createDirectRouteConfig();
        assertEquals("direct", route.getString("outbound"));
        assertEquals("route", route.getString("action"));
        // The first route rule carries RuleConfig.hosts in reverse order, and the tag still
        // reports hosts=2.
        JSONArray reversed = new JSONArray().put(RuleConfig.hosts.get(1)).put(RuleConfig.hosts.get(0));
        // The local dns config sits at index 1 after a plain server rule. The unaltered direct
        // route sits at index 2 after a reversed-host copy and a sniff rule, matching dns=1 and
        // route=2 below.
        JSONObject config = new JSONObject()
                .put("dns", new JSONObject().put("rules", new JSONArray().put(new JSONObject().put("server", "local"))
                        .put(RuleConfig.createLocalConfig())))
                .put("route", new JSONObject().put("rules", new JSONArray().put(new JSONObject(route.toString()).put("domain", reversed))
                        .put(new JSONObject().put("action", "sniff")).put(route)));
        assertEquals("[FireMarker.native] tag=vpn577-mirror-direct platform=android hosts=2 dns=1 route=2 event=fire_marker",
                RuleConfig.buildMarkerTag(config));
        // With no rule arrays, both indexes fall to -1 while hosts stays 2.
        assertEquals("[FireMarker.native] tag=vpn577-mirror-direct platform=android hosts=2 dns=-1 route=-1 event=fire_marker",
                RuleConfig.buildMarkerTag(new JSONObject()));
    }
}
