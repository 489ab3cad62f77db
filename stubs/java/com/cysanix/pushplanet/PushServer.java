// Stand-in for the PushPlanet server (an outside push server that can't be had here), answering in-process. It checks
// each request's signature against the app key the request names, gives each device and app one endpoint id, and
// keeps per endpoint its blocked state, groups, channel tokens and acknowledged messages. A request about an endpoint
// it never registered, or with a wrong signature, is refused.
package com.cysanix.pushplanet;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class PushServer {

    private static final Map<String, String> endpointIds = new HashMap<String, String>();
    private static final Set<String> blocked = new HashSet<String>();
    private static final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Set<String> acknowledged = new HashSet<String>();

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
        if (PushEndpoint.ACTION_BLOCK.equals(action)) {
            blocked.add(endpointId);
        } else if (PushEndpoint.ACTION_UNBLOCK.equals(action)) {
            blocked.remove(endpointId);
        } else if (PushGroup.ACTION_SUBSCRIBE.equals(action) || PushGroup.ACTION_UNSUBSCRIBE.equals(action)) {
            Set<String> members = groups.get(endpointId);
            if (members == null) {
                members = new HashSet<String>();
                groups.put(endpointId, members);
            }
            String groupId = request.getStringExtra(PushGroup.EXTRA_GROUP_ID);
            if (PushGroup.ACTION_SUBSCRIBE.equals(action)) {
                members.add(groupId);
            } else {
                members.remove(groupId);
            }
        } else if ("com.cysanix.pushplanet.PushNotification.REGISTERED".equals(action)) {
            tokens.put(endpointId + "/" + request.getStringExtra(PushNotification.EXTRA_CHANNEL_TYPE),
                    request.getStringExtra(PushNotification.EXTRA_TOKEN));
        } else if ("com.cysanix.pushplanet.PushNotification.RECEIVED".equals(action)) {
            acknowledged.add(request.getStringExtra(PushNotification.EXTRA_MESSAGE_ID));
        } else {
            return new PushError(request, "unknown request " + uri);
        }
        return response;
    }
}
