/*
 * Holds the callback slots that list adapters share: a Context, the LayoutInflater obtained from
 * it, and one public field per listener interface, each null until a caller sets it. The
 * constructor fills in the context and inflater first, so subclasses can inflate rows from then
 * on. Setters can run in any order, and replacing or clearing a listener is a plain reassignment.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AdapterListeners {
    /**
     * Null when the constructor was given a null context, in which case inflating rows through it
     * throws a NullPointerException.
     */
    public LayoutInflater inflater = null;
    public int layoutType = 0;
    public Context context = null;

    public interface ItemListener {
        public void onItem(int pos, Object item);
    }

    public ItemListener itemListener = null;

    public interface LongClickListener {
        public boolean onLongClick(int pos, Object item, View anchor);
    }

    public LongClickListener longClickListener = null;

    public interface ClickListener {
        public void onClick(int pos, Object item);
    }

    public ClickListener clickListener = null;

    public interface ActionListener {
        public void onAction(int pos, Object item, Object subItem);
    }

    public interface DrawListener {
        public void onDraw(View view, int position, Object item, int[] lNop,
                        boolean rNop, Drawable tinyImageView);
    }

    /**
     * Declares no methods, so a stored touchListener offers nothing to call. There is no setter
     * for it, so it is assigned through the public field.
     */
    public interface TouchListener {
    }

    public TouchListener touchListener = null;

    public DrawListener drawListener = null;

    public ActionListener actionListener = null;

    public AdapterListeners(Context context) {
        this.context = context;
        this.inflater = createInflater(context);
    }

    /**
     * Because the constructor calls this method, an override runs before the subclass's own field
     * initializers. A null context returns null instead of throwing.
     */
    public LayoutInflater createInflater(Context context) {
        LayoutInflater inflater = null;
        if (context != null) {
            inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    public void setLongClickListener(LongClickListener listener) {
        longClickListener = listener;
    }

    public void setDrawListener(DrawListener listener) {
        drawListener = listener;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    // //////////////////////////////////////////////
    // HeaderListener
    public interface HeaderListener {
    }

    public HeaderListener headerListener = null;

    public void setHeaderListener(HeaderListener listener) {
        headerListener = listener;
    }

    /**
     * Like TouchListener it declares no methods, and placeholderListener can only be set through
     * its public field.
     */
    public interface PlaceholderListener {
    }

    public PlaceholderListener placeholderListener = null;

    public interface SelectListener {
        public void onSelect(int pos, Object item);
    }

    public SelectListener selectListener = null;

    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }
}
