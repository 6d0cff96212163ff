// Stand-in for AndroidAutoSize (me.jessyan.autosize.internal.CustomAdapt), written from the project's callers:
// an activity or fragment that gives its own design size (0 = the app's default) and whether it scales by width.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
