package butterknife.a;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Obfuscated name of ButterKnife's DebouncingOnClickListener: the generated
 * bindings implement a(View); the real listener drops a second click in the same frame.
 */
public abstract class a_2 extends DebouncingOnClickListener {

    public abstract void a(View v);

    @Override
    public final void doClick(View v) {
        a(v);
    }
}
