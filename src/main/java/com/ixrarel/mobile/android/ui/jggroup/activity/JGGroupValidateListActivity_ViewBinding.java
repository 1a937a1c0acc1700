/*
 * Binds a JGGroupValidateListActivity to its layout. The constructor finds the title text, the two
 * title buttons and the list view in source, stores them in the activity's fields, and wires both
 * buttons to target.onClick and list rows to target.onItemClick. unbind undoes this by clearing
 * the activity's fields and the listeners, and it may succeed only once per binding. The three
 * wired views are also kept here, so unbind can still detach their listeners after the activity's
 * fields are nulled.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupValidateListActivity_ViewBinding<T extends JGGroupValidateListActivity> implements Unbinder
{
    /**
     * Set in the constructor and cleared by unbind; its null value marks a binding that is already
     * released.
     */
    protected T target;
    
    /**
     * The same View objects that got listeners, kept only so unbind can remove those listeners.
     */
    private View okButtonView;
    
    private View backButtonView;
    
    private View listView;
    
    /**
     * Each required lookup throws if its id is missing from source or the view has the wrong type,
     * and the quoted description names the field in the error. A layout lacking any of these four
     * ids therefore fails here, not later at use.
     */
    public JGGroupValidateListActivity_ViewBinding(final T target, View source)
    {
        this.target = target;
        
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'mTitleTv'", JVIEWTextView.class);
        View view;
        // The view is fetched once and then cast, because that one object is both stored in mOkBtn
        // and given the click listener.
        view = Utils.findRequiredView(source, R.id.title_button_oper, "field 'mOkBtn' and method 'onClick'");
        target.mOkBtn = Utils.castView(view, R.id.title_button_oper, "field 'mOkBtn'", Button.class);
        this.okButtonView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before it calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            {
                // Never taken; only references Hack.
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void doClick(View view)
            {
                // Both title buttons reach this same onClick, so the activity has to tell them
                // apart by the view it receives.
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_button_return, "field 'mBackBtn' and method 'onClick'");
        target.mBackBtn = Utils.castView(view, R.id.title_button_return, "field 'mBackBtn'", Button.class);
        this.backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        // Wired with setOnItemClickListener, which only an AdapterView offers, so the list id must
        // name an AdapterView subclass.
        view = Utils.findRequiredView(source, R.id.list_view, "field 'mListView' and method 'onItemClick'");
        target.mListView = Utils.castView(view, R.id.list_view, "field 'mListView'", ListView.class);
        this.listView = view;
        ((AdapterView< ? >)view).setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onItemClick(AdapterView< ? > adapterView, View view, int position, long id)
            {
                // Only the row position reaches the activity; the adapter view, the row view and
                // the id are dropped.
                target.onItemClick(position);
            }
        });
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind throws instead of quietly doing nothing, because target was cleared by
        // the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.mTitleTv = null;
        target.mOkBtn = null;
        target.mBackBtn = null;
        target.mListView = null;
        
        // Each anonymous listener captures target, so removing the listeners keeps the views from
        // holding on to the activity.
        this.okButtonView.setOnClickListener(null);
        this.okButtonView = null;
        this.backButtonView.setOnClickListener(null);
        this.backButtonView = null;
        
        ((AdapterView< ? >)this.listView).setOnItemClickListener(null);
        this.listView = null;
        // target is cleared last, and its null is what makes any later unbind throw.
        this.target = null;
    }
}
