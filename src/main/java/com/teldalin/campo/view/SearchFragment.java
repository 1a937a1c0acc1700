/*
 * Turns the TemplateFragment page into a search screen: the title bar is swapped for a search bar,
 * and the host's pageTitle serves as the starting keyword. With a keyword the box is filled and
 * the search is sent to the page at once; without one the box is focused and the keyboard raised
 * after 400 ms. Pressing the keyboard's search key hides the keyboard, reads the box and sends
 * that keyword. Cancel finishes the host activity, and clear empties both the box and the keyword.
 */
package com.teldalin.campo.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.campo.R;
import com.teldalin.campo.util.NativeNotifier;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SearchFragment extends TemplateFragment
{
    private EditText searchEdit;

    private ImageView clearButton;

    private Button cancelButton;

    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // An empty pageTitle means the user starts with an empty box and types the keyword.
        keyword = activity.pageTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Hides the normal title bar and shows the search bar in the view that TemplateFragment
        // built.
        view.findViewById(R.id.title_notice_nomal).setVisibility(View.GONE);
        view.findViewById(R.id.title_search_layout).setVisibility(View.VISIBLE);

        searchEdit = (EditText) view.findViewById(R.id.searchuser_edittext);
        clearButton = (ImageView) view.findViewById(R.id.search_imageview_clear);
        cancelButton = (Button) view.findViewById(R.id.search_button_cancel);
        initViews();


        if (TextUtils.isEmpty(keyword))
        {
            bindListeners();
        } else
        {
            searchEdit.setText(keyword);
            performSearch(keyword);
        }

        return view;
    }

    /**
     * The argument only decides whether anything is sent; an empty value sends nothing. The
     * payload reads the keyword field, which both callers set to the same value just before the
     * call. The page gets a "Search" notification with data "MobileSearch" and params {"keywords":
     * keyword}.
     */
    private void performSearch(String campoCardId)
    {
        if (!TextUtils.isEmpty(campoCardId))
        {
            try
            {
                JSONObject params = new JSONObject();
                params.put("keywords", keyword);
                String data = String.valueOf("MobileSearch");
                NativeNotifier.sendNotify(contentView, "Search", data, 0, params);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void initViews()
    {
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchEdit.setText("");
                // Resetting keyword keeps it matching the now empty box.
                keyword = "";
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Only the search key is handled; other editor actions return false and keep their
                // default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // Hides the keyboard before the search is sent.
                    registerCodeReceiver();
                    keyword = v.getText().toString();
                    performSearch(keyword);
                    handled = true;
                }
                return handled;
            }
        });
    }

    // Focuses the search box and shows the keyboard after a short delay.
    private void bindListeners()
    {
        // timer emits once after 400 ms on RxJava's computation scheduler; observeOn moves the
        // callback to the main thread, where views may be touched. The emitted value itself is
        // ignored.
        Observable.timer(400L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1()
        {
            @Override
            public void call(Object obj)
            {
                focusSearch((Long) obj);
            }

            public void focusSearch(Long timestamp)
            {
                searchEdit.requestFocus();
                inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    private void registerCodeReceiver()
    {
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus.
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
