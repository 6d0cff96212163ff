// Stand-in for the Sobot customer-service SDK (com.sobot.chat.api.model.Information): who opens the chat.
package com.sobot.chat.api.model;

import java.io.Serializable;

/**
 * Keeps only four chat settings, fewer than the SDK's Information, which also carries user
 * details.
 */
public class Information implements Serializable {
    private String app_key;
    private String partnerid;
    private String multi_params;
    private boolean showLeftBackPop;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getMulti_params() {
        return multi_params;
    }

    public void setMulti_params(String multi_params) {
        this.multi_params = multi_params;
    }

    public boolean isShowLeftBackPop() {
        return showLeftBackPop;
    }

    public void setShowLeftBackPop(boolean showLeftBackPop) {
        this.showLeftBackPop = showLeftBackPop;
    }
}
