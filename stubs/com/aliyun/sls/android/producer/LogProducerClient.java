package com.aliyun.sls.android.producer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun log service producer's client (the SDK is not served). A sender thread
 * gathers added logs into a batch, which is sent once it holds the configured count or bytes,
 * or once the packet timeout has passed since its first log, as one HTTP POST of JSON
 * {project, logstore, topic, logs: [contents...]} to the configured endpoint, with the access
 * key id and security token as headers. A failed batch is kept and sent again with the next one.
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> pending = new ArrayList<>();
    private int pendingBytes;
    private long firstAdded;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
        Thread sender = new Thread(this::sendLoop, "LogProducerClient");
        sender.setDaemon(true);
        sender.start();
    }

    public void addLog(Log log) {
        synchronized (pending) {
            if (pending.isEmpty()) {
                firstAdded = System.currentTimeMillis();
            }
            pending.add(log);
            pendingBytes += log.contents.toString().length();
            pending.notifyAll();
        }
    }

    private void sendLoop() {
        while (true) {
            List<Log> batch;
            synchronized (pending) {
                try {
                    while (pending.isEmpty() || (pending.size() < config.packetLogCount
                            && pendingBytes < config.packetLogBytes
                            && System.currentTimeMillis() - firstAdded < config.packetTimeout)) {
                        pending.wait(pending.isEmpty() ? 0
                                : Math.max(1, config.packetTimeout - (System.currentTimeMillis() - firstAdded)));
                    }
                } catch (InterruptedException e) {
                    return;
                }
                batch = new ArrayList<>(pending);
                pending.clear();
                pendingBytes = 0;
            }
            if (!send(batch)) {
                synchronized (pending) {
                    pending.addAll(0, batch);
                    firstAdded = System.currentTimeMillis();
                }
            }
        }
    }

    private boolean send(List<Log> batch) {
        int code;
        String reqId = null;
        String error = null;
        byte[] body = new byte[0];
        try {
            JSONArray logs = new JSONArray();
            for (Log log : batch) {
                logs.put(new JSONObject(log.contents));
            }
            body = new JSONObject().put("project", config.project).put("logstore", config.logstore)
                    .put("topic", config.topic).put("logs", logs).toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(config.endpoint).openConnection();
            connection.setConnectTimeout(config.connectTimeoutSec * 1000);
            connection.setReadTimeout(config.sendTimeoutSec * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("x-access-key-id", config.accessKeyId);
            connection.setRequestProperty("x-security-token", config.securityToken);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            reqId = connection.getHeaderField("x-request-id");
            code = status / 100 == 2 ? 0 : status;
            if (code != 0) {
                error = connection.getResponseMessage();
            }
            connection.disconnect();
        } catch (Exception e) {
            code = -1;
            error = String.valueOf(e);
        }
        if (callback != null) {
            callback.onCall(code, reqId, error, body.length, body.length);
        }
        return code == 0;
    }
}
