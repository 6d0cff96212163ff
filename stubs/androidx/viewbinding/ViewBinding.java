// Stand-in for androidx.viewbinding.ViewBinding (the viewbinding artifact is not served here):
// the one-method interface that the project's hand-written *Binding classes implement.
package androidx.viewbinding;

import android.view.View;
import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
