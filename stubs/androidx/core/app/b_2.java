// Stand-in for androidx.core's activity helper, which is not part of this build: the activity's own
// permission request.
package androidx.core.app;

import android.app.Activity;

public class b_2 {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
