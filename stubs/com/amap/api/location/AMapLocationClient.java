// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient), a plain stand-in for the
// positioning device: startLocation delivers one fix to the listener on the main looper. The fix comes from the
// JVM system property "amap.stub.location" = "lat,lon[,cityCode,adCode,city]", read at each start; without it
// the fix has errorCode 12 and no coordinates.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String PROPERTY = "amap.stub.location";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private AMapLocation lastKnown;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Each call delivers just one fix, read from the system property rather than the device; the
     * real client keeps delivering fixes at the option's interval until stopLocation, unless
     * onceLocation is set.
     */
    public void startLocation() {
        started = true;
        final AMapLocation fix = readFix();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    lastKnown = fix;
                }
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
                if (option.isOnceLocation()) {
                    started = false;
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    static AMapLocation readFix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String value = System.getProperty(PROPERTY);
        String[] parts = value == null ? new String[0] : value.split(",");
        if (parts.length < 2) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("no location fix: the system property " + PROPERTY + " is not set");
            return location;
        }
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("bad " + PROPERTY + ": " + value);
            return location;
        }
        location.setAccuracy(10f);
        if (parts.length > 2) location.setCityCode(parts[2].trim());
        if (parts.length > 3) location.setAdCode(parts[3].trim());
        if (parts.length > 4) location.setCity(parts[4].trim());
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        location.setErrorInfo("success");
        return location;
    }
}
