package android.support.v4.b;

import android.support.v4.app.Fragment;

/**
 * Obfuscated name of the support library's Fragment: the real Fragment.
 */
public class i_2 extends Fragment {
}
