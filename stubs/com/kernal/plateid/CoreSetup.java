// Stand-in for the Kernal plate recognition SDK (com.kernal.plateid.CoreSetup): recognition settings passed to
// the camera activity.
package com.kernal.plateid;

import java.io.Serializable;

public class CoreSetup implements Serializable {
}
