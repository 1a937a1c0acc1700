/*
 * A full-screen dialog fragment that shows entries made of an icon and a title. In English they
 * form a vertical list, and in other languages a three-column grid. newInstance stores the arrays
 * as arguments, onCreateDialog builds the window, and setupContent wires the touch handling, the
 * clicks and the entrance animations. Picking an entry scales it out, dismisses the dialog and
 * reports the entry's icon id to the listener. Back, a click on the root view and taps in the list
 * padding all go through hide(), which plays reverse animations before dismissing. An anchor given
 * to showAnchored is hidden while the dialog is open, and the close view copies its horizontal
 * position and size.
 */
package com.ixrarel.mobile.android.ui.workbench;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class WorkbenchAddDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private View backgroundView;
    /**
     * Time in ms of the last close caused by a padding tap. A padding tap within 1000 ms of it
     * does not close again.
     */
    private long lastClickTime = 0;
    /**
     * Receives the chosen entry's icon resource id. It receives the position only when there is no
     * icons array.
     */
    private WorkbenchAddDialog.ItemClickListener itemClickListener;
    private View closeView;

    /**
     * Held weakly, so every use checks get() for null before touching the view.
     */
    WeakReference<View> anchorRef;

    /**
     * icons and titles are parallel arrays. The item count comes from icons.length, so titles must
     * be at least as long.
     */
    public static WorkbenchAddDialog newInstance(int[] icons, CharSequence[] titles, int columns) {
        WorkbenchAddDialog dialog = new WorkbenchAddDialog();

        Bundle bundle = new Bundle();
        bundle.putIntArray("icons", icons);
        bundle.putCharSequenceArray("titles", titles);
        bundle.putInt("columns", columns);
        dialog.setArguments(bundle);
        return dialog;
    }

    public WorkbenchAddDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments exist only when the dialog is created through newInstance. Otherwise this
        // is null and the next line throws.
        Bundle bundle = getArguments();
        int[] icons = bundle.getIntArray("icons");

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.workbench_dialog_layout, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.workbench_add_grideview);
        backgroundView = contentView.findViewById(R.id.workbench_bg_framelayout);

        // Needs recyclerView and backgroundView assigned first, because setupContent uses both.
        setupContent(bundle, icons, contentView);

        Dialog dialog = new Dialog(getActivity(), R.style.translucnent_float_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            if (LanguageManager.getCurrent() == LanguageManager.PresetLanguages.ENGLISH) {
                window.getAttributes().gravity = Gravity.TOP;
            } else {
                window.getAttributes().gravity = Gravity.CENTER;
            }
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // With no window animation resource, only the view animations from setupContent and
            // hide() are visible.
            window.setWindowAnimations(0);
            // A BitmapDrawable without a bitmap draws nothing, so the window background is
            // transparent behind the content.
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;

                // Consuming Back and routing it to hide() replaces the default cancel, so the exit
                // animations play before dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hide();
                    result = true;
                }

                return result;
            }
        });

        return dialog;
    }

    private void setupContent(Bundle bundle, int[] icons, ViewGroup contentView) {
        LinearLayoutManager layoutManager = null;
        // GridLayoutManager extends LinearLayoutManager, so both branches fit this variable.
        if (LanguageManager.getCurrent() == LanguageManager.PresetLanguages.ENGLISH) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 3);
        }
        recyclerView.setLayoutManager(layoutManager);

        // A click on the root view outside the list closes the dialog with the exit animations.
        contentView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // A touch that starts and ends in the list's top or bottom padding closes the dialog.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // True when the latest ACTION_DOWN landed in the top or bottom padding. ACTION_UP acts
            // only when it is set.
            boolean inside = false;

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean resut = false;

                int action = event.getActionMasked();
                int paddingTop = view.getPaddingTop();
                int paddingBottom = view.getPaddingBottom();
                float y = event.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Example: with a measured height of 800 and top and bottom padding of
                        // 100, y=50 counts as padding, and so does y=750 because 750 > 800-100. A
                        // touch at y=400 does not.
                        if (y < paddingTop || y > view.getMeasuredHeight() - paddingBottom) {
                            inside = true;
                        } else {
                            inside = false;
                        }
                        // Returning true for a DOWN in the padding consumes the gesture, so the
                        // matching UP comes back here. A DOWN over the items returns false and
                        // leaves scrolling and item clicks to the RecyclerView.
                        resut = inside;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (inside) {
                            if (y < paddingTop || y > view.getMeasuredHeight() - paddingBottom) {
                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                // Example: if the last close was at 10000 ms, an UP at 10800 is
                                // ignored because 800 ≤ 1000. An UP at 11200 closes the dialog.
                                if (currentTime - lastClickTime > 1000) {
                                    lastClickTime = currentTime;
                                    hide();
                                }
                                // The UP is consumed even when the debounce skips hide().
                                resut = true;
                            }
                        }
                        break;
                }

                return resut;
            }
        });

        closeView = contentView.findViewById(R.id.workbench_add_close);
        // Runs before the content has been laid out. It reads the anchor that showAnchored stored
        // before show(), and it needs closeView assigned on the previous line.
        positionOverAnchor();
        // Turns the close view from 0 to 45 degrees around its centre over 500 ms after a 10 ms
        // offset. fillAfter keeps it at 45 degrees until hide() turns it back.
        RotateAnimation rotate = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        rotate.setInterpolator(getContext(), android.R.interpolator.decelerate_cubic);
        rotate.setStartOffset(10);
        rotate.setFillAfter(true);
        // setAnimation does not start the animation immediately; the rotation runs when the view
        // is drawn.
        closeView.setAnimation(rotate);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the anchor while the close view sits over its position.
                if (anchorRef != null && anchorRef.get() != null) {
                    anchorRef.get().setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(getContext(), android.R.interpolator.decelerate_cubic);
        alphaAnimation.setStartOffset(10);
        alphaAnimation.setFillAfter(true);
        backgroundView.startAnimation(alphaAnimation);

        Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_item_anim_in);
        // Each item starts its entrance 0.2 of the item animation's duration after the previous
        // one.
        LayoutAnimationController controller = new LayoutAnimationController(itemAnimation);
        controller.setDelay(0.2f);
        recyclerView.setLayoutAnimation(controller);

        // The titles are taken directly from the arguments. The adapter indexes them with the same
        // positions as icons.
        IconListAdapter iconListAdapter = new IconListAdapter(icons, bundle.getCharSequenceArray("titles"));
        recyclerView.setAdapter(iconListAdapter);

        // The spacing dimension is read through the application context.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getActivity()
                .getApplicationContext());
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter calls this with a list position. The listener plays the scale-out on the
        // tapped view and reports the result only when that animation ends.
        iconListAdapter.setItemClickListener(new ItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(final int position, final View viewClicked) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out_animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The dialog is dismissed before the outer listener runs.
                        dismiss();
                        if (itemClickListener != null) {
                            if (icons != null) {
                                // Example: with icons {a, b, c}, tapping the second entry reports
                                // the resource id b, not the position 1.
                                itemClickListener.onItemClick(icons[position], viewClicked);
                            } else {
                                itemClickListener.onItemClick(position, viewClicked);
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                viewClicked.startAnimation(animation);
            }
        });
    }

    /**
     * Plays the reverse animations and dismisses when the list's layout animation finishes. After
     * onDestroyView has cleared recyclerView, it dismisses directly.
     */
    void hide() {
        if (recyclerView != null) {
            Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_item_anim_out);
            itemAnimation.setFillAfter(true);
            LayoutAnimationController controller = new LayoutAnimationController(itemAnimation);
            // Each item starts half an item-animation duration after the previous one. A longer
            // list therefore delays the dismiss, which waits for the last item.
            controller.setDelay(0.5f);
            recyclerView.setLayoutAnimation(controller);
            // Replays the layout animation on the children already shown, using the exit
            // controller set just above.
            recyclerView.startLayoutAnimation();
            recyclerView.setLayoutAnimationListener(new Animation.AnimationListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dismiss is tied to the end of the list animation, not to the rotation or
                    // the fade.
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Turns the close view from 45 degrees back to 0, undoing the entrance rotation.
            RotateAnimation rotate = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setInterpolator(getContext(), android.R.interpolator.decelerate_cubic);
            rotate.setStartOffset(5);
            rotate.setFillAfter(true);
            // startAnimation begins the rotation at once, because the view is already on screen.
            closeView.startAnimation(rotate);
            rotate.setAnimationListener(new Animation.AnimationListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Shows the anchor again once the close button has turned back. dismiss() also shows
                    // it, so it is visible whichever dismiss path finishes.
                    if (anchorRef != null && anchorRef.get() != null) {
                        anchorRef.get().setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Fades the background out, the reverse of the fade-in in setupContent.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setInterpolator(getContext(), android.R.interpolator.decelerate_cubic);
            alphaAnimation.setStartOffset(5);
            alphaAnimation.setFillAfter(true);
            backgroundView.startAnimation(alphaAnimation);
        } else {
            dismiss();
        }
    }

    /**
     * The item selection path, the end of hide()'s list animation and hide() without views all
     * call this. Each of them makes the anchor visible again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (anchorRef != null && anchorRef.get() != null) {
            anchorRef.get().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setItemClickListener(WorkbenchAddDialog.ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The anchor must be stored before show(), because onCreateDialog reaches positionOverAnchor
     * during creation. A null view keeps any earlier anchor, and passing the same view keeps the
     * existing reference.
     */
    public void showAnchored(FragmentManager manager, String tag, View view) {
        if (view != null) {
            if (anchorRef == null || anchorRef.get() != view) {
                anchorRef = null;
                anchorRef = new WeakReference<View>(view);
            }
        }

        super.show(manager, tag);
    }

    /**
     * Example: an anchor at window x=600 with a size of 96×96 gives the close view a left margin
     * of 600 and a size of 96×96; the other margins are 0. The close view's layout params must be
     * FrameLayout.LayoutParams, or the cast throws.
     */
    void positionOverAnchor() {
        if (anchorRef != null && anchorRef.get() != null) {
            View anchor = anchorRef.get();

            int[] locAnchor = new int[2];
            anchor.getLocationInWindow(locAnchor);

            if (closeView != null) {
                int[] locClose = new int[2];
                closeView.getLocationInWindow(locClose);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) closeView.getLayoutParams();
                // Align the close button horizontally with the anchor and give it the anchor's size.
                layoutParams.setMargins(
                        locAnchor[0],
                        0
                        , 0
                        , 0);
                layoutParams.width = anchor.getWidth();
                layoutParams.height = anchor.getHeight();
                closeView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so hide() goes straight to dismiss() when the view is gone.
        recyclerView = null;
        closeView = null;
    }

    /**
     * The item view itself is the TextView, so the cast relies on onCreateViewHolder creating a
     * TextView.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    private static class IconListAdapter extends RecyclerView.Adapter<WorkbenchAddDialog.TitleViewHolder> {
        private int[] icons;
        private CharSequence[] titles;
        /**
         * Recomputed on every bind from the screen metrics.
         */
        private float itemWidth;
        private WorkbenchAddDialog.ItemClickListener itemClickListener;

        public IconListAdapter(int[] icons, CharSequence[] titles) {
            this.icons = icons;
            this.titles = titles;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setItemClickListener(WorkbenchAddDialog.ItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public WorkbenchAddDialog.TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item is a single TextView that shows its icon as a compound drawable.
            TextView titleView = new TextView(parent.getContext());
            titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(parent.getContext(), 6));
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView.setBackgroundResource(com.ralmetro.R.color.translate);
            return new WorkbenchAddDialog.TitleViewHolder(titleView);
        }

        @Override
        public void onBindViewHolder(final WorkbenchAddDialog.TitleViewHolder holder, final int position) {
            holder.titleView.setText(titles[position]);
            // The first value from ContactHelper's screen metrics is truncated to a whole number,
            // then passed to dpToPx as a dp value below.
            itemWidth = ((int) ContactHelper.getInstance(holder.titleView.getContext()).getScreenMetrics()[0]);

            // In English the icon sits left of the text, with 30 dp of left padding and a 10 dp
            // gap. Otherwise the icon sits above centred text with a 3 dp gap.
            if (LanguageManager.getCurrent() == LanguageManager.PresetLanguages.ENGLISH) {
                holder.titleView.setWidth(DisplayUtil.dpToPx(holder.titleView.getContext(), itemWidth));
                int defPadding = DisplayUtil.dpToPx(holder.titleView.getContext(), 30);
                int topPadding = holder.titleView.getPaddingTop();
                int rightPadding = holder.titleView.getPaddingRight();
                int bottomPadding = holder.titleView.getPaddingBottom();
                holder.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.titleView.setPadding(defPadding, topPadding, rightPadding, bottomPadding);
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
                holder.titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(holder.titleView.getContext(), 10));
            } else {
                holder.titleView.setGravity(Gravity.CENTER);
                holder.titleView.setWidth(holder.titleView.getLayoutParams().WRAP_CONTENT);
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
                holder.titleView.setCompoundDrawablePadding(DisplayUtil.dpToPx(holder.titleView.getContext(), 3));
            }

            // A listener set after an item was bound reaches that item only when it is bound
            // again. setupContent sets it right after setAdapter.
            if (itemClickListener != null) {
                holder.titleView.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        // Reports the position captured when the item was bound, together with the
                        // TextView.
                        itemClickListener.onItemClick(position, holder.titleView);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // titles shorter than icons make setText at a high position throw
            // ArrayIndexOutOfBoundsException.
            return icons.length;
        }
    }

    /**
     * The meaning of the first argument depends on the caller. The adapter passes a list position,
     * while the dialog passes an icon resource id when icons are present.
     */
    public interface ItemClickListener {
        void onItemClick(int position, View viewClicked);
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(Context context) {
            spacing = context.getResources().getDimensionPixelSize(R.dimen.workbench_dialog_driver);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the bottom offset is set. Example: a dimension of 12 px leaves a 12 px gap
            // below every item, including the last.
            outRect.bottom = spacing;
        }
    }
}
