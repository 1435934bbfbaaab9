/*
 * Carries the endpoint, credentials, batch limits and timeouts that LogProducerClient reads.
 */
package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun log service producer's config (the SDK is not served): where and how
 * LogProducerClient sends its batches. Persistence, compression, buffer, thread, clock and
 * drop settings are taken and not used: the stand-in keeps unsent logs in memory only.
 */
public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    volatile String accessKeyId;
    volatile String accessKeySecret;
    volatile String securityToken;
    String topic = "";
    int packetLogBytes = 1024 * 1024;
    int packetLogCount = 1024;
    int packetTimeout = 3000;
    int connectTimeoutSec = 10;
    int sendTimeoutSec = 15;

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId,
                             String accessKeySecret, String securityToken) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setTopic(String topic) { this.topic = topic; }
    public void setPacketLogBytes(int bytes) { this.packetLogBytes = bytes; }
    public void setPacketLogCount(int count) { this.packetLogCount = count; }
    public void setPacketTimeout(int ms) { this.packetTimeout = ms; }
    public void setConnectTimeoutSec(int sec) { this.connectTimeoutSec = sec; }
    public void setSendTimeoutSec(int sec) { this.sendTimeoutSec = sec; }

    /**
     * These setters have empty bodies in this stub, so the settings have no effect, unlike the
     * Aliyun SDK, which applies them.
     */
    public void setMaxBufferLimit(int bytes) {}
    public void setSendThreadCount(int count) {}
    public void setPersistent(int on) {}
    public void setPersistentFilePath(String path) {}
    public void setPersistentForceFlush(int on) {}
    public void setPersistentMaxFileCount(int count) {}
    public void setPersistentMaxFileSize(int bytes) {}
    public void setPersistentMaxLogCount(int count) {}
    public void setDestroyFlusherWaitSec(int sec) {}
    public void setDestroySenderWaitSec(int sec) {}
    public void setCompressType(int type) {}
    public void setNtpTimeOffset(int sec) {}
    public void setMaxLogDelayTime(int sec) {}
    public void setDropDelayLog(int drop) {}
    public void setDropUnauthorizedLog(int drop) {}
}
