/*
 * Holds the data for one ad request: activity, banner container, tag, placement, scene and extra
 * text. It also carries an error code and message, and the same type is handed back to load and
 * show listeners. The Builder wraps a single instance and each setter writes straight into it.
 * build returns that same instance, so calling a setter after build still changes the object
 * already handed out.
 */
package com.dravoro.lucky.ad;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdParams {
    public Activity activity;
    public FrameLayout bannerParent;

    public String tag;
    public String extraData;
    public String placement;
    public String scene;

    public boolean forceFlag = false;
    public boolean autoClose;

    /**
     * Stays 0 unless set; the failures built in the shown code use -1 (busy or already ready), -2
     * (not ready to show) or the SDK's own code.
     */
    public int errorCode;
    public String errorMessage;

    /**
     * scene and extraData start as empty strings, while tag, placement and errorMessage stay null
     * until set.
     */
    public AdParams() {
        scene = "";
        autoClose = false;
        extraData = "";
    }

    public static class Builder {
        public AdParams result;

        public Builder() {
            result = new AdParams();
        }

        public Builder setActivity(Activity activity) {
            this.result.activity = activity;
            return this;
        }

        public AdParams build() {
            return this.result;
        }

        public Builder setErrorCode(int errorCode) {
            this.result.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.result.errorMessage = errorMessage;
            return this;
        }

        /**
         * The Boolean is unboxed into the primitive field, so passing null throws
         * NullPointerException.
         */
        public Builder setAutoClose(Boolean autoClose) {
            this.result.autoClose = autoClose;
            return this;
        }

        public Builder setBannerParent(FrameLayout parentLayout) {
            this.result.bannerParent = parentLayout;
            return this;
        }

        public Builder setTag(String tag) {
            this.result.tag = tag;
            return this;
        }

        public Builder setExtraData(String extraData) {
            this.result.extraData = extraData;
            return this;
        }

        public Builder setPlacement(String placement) {
            this.result.placement = placement;
            return this;
        }

        public Builder setScene(String scene) {
            this.result.scene = scene;
            return this;
        }
    }

}
