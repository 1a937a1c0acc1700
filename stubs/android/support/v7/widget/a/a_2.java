package android.support.v7.widget.a;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Obfuscated name of recyclerview's ItemTouchHelper: the real one.
 */
public class a_2 extends ItemTouchHelper {

    public a_2(ItemTouchHelper.Callback callback) {
        super(callback);
    }

    /** attachToRecyclerView(view) */
    public void a(RecyclerView view) {
        attachToRecyclerView(view);
    }
}
