// Stand-in for the support library's MultiDex (android.support.multidex.MultiDex); on this host all classes are on one class path.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
