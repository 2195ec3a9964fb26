// Stand-in for androidx.core's context helper, which is not part of this build: the context's own
// permission check.
package androidx.core.content;

import android.content.Context;

public class a_2 {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
