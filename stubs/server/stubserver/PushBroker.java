/*
 * Stand-in for the push host of the SOAP backend: an embedded MQTT broker (Moquette) on
 * 127.0.0.1. The system properties push.host/push.port point the app's PushService at it. When a
 * device subscribes to "tokudu/<deviceID>", the broker publishes to it each message of
 * stubs/data/launcher/push.json that this device has not received yet.
 */
package stubserver;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushBroker {
    private static Server server;
    private static final Set<String> DELIVERED = Collections.synchronizedSet(new HashSet<>());

    private PushBroker() {
    }

    /** Starts the broker once per JVM and sets push.host/push.port. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        server = new Server();
        try {
            server.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
                @Override
                public String getID() {
                    return "push-table";
                }

                @Override
                public void onSessionLoopError(Throwable error) {
                    error.printStackTrace();
                }

                @Override
                public void onSubscribe(InterceptSubscribeMessage msg) {
                    if (msg.getTopicFilter().startsWith("tokudu/")) {
                        // after the SUBACK, so that the subscription is in place
                        new Thread(() -> publishPending(msg.getClientID(), msg.getTopicFilter()), "push-publish").start();
                    }
                }
            }));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("push.host", "127.0.0.1");
        System.setProperty("push.port", String.valueOf(port));
    }

    private static void publishPending(String clientId, String topic) {
        try {
            Thread.sleep(200);
            JSONArray table = new JSONArray(StubServer.readData("launcher/push.json"));
            for (int i = 0; i < table.length(); i++) {
                JSONObject push = table.getJSONObject(i);
                if (DELIVERED.add(clientId + "/" + push.getString("messageid"))) {
                    byte[] body = push.toString().getBytes(StandardCharsets.UTF_8);
                    server.internalPublish(new MqttPublishMessage(
                            new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_LEAST_ONCE, false, 0),
                            new MqttPublishVariableHeader(topic, 1), Unpooled.copiedBuffer(body)), "stub-backend");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
