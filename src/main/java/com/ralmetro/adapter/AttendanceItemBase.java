/*
 * Holds the state shared by the attendance row binders: a Context, the LayoutInflater obtained
 * from it, a view type and a set of listener slots, all public and starting as null or zero.
 * ShiftSectionItem and TimeSectionItem extend it and inflate their rows through the inherited
 * inflater.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AttendanceItemBase {
    public LayoutInflater inflater = null;
    public int viewType = 0;
    public Context context = null;
    public ShiftListener shiftListener = null;
    public TimeListener timeListener = null;
    public SectionListener sectionListener = null;
    public SummaryListener detailListener = null;
    public ItemClickListener itemClickListener = null;
    public DetailListener summaryListener = null;
    public FooterListener footerListener = null;

    public interface ShiftListener {

    }

    public interface TimeListener {

    }

    public interface SectionListener {

    }

    public interface SummaryListener {

    }

    public interface DetailListener {

    }

    public interface FooterListener {

    }

    /**
     * ItemClickListener is the only listener interface here that declares a method; the others
     * declare none.
     */
    public interface ItemClickListener {
        void onClick(int position, Object obj);
    }

    public AttendanceItemBase(Context context) {
        this.context = context;
        this.inflater = createInflater(context);
    }

    /**
     * Asks the context for the layout inflater system service; with a null context it returns
     * null, so the inflater field stays null.
     */
    public LayoutInflater createInflater(Context context) {
        LayoutInflater layoutInflater = null;
        if (context != null) {
            layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }
        return layoutInflater;
    }

    /**
     * Binds one row of the track lists; binders that show no track row keep the given view.
     */
    public View getView(int position, View implObj, ViewGroup parent, Object item, Object obj) {
        return implObj;
    }

}
