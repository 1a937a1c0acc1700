package android.support.v7.app;

import android.support.v4.b.n_2;

/**
 * Obfuscated name of appcompat's AppCompatActivity: the real activity, whose
 * support fragment manager is handed out as {@link n_2} so that callers can use its short names.
 */
public class c_2 extends AppCompatActivity {

    private n_2 fragmentManager;

    @Override
    public n_2 getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = n_2.a(super.getSupportFragmentManager());
        }
        return fragmentManager;
    }
}
