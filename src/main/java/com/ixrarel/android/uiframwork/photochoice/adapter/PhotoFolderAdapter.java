/*
 * Shows photo folders in a RecyclerView, one row per folder map, with a cover image loaded through
 * Glide and a "name(count)" label. The maps come from the caller and are read by key. A tap on a
 * row passes the position saved at bind time, and the map at that position in the current list, to
 * the registered OnFolderClickListener, if one is set.
 */
package com.ixrarel.android.uiframwork.photochoice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.Glide;
import com.ixrarel.android.uiframwork.R;

import java.util.List;
import java.util.Map;

public class PhotoFolderAdapter extends RecyclerView.Adapter {

	/**
	 * Each map must hold "path" (the cover image), "photoPrentDirName" and "photoCount", all as
	 * Strings. MediaScanner builds maps of this shape.
	 */
	private List<Map<String, Object>> folders;

	private Context context;

	private OnFolderClickListener listener;

	public void setListener(OnFolderClickListener listener) {
		this.listener = listener;
	}

	public interface OnFolderClickListener {
		void onFolderClick(int position, Map<String, Object> folder);
	}

	public PhotoFolderAdapter(List<Map<String, Object>> folders, Context context) {
		this.folders = folders;
		this.context = context;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Replaces the list reference and redraws every row, so later clicks read from the new list.
	 */
	public void updateFolders(List<Map<String, Object>> folders) {
		this.folders = folders;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.uiframe_photochoiselist_item, parent, false);
		return new FolderViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FolderViewHolder folderHolder = (FolderViewHolder) holder;

		Map<String, Object> folder = folders.get(position);

		// Saved so the row's click handler can look up the same folder; it is refreshed only when
		// the row is bound again.
		folderHolder.position = holder.getAdapterPosition();

		String path = (String) folder.get("path");
		String photoPrentDirName = (String) folder.get("photoPrentDirName");
		String photoCount = (String) folder.get("photoCount");

		// The cover comes from "path", and the label joins name and count, so "Camera" and "12"
		// give "Camera(12)".
		Glide.with(context).load(path).into(((FolderViewHolder) holder).coverImage);
		((FolderViewHolder) holder).nameText.setText(photoPrentDirName + "(" + photoCount + ")");
	}

	@Override
	public int getItemCount() {
		return folders.size();
	}

	class FolderViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout container;
		TextView nameText;
		ImageView coverImage;
		int position;

		public FolderViewHolder(View itemView) {
			super(itemView);
			container = (RelativeLayout) itemView.findViewById(R.id.rl_item_photochoiselist);
			nameText = (TextView) itemView.findViewById(R.id.tv_choisephoto_name);
			coverImage = (ImageView) itemView.findViewById(R.id.iv_item_ixrarel_photo_pic);
			container.setOnClickListener(new View.OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Indexes whatever list folders holds at the moment of the tap, using the
						// position stored at bind time.
						listener.onFolderClick(position, folders.get(position));
					}
				}

			});
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
