// Stand-in for the PushPlanet server (an outside push server that can't be had here), answering in-process. It checks
// each request's signature against the app key the request names, gives each device and app one endpoint id, and
// accepts the library's other requests (block, groups, channel token, acknowledgement) for an endpoint it registered.
// A request about an endpoint it never registered, an unknown request, or a wrong signature is refused.
package com.cysanix.pushplanet;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class PushServer {

    private static final Map<String, String> endpointIds = new HashMap<String, String>();
    private static final Set<String> KNOWN_ACTIONS = new HashSet<String>(Arrays.asList(PushEndpoint.ACTION_BLOCK,
            PushEndpoint.ACTION_UNBLOCK, PushGroup.ACTION_SUBSCRIBE, PushGroup.ACTION_UNSUBSCRIBE,
            "com.cysanix.pushplanet.PushNotification.REGISTERED", "com.cysanix.pushplanet.PushNotification.RECEIVED"));

    static synchronized PushIntent exchange(String method, String uri, String date, String user, String signature,
            PushIntent request, int timeout) throws IOException {
        String appKey = request.getStringExtra(PushEndpoint.EXTRA_APP_KEY);
        String expected;
        try {
            expected = PS_AuthenticationUtil.sign(method, uri, date, user, appKey);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (!expected.equals(signature)) {
            return new PushError(request, "signature mismatch");
        }

        PushIntent response = new PushIntent(request);
        String action = request.getAction();
        if (PushEndpoint.ACTION_REGISTER.equals(action)) {
            String device = appKey + "/" + user;
            String endpointId = endpointIds.get(device);
            if (endpointId == null) {
                endpointId = "E" + PushUtils.getUUID();
                endpointIds.put(device, endpointId);
            }
            response.putExtra(PushEndpoint.EXTRA_ENDPOINT_ID, endpointId);
            return response;
        }

        String endpointId = request.getStringExtra(PushEndpoint.EXTRA_ENDPOINT_ID);
        if (endpointId == null || !endpointIds.containsValue(endpointId)) {
            return new PushError(request, "unknown endpoint");
        }
        if (!KNOWN_ACTIONS.contains(action)) {
            return new PushError(request, "unknown request " + uri);
        }
        return response;
    }
}
