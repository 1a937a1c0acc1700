package android.support.v4.b;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Obfuscated name of the support library's DialogFragment: the real one, with
 * the short names its subclasses call.
 */
public class h_2 extends DialogFragment {

    /** dismiss() */
    public void a() {
        dismiss();
    }

    /** show(manager, tag) */
    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** onCreateDialog(savedInstanceState): subclasses give their dialog under this name. */
    public Dialog a(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return a(savedInstanceState);
    }
}
