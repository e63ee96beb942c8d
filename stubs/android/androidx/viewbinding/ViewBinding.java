// Stand-in for androidx viewbinding's ViewBinding (artifact not on Maven Central): the interface PermissionX's bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
