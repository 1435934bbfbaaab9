package ads;

import com.dravoro.lucky.ad.AdParams;

/**
 * The result of a load. Units may pass null params; failures carry errorCode and errorMessage.
 */
public interface LoadListener {
    void onLoadSuccess(AdParams params);

    void onLoadFailed(AdParams params);
}
