/*
 * Shows a fixed error screen for a scanned code. It inflates a layout with a title bar, hides the
 * title's action button, wires the return button to close the host activity, and fills two message
 * lines chosen by errorCode. errorCode has to be assigned before onCreateView runs, because
 * initViews reads it only once. onDestroy hands the image to BitmapHelper and drops every view
 * reference.
 */
package com.ixrarel.mobile.android.ui.qrcode.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.BitmapHelper;

public class QRCodeErrorFragment extends Fragment {
    View rootView;
    TextView titleView;
    TextView emptyView;
    TextView emptyDetailView;
    ImageView emptyImage;
    /**
     * Selects the message pair in initViews. It is read only while the view is built, so changing
     * it later does not change the shown text.
     */
    int errorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied and
        // the view is not attached here; the fragment manager attaches the returned view.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.qrcodecontent_error, null);
        initViews();

        return rootView;
    }

    private void initViews() {
        titleView = (JVIEWTextView) rootView.findViewById(R.id.title_textview_name);
        titleView.setText(R.string.IDS_QRCODE_00007);
        rootView.findViewById(R.id.title_button_oper).setVisibility(View.GONE);
        rootView.findViewById(R.id.title_button_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((JUIBaseActivity) getActivity()).finishAnimated();
            }
        });

        emptyView = (JVIEWTextView) rootView.findViewById(R.id.textview_empty);
        emptyDetailView = (JVIEWTextView) rootView.findViewById(R.id.textview_empty1);
        // The detail line is forced visible even when errorCode has no case and its text stays as
        // the layout defines it.
        emptyDetailView.setVisibility(View.VISIBLE);
        emptyImage = (ImageView) rootView.findViewById(R.id.imageview_empty);
        emptyImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_qr_error));
        // For example, errorCode 12002 sets the second string pair. The field's default of 0, or
        // any other unhandled value, falls to default and leaves both texts unchanged.
        switch (errorCode) {
            case 12001:
                emptyView.setText(getResources().getString(R.string.IDS_QRCODE_000013));
                emptyDetailView.setText(getResources().getString(R.string.IDS_QRCODE_000014));
                break;
            case 12002:
                emptyView.setText(getResources().getString(R.string.IDS_QRCODE_000018));
                emptyDetailView.setText(getResources().getString(R.string.IDS_QRCODE_000019));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (emptyImage != null) {
            // The image goes to BitmapHelper before its reference is cleared, because once the
            // field is null the image can no longer be reached.
            BitmapHelper.recycleImageView(emptyImage);
            emptyImage = null;
        }
        rootView = null;
        emptyView = null;
        emptyDetailView = null;
        titleView = null;
    }
}
