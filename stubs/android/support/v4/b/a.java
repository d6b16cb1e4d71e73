package android.support.v4.b;

import android.content.Context;

/** Stand-in for the support library's permission check: 0 when the permission is granted, -1 when not. */
public class a {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
