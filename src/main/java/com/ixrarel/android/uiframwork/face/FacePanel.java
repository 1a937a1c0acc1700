/*
 * Builds the face picker under a dialog host's container and wires it to the host's edit text:
 * clicking a face inserts its code, and clicking the delete key removes the face or character
 * before the caret. The constructor first inflates the layout, then creates the pager adapter
 * empty, so refresh must be called before any pages are computed from FaceTable.
 */
package com.ixrarel.android.uiframwork.face;

import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;

public class FacePanel {

    private FacePagerAdapter pagerAdapter = null;
    DialogHost host = null;
    private JVIEWEditText editText = null;
    private ViewPager viewPager = null;
    private ImageView pageIndicator = null;
    int screenWidth;
    int screenHeight;

    public FacePanel(DialogHost host) {
        if (host == null) {
            return;
        }
        this.host = host;
        setupPanel();
        setupFacePager();
    }

    private void setupPanel() {
        if (host == null || host.getContainer() == null)
            return;
        LinearLayout pane = host.getContainer();
        editText = host.getContainerId2();
        if (pane == null || !(pane instanceof ViewGroup))
            return;
        ViewGroup vgroup = (ViewGroup) pane;
        // host.getPhotoListFragment() serves as the context for the inflation, the pager adapter
        // and the screen metrics.
        View partView = LayoutInflater.from(host.getPhotoListFragment()).inflate(R.layout.act_face_bottom_layout, null);
        viewPager = (ViewPager) partView.findViewById(R.id.ui_face_viewpager);
        pageIndicator = (ImageView) partView.findViewById(R.id.ui_face_page_index_img);
        float[] widthHeight = ContactHelper.getInstance(host.getPhotoListFragment().getApplicationContext()).getScreenMetrics();
        screenWidth = (int) widthHeight[0];
        screenHeight = (int) widthHeight[1];
        vgroup.addView(partView);
    }


    private void setupFacePager() {
        if (host == null || host.getPhotoListFragment() == null || pagerAdapter != null)
            return;
        // Created with init false, so the pager shows no pages until refresh calls rebuildRanges.
        pagerAdapter = new FacePagerAdapter(host.getPhotoListFragment(), false);
        FacePagerAdapter.OnFaceClickListener listener = new FacePagerAdapter.OnFaceClickListener() {
            @Override
            public void onFaceClick(AdapterView<?> parent, View view, int position, long id, int origPos, boolean isFaceDel) {
                // Runs on every click, before the choice between delete and insert.
                host.setStyle((byte) 0);
                if (isFaceDel) {
                    int deletePos = editText.getSelectionStart();
                    // 6 is the length of the shortest code, "/fs:N/", so a caret before position 6
                    // skips the span check.
                    if (deletePos >= 6) {
                        Editable editable = editText.getText();
                        // Any ImageSpan touching the character just before the caret counts, and
                        // the last one returned decides how much is deleted.
                        ImageSpan[] spans = editable.getSpans(deletePos - 1, deletePos, ImageSpan.class);
                        if (spans != null && spans.length != 0) {
                            // Deletes as many characters as the span's source string is long. For
                            // a span with source "/fs:12/", caret 7 removes positions 0-7 and the
                            // caret moves to 0.
                            editText.setText(editable.delete(deletePos - spans[spans.length - 1].getSource().length(), deletePos));
                            editText.setSelection(deletePos - spans[spans.length - 1].getSource().length());
                            return;
                        }
                    }

                    // Without a face span, a single character is removed; a caret at 0 leaves the
                    // text unchanged.
                    if (deletePos > 0) {
                        editText.setText(editText.getText().delete(deletePos - 1, deletePos));
                        editText.setSelection(deletePos - 1);
                    }
                } else {
                    // origPos is a table position, and faceIndexes maps it to the id that getEntry
                    // expects.
                    int f = FaceTable.faceIndexes.get(origPos);
                    FaceTable.FaceEntry faceEntry = (FaceTable.FaceEntry) FaceTable.getInstance().getEntry(f);
                    String s = "/fs:" + faceEntry.id + "/";
                    // The code string is built only to measure it. The insert is skipped if it
                    // would push the text past 500 characters, e.g. 495 + 7 = 502.
                    int len = editText.getText().length() + s.length();
                    if (len <= 500) {
                        editText.insertFace(editText.getSelectionStart(), editText.getEditableText(), faceEntry.id);
                    }
                }
            }
        };
        pagerAdapter.setOnFaceClickListener(listener);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    // Only four indicator images exist here, so any page past the fourth shows the
                    // first page's image.
                    switch (arg0) {
                        case 0:
                            pageIndicator.setImageResource(R.drawable.face_page_1);
                            break;
                        case 1:
                            pageIndicator.setImageResource(R.drawable.face_page_2);
                            break;
                        case 2:
                            pageIndicator.setImageResource(R.drawable.face_page_3);
                            break;
                        case 3:
                            pageIndicator.setImageResource(R.drawable.face_page_4);
                            break;
                        default:
                            pageIndicator.setImageResource(R.drawable.face_page_1);
                            break;
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
    }

    /**
     * Needs a non-null host at construction, since pagerAdapter is only created by setupFacePager.
     */
    public void refresh() {
        pagerAdapter.rebuildRanges();
    }
}
