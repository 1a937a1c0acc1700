/*
 * Draws a vertical index strip and turns touches on it into letter selections. onDraw rebuilds
 * visibleLetters from the entries of letters that also appear in availableLetters, in letters
 * order, splits the height evenly among them, and draws the first as the search bitmap and the
 * rest as text. dispatchTouchEvent maps the touch y onto that same list, so touches use the set
 * from the most recent draw. A new selection goes to the TouchingLetterListener and the hint view,
 * and the highlight follows selectedIndex. SideBarHeightUpdater resizes the view through its
 * layout params.
 */
package com.ixrarel.mobile.android.ui.im.newui7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SideBarView extends View {

    /**
     * Sets the drawing order and is the array isLetter searches; its length of 28 also divides the
     * default item height in SideBarHeightUpdater and the touch mapping when nothing is visible.
     */
    public static String[] letters = {"0", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};
    ArrayList<String> visibleLetters = new ArrayList<String>();
    /**
     * Filled by callers; entries missing from letters are never drawn, and duplicates draw once
     * because onDraw walks letters and only asks contains.
     */
    public ArrayList<String> availableLetters = new ArrayList<String>();

    /** The current selected letter index */
    private int selectedIndex = -1;

    private Paint paint = new Paint();

    private TextView hintView;
    private TouchingLetterListener listener;

    /**
     * Decoded when the view is created; its width centres it in the strip and its height pushes
     * every text baseline down.
     */
    private Bitmap searchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_contacts_list_item_search);

    public SideBarView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setTextView(TextView view) {
    }

    public int getSearchBitmapHeight(){
        return searchBitmap.getHeight();
    }
    
    /**
     * Top inset of the search bitmap, also added to each text baseline.
     */
    public int padding = DisplayUtil.dpToPx(getContext(), 4.0F);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        visibleLetters.clear();
        for(String letter : letters) {
            if(availableLetters.contains(letter)) {
                visibleLetters.add(letter);
            }
        }

        // Skipping the division when nothing is visible avoids dividing by zero; sectionHeight
        // then keeps its earlier value, but no row is drawn.
        if(visibleLetters.size() > 0) {
            // Integer division drops the remainder: 570 px over 28 letters gives 20 px rows and
            // leaves 10 px unused at the bottom.
            sectionHeight = height / visibleLetters.size();
        }

        for (int i = 0; i < visibleLetters.size(); i++) {
            paint.setColor(Color.parseColor("#525E66"));
            paint.setAntiAlias(true);
            paint.setTextSize(DisplayUtil.dpToPx(getContext(), 13.0F));

            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#2299ee"));
            }

            // Row 0 is whichever visible letter comes first, so its text is replaced by the
            // bitmap.
            if(i != 0) {
                float xPos = width / 2 - paint.measureText(visibleLetters.get(i)) / 2;
                // Baseline for row i: with sectionHeight 20, bitmap height 24 and padding 8, row 3
                // sits at 60 + 24 + 8 = 92.
                float yPos = (sectionHeight * i) + searchBitmap.getHeight() + padding;
                canvas.drawText(visibleLetters.get(i), xPos, yPos, paint);
            } else {
                float xPos = width / 2 - searchBitmap.getWidth()/2;
                canvas.drawBitmap(searchBitmap, xPos, padding, paint);
            }
            // Colour and size are set again on each pass and cleared here, so the selected row's
            // colour does not carry over to the next row.
            paint.reset();
        }

    }

    /**
     * The updater keeps only a weak reference back to this view.
     */
    private HeightChangeListener heightListener = new SideBarHeightUpdater(this);

    public void notifyHeightChanged(int screenHeight, int screenPosition) {
        if(heightListener != null) {
            heightListener.onHeightChanged(screenHeight, screenPosition);
        }
    }

    public static class SideBarHeightUpdater implements HeightChangeListener {
        WeakReference<SideBarView> viewRef;

        public SideBarHeightUpdater(SideBarView sideBarView) {
            viewRef = new WeakReference<SideBarView>(sideBarView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onHeightChanged(int screenHeight, int screenPosition) {
            SideBarView view = viewRef.get();
            if(view != null) {
                // 395 dp split over the 28 letters gives a per-item height in pixels, and the view
                // height becomes that times screenHeight plus screenPosition. At 2 px per dp, 790
                // / 28 = 28, so screenHeight 10 and screenPosition 5 give 285. The layout params
                // must be RelativeLayout.LayoutParams or the cast fails.
                int defaultItemHeight = DisplayUtil.dpToPx(AppHelper.getContext(), 395.0F) / letters.length;
                RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                viewParams.height = (defaultItemHeight * screenHeight) + screenPosition;
                view.setLayoutParams(viewParams);
            }
        }
    }

    private int viewHeight;
    private int viewWidth;
    private int sectionHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured size is available right after super.onMeasure, even before the first layout.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    private int itemHeight;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final TouchingLetterListener listener = SideBarView.this.listener;
        int selectedIndex;

        if(visibleLetters.size() > 0) {
            // Maps y to a row of the evenly split height: y 130 in a 560 px view with 28 visible
            // letters gives 130 / 560 * 28 = 6.5, truncated to 6. A touch slightly above the top
            // truncates toward zero and still yields 0.
            selectedIndex = (int) (y / getHeight() * visibleLetters.size());
        } else {
            // With nothing visible, the range check below tests against the empty list and rejects
            // every index, so no selection is made.
            selectedIndex = (int) (y / getHeight() * letters.length);
        }

        if(visibleLetters.size() > 0) {
            // viewHeight comes from the last measure pass.
            itemHeight  = viewHeight / visibleLetters.size();
        } else {
            itemHeight  = viewHeight / letters.length;
        }

        switch (action) {
            case MotionEvent.ACTION_UP:
                // The background drawable set next replaces this colour.
                setBackgroundColor(Color.parseColor("#00000000"));
                setBackgroundDrawable(getResources().getDrawable(com.prilaria.R.drawable.sidebar_view_bg));//background
                // Clears the field, not the local index, so the next touch counts as a change.
                this.selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                if (listener != null) {
                    listener.onTouchingChanged(false);
                }
                break;

            default:
                // Compared with the field's value from before this event, so moving within one row
                // reports nothing new.
                if (oldSelectedIndex != selectedIndex) {
                    // Indexes outside the visible list, from touches beyond the top or bottom, are
                    // ignored.
                    if (selectedIndex >= 0 && selectedIndex < visibleLetters.size()) {
                            this.selectedIndex = selectedIndex;
                            if (listener != null) {
                                listener.onLetterChanged(visibleLetters.get(selectedIndex), this.selectedIndex, itemHeight);
                                listener.onTouchingChanged(true);
                            }
                            if (hintView != null) {
                                hintView.setText(visibleLetters.get(selectedIndex));
                                hintView.setVisibility(View.VISIBLE);
                            }
                            invalidate();
                    }
                }
                // CANCEL clears the highlight and the hint, like UP, and reports that touching ended.
                if (event.getAction()== MotionEvent.ACTION_CANCEL) {
                    this.selectedIndex = -1;
                    invalidate();
                    if (hintView != null) {
                        hintView.setVisibility(View.INVISIBLE);
                    }
                    if (listener != null) {
                        listener.onTouchingChanged(false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Sent on DOWN even when no new letter was chosen, so a DOWN that also changes
                    // the letter reports touching twice.
                    if (listener != null) {
                        listener.onTouchingChanged(true);
                    }
                }
                break;
        }
        
        // Every event is consumed here and super.dispatchTouchEvent is not called, so this view's
        // onTouchEvent and touch listeners never run.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            TouchingLetterListener listener) {
        this.listener = listener;
    }

    /**
     * Exact, case-sensitive match against letters: "A" is a letter, "a" is not.
     */
    public static boolean isLetter(String letter) {
        boolean isLetter = false;

        for(String letter_: letters) {
            if(letter_.equals(letter)) {
                isLetter = true;
                break;
            }
        }

        return isLetter;

    }

    /**
     * Null or blank input gives "#". Otherwise the first character after trimming is used,
     * upper-cased if it is an ASCII letter and "#" if not: " zhang" gives "Z" and "9ab" gives "#".
     * "0" is never returned.
     */
    public static String toSectionLetter(String letter) {
        String sectionLetter = "#";

        if (letter == null) {
            return sectionLetter;
        }

        if(letter.trim().length() == 0) {
            return sectionLetter;
        }

        letter = letter.trim();
        letter = letter.substring(0, 1);

        Pattern pattern = Pattern.compile("^[A-Za-z]");
        Matcher matcher = pattern.matcher(letter);

        if (matcher.matches()) {
            sectionLetter = letter;
            sectionLetter = sectionLetter.toUpperCase();
        } else {
            sectionLetter = "#";
        }

        return sectionLetter;
    }


    /**
     * index is the position within the visible letters, not within letters.
     */
    public interface TouchingLetterListener {
        public void onLetterChanged(String letter, int index, int itemHeight);

        public void onTouchingChanged(boolean touching);
    }

    interface HeightChangeListener {
        void onHeightChanged(int screenHeight, int screenPosition);
    }
}
