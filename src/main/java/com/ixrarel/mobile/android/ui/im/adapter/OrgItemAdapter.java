/*
 * Renders one row of the organisation picker for OrgTreeAdapter. createOrgView inflates or reuses
 * a row holder, hides every optional text, then fills the row either from an ImFileMessage tree
 * node or as the "CO_NAME" header row. Node rows are indented by tree level and show index over
 * depth; the header shows a fixed label and the checked-over-total counts passed in by the caller.
 * Taps on either kind go back through userTag to OrgTreeAdapter.onItemSelected. onRecycle releases
 * the three decoded bitmaps and the views of the last row built.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.ui.im.activity.CommSelectActivity;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class OrgItemAdapter extends ChatItemBase {


    /**
     * These bitmaps are decoded once per adapter in the constructor and released in onRecycle.
     */
    Bitmap expandBitmap = null;
    Bitmap collapseBitmap = null;
    Bitmap unclickBitmap = null;
    RelativeLayout.LayoutParams iconParams = null;
    private RelativeLayout placeholderLayout;
    RelativeLayout.LayoutParams progressParams = null;
    RelativeLayout.LayoutParams textParams = null;
    /**
     * All rows share this field; each createOrgView call overwrites it, so onRecycle can free only
     * the last-built row.
     */
    OrgItemHolder holder = null;

    public OrgItemAdapter(Context context) {
        super(context);
        expandBitmap = BitmapHelper.decodeResource(context, R.drawable.org_expand, 1);
        collapseBitmap = BitmapHelper.decodeResource(context, R.drawable.org_un_expand, 1);
        unclickBitmap = BitmapHelper.decodeResource(context, R.drawable.ic_un_unclick, 1);
    }

    /**
     * Rows are built only through createOrgView; this entry point returns no view.
     */
    @Override
    public View buildView(int position, View convertView, ViewGroup parent, Object item, Object userTag) {

        return null;
    }

    public View createOrgView(int position, View convertView, ViewGroup parent, Object item, final Object userTag, int checkedCount, int childCount) {
        if (convertView == null) {
            holder = new OrgItemHolder();
            convertView = inflater.inflate(com.ixrarel.mobile.android.ixrarel.R.layout.ceimorg_select_item, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_select_rl);
            holder.iconView = (ImageView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.cemimorg_iv_point);
            holder.orgNameText = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_orgname);
            holder.countText = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_count);
            holder.unloadText = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_unloadname);
            holder.clickLoadText = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_clickload);
            holder.loadProgress = (ProgressBar) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_pb_load);
            placeholderLayout = new RelativeLayout(appContext);

            convertView.setTag(holder);
        } else {
            holder = (OrgItemHolder) convertView.getTag();
        }

        iconParams = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
        progressParams = (RelativeLayout.LayoutParams) holder.loadProgress.getLayoutParams();
        // A reused view keeps the visibility of its previous row, so every optional text and the
        // progress bar start hidden and each branch turns on just what it needs.
        holder.unloadText.setVisibility(View.GONE);
        holder.clickLoadText.setVisibility(View.GONE);
        holder.orgNameText.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);
        holder.loadProgress.setVisibility(View.GONE);

        if (item instanceof OrgInfo) {
            OrgInfo info = (OrgInfo) item;
            // Only ImFileMessage nodes get their texts and listener set; any other OrgInfo keeps
            // all texts hidden and receives only the shared layout steps at the end.
            if (info instanceof ImFileMessage) {
                final TreeNode entity = (ImFileMessage) item;
                holder.iconView.setVisibility(View.VISIBLE);
                // The indent is 24 dp, in pixels, for each level below the first; a level-3 node
                // gets 48 dp.
                int level = DisplayUtil.dpToPx(appContext, 0.0F) + DisplayUtil.dpToPx(appContext, 24.0F) * (entity.level - 1);
                int total = entity.depth;
                int index = entity.index;
                // The count reads index over depth, so index 2 of depth 7 shows "2/7"; screenMode
                // below decides whether it is seen, and mode 0 hides it.
                holder.countText.setText(index + "/" + total);
                // displayMode is used here as an available width in pixels: the name is capped at
                // that width minus the indent and 85 dp.
                holder.orgNameText.setMaxWidth(displayMode - level - DisplayUtil.dpToPx(appContext, 85.0F));
                holder.orgNameText.setText(entity.name);
                holder.orgNameText.setVisibility(View.VISIBLE);
                //请控制计数的显示与否
                if (CommSelectActivity.screenMode == 0) {
                    holder.countText.setVisibility(View.GONE);
                } else {
                    holder.countText.setVisibility(View.VISIBLE);
                }

                // A node without a parent is a root: it gets the comm_select_item background and a
                // fixed 17 dp left margin. Children get white and the level indent, so a level-2
                // child sits 24 dp in.
                if (entity.parent == null) {
                    holder.rootLayout.setBackgroundResource(com.ixrarel.mobile.android.ixrarel.R.color.comm_select_item);
                    holder.iconView.setVisibility(View.VISIBLE);
                    iconParams.setMargins(DisplayUtil.dpToPx(appContext, 17.0F), DisplayUtil.dpToPx(appContext, 15.0F), 0,
                            DisplayUtil.dpToPx(appContext, 15.0F));

                } else {
                    holder.rootLayout.setBackgroundResource(com.ralmetro.R.color.white);
                    iconParams.setMargins(DisplayUtil.dpToPx(appContext, 0.0F) + DisplayUtil.dpToPx(appContext, 24.0F) * (entity.level - 1), DisplayUtil.dpToPx(appContext, 15.0F),
                            0, DisplayUtil.dpToPx(appContext, 15.0F));
                    holder.iconView.setVisibility(View.VISIBLE);

                }

                // userTag must be the OrgTreeAdapter passed from its getView, or the cast in the
                // listener fails. The node is captured so the tap reports the same object that is
                // shown.
                final OrgInfo tag = info;
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((OrgTreeAdapter) userTag).onItemSelected(tag);
                    }
                });
            }
        } else {
            // Non-OrgInfo items reach here only as "CO_NAME", because getItemViewType gives type 1
            // to nothing else. This row has no indent, an icon that is hidden but keeps its space,
            // and the counts gathered by OrgTreeAdapter.setData, such as "2/5".
            if (item.equals("CO_NAME")) {
                holder.rootLayout.setBackgroundResource(com.ralmetro.R.color.white);
                iconParams.setMargins(DisplayUtil.dpToPx(appContext, 0.0F) + DisplayUtil.dpToPx(appContext, 24.0F) * 0, DisplayUtil.dpToPx(appContext, 15.0F), 0, DisplayUtil.dpToPx(appContext, 15.0F));
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.orgNameText.setText(appContext.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_ORG_00001));
                holder.orgNameText.setVisibility(View.VISIBLE);
                holder.countText.setText(checkedCount + "/" + childCount);
                // This follows the same rule as node rows: the count is hidden only in screenMode
                // 0.
                if (CommSelectActivity.screenMode == 0) {
                    holder.countText.setVisibility(View.GONE);
                } else {
                    holder.countText.setVisibility(View.VISIBLE);
                }

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((OrgTreeAdapter) userTag).onItemSelected("CO_NAME");
                    }
                });
            }


        }

        // The margins were changed on the params object in place; setting it back makes the icon
        // lay out with them.
        holder.iconView.setLayoutParams(iconParams);
        // Both the root layout and the row get a 46 dp minimum height, so short rows keep a
        // uniform size.
        holder.rootLayout.setMinimumHeight(DisplayUtil.dpToPx(appContext, 46.0F));
        convertView.setClickable(true);
        convertView.setMinimumHeight(DisplayUtil.dpToPx(appContext, 46.0F));
        return convertView;

    }

    /**
     * The bitmaps are freed regardless of any row. Then the last-built holder has its texts
     * released and its root's children removed, and the holder is dropped, so a second call finds
     * no holder.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
        if (collapseBitmap != null) {
            BitmapHelper.recycleBitmapAndDrawable(collapseBitmap, (Drawable) null);

        }

        if (expandBitmap != null) {
            BitmapHelper.recycleBitmapAndDrawable(expandBitmap, (Drawable) null);
        }

        if (unclickBitmap != null) {
            BitmapHelper.recycleBitmapAndDrawable(unclickBitmap, (Drawable) null);
        }

        if (holder != null) {
            BitmapHelper.recycleImageView(holder.iconView);
            holder.iconView = null;
            if (holder.orgNameText != null) {
                holder.orgNameText.release();
                holder.orgNameText = null;
            }

            if (holder.countText != null) {
                holder.countText.release();
                holder.countText = null;
            }

            if (holder.unloadText != null) {
                holder.unloadText.release();
                holder.unloadText = null;
            }

            if (holder.clickLoadText != null) {
                holder.clickLoadText.release();
                holder.clickLoadText = null;
            }

            holder.loadProgress = null;
            if (holder.rootLayout != null) {
                holder.rootLayout.removeAllViews();
                holder.rootLayout = null;
            }
            holder = null;
        }
    }

    class OrgItemHolder {

        JVIEWTextView orgNameText;
        JVIEWTextView countText;
        JVIEWTextView unloadText;
        JVIEWTextView clickLoadText;
        ImageView iconView;
        RelativeLayout rootLayout;
        ProgressBar loadProgress;

    }

}
