/*
 * Keeps its own ArrayList of items and drives a RecyclerView from it. onCreateViewHolder and
 * onBindViewHolder go through the final createHolder and bindHolder to the subclass hooks
 * newViewHolder and bindItem, and the inflater built from the constructor's context is passed to
 * newViewHolder. The data methods change the list and then send the matching RecyclerView
 * notification, so the view stays in step only when edits go through them rather than straight
 * through the protected list. The nested BaseViewHolder forwards clicks back to the adapter's
 * onClick with the holder's adapter position.
 */
package com.ixrarel.android.uiframwork.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<E, RVH extends BaseRecyclerAdapter.BaseViewHolder> extends RecyclerView.Adapter {
	protected final List<E> items = new ArrayList<>();

	protected LayoutInflater inflater;

	private Context context;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast is unchecked; it holds because every holder this adapter binds comes from
		// createHolder, which returns RVH.
		bindHolder((RVH) holder, position);
	}

	public BaseRecyclerAdapter(Context context, List<E> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The elements are added to the adapter's own list, so later changes to the caller's list
		// don't reach the adapter; null or empty input leaves it empty.
		if (!isCollectionEmpty(items)) {
			this.items.addAll(items);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public BaseRecyclerAdapter(Context context) {
		this(context, new ArrayList<E>());
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public E getItem(int position) {
		// Out-of-range positions give null instead of throwing, so bindItem may receive a null
		// item.
		return position < 0 || position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	public static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		protected BaseRecyclerAdapter<?, ?> adapter;

		public BaseViewHolder(View itemView) {
			super(itemView);
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			// Clicks are dropped while adapter is null; getAdapterPosition can be
			// RecyclerView.NO_POSITION (-1) while a layout is pending.
			if (adapter != null) {
				adapter.onClick(v, getAdapterPosition());
			}
		}
	}

	public void onClick(View v, int position) {
	}

	//region methods to be overridden by subclass
	public abstract RVH newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

	public abstract void bindItem(RVH viewHolder, int position, E item);
	//endregion

	//region adapter methods
	public final RVH createHolder(ViewGroup parent, int viewType) {
		return newViewHolder(parent, viewType, inflater);
	}

	public final void bindHolder(RVH holder, int position) {
		E item = getItem(position);
		bindItem(holder, position, item);
	}
	//endregion

	//region convenience methods
	protected boolean isCollectionEmpty(Collection<?> items) {
		return items == null || items.isEmpty();
	}
	//endregion

	//region adapter data management
	public void replaceItems(List<E> items) {
		this.items.clear();
		if (!isCollectionEmpty(items)) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public List<E> getItems() {
		// Returns a copy, so callers can't change the adapter's list without a notification.
		return new ArrayList<>(this.items);
	}

	public void addItem(E item) {
		insertItem(item, getItemCount());
	}

	public void insertItem(E item, int position) {
		position = clampPosition(position);
		// The position is clamped first; a null item is then ignored and no notification is sent.
		if (item != null) {
			items.add(position, item);
			notifyItemInserted(position);
		}
	}

	public void addItems(List<E> items) {
		insertItems(items, getItemCount());
	}

	public void insertItems(List<E> items, int position) {
		if (!isCollectionEmpty(items)) {
			int numItems = items.size();
			// A one-element list goes through insertItem, which skips null and sends a single-item
			// notification; longer lists are added in one addAll with one range notification.
			if (numItems == 1) {
				insertItem(items.get(0), position);
			} else {
				position = clampPosition(position);
				this.items.addAll(position, items);
				notifyItemRangeInserted(position, numItems);
			}
		}
	}

	public boolean removeItem(E item) {
		// indexOf matches by equals and gives -1 when the item is absent, which removeItemAt turns
		// into false; only the first match is removed.
		return item != null && removeItemAt(items.indexOf(item));
	}

	public boolean removeItemAt(int position) {
		// Only negative positions are rejected; a position at or past the size reaches
		// ArrayList.remove, which throws IndexOutOfBoundsException.
		if (position >= 0) {
			items.remove(position);
			notifyItemRemoved(position);
			return true;
		}
		return false;
	}

	private int clampPosition(int position) {
		// Positions past the end become the last index and negatives become 0, while the end
		// itself is kept, which is how addItem appends. With 3 items: 5 gives 2, -1 gives 0 and 3
		// stays 3; with no items every position gives 0.
		position = position > getItemCount() ? getItemCount() >= 1 ? getItemCount() - 1 : 0 : position;
		return position < 0 ? 0 : position;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

}
