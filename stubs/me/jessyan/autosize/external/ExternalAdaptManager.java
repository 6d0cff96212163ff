// Stand-in for AndroidAutoSize (me.jessyan.autosize.external.ExternalAdaptManager), written from the project's
// callers: the list of activities (classes the app does not own) that screen adaptation leaves alone.
package me.jessyan.autosize.external;

import java.util.ArrayList;
import java.util.List;

public class ExternalAdaptManager {
    private final List<String> cancelAdaptList = new ArrayList<>();

    public synchronized ExternalAdaptManager addCancelAdaptOfActivity(Class<?> targetClass) {
        if (targetClass != null && !cancelAdaptList.contains(targetClass.getCanonicalName())) {
            cancelAdaptList.add(targetClass.getCanonicalName());
        }
        return this;
    }

    public synchronized boolean isCancelAdapt(Class<?> targetClass) {
        return targetClass != null && cancelAdaptList.contains(targetClass.getCanonicalName());
    }
}
