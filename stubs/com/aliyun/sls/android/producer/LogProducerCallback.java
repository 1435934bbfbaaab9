package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun log service producer's send callback (the SDK is not served): called
 * after each batch with 0, or the HTTP status or -1 when the send failed.
 */
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
