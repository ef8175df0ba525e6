/*
 * Draws one row per ComicBook with a cover, a name and a delete button. Rows are recycled through
 * a ViewHolder kept in the row's tag. Each bind stores the row's book in the delete button's tag,
 * so one shared click listener can tell which book was chosen.
 */
package com.quaviro.iman360Mini_649.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.R;
import com.quaviro.iman360Mini_649.comic.ComicBook;

import java.util.ArrayList;

/**
 * A row per comic book: its cover, its name and a delete button tagged with the book.
 */
public class ComicBookAdapter extends BaseAdapter {
	protected Context context = null;
	protected ArrayList<ComicBook> data = null;
	protected Drawable deleteBtnDrawable = null;
	protected OnClickListener deleteBtnOnClick = null;

	public ComicBookAdapter(Context context, ArrayList<ComicBook> _data, Drawable deleteBtnDrawable, OnClickListener deleteBtnOnClick) {
		this.context = context;
		data = _data;
		this.deleteBtnDrawable = deleteBtnDrawable;
		this.deleteBtnOnClick = deleteBtnOnClick;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position or a null list gives null instead of throwing.
		return (data != null && position >= 0 && position < data.size()) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Only new rows reach this branch; the holder caches the child lookups so later binds
			// skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.comic_book_item, null);
			holder = new ViewHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.comic_book_item_cover);
			holder.nameText = (TextView) convertView.findViewById(R.id.comic_book_item_name);
			holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.comic_book_item_delete_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ComicBook book = data.get(position);
		// A null cover clears the image, so a recycled row never keeps another book's cover.
		holder.coverImage.setImageDrawable(book.getCover());
		holder.nameText.setText(book.comicBookName);
		holder.deleteBtn.setImageDrawable(deleteBtnDrawable);
		// The tag is set again on every bind because a recycled button may still carry an earlier
		// book.
		holder.deleteBtn.setTag(book);
		holder.deleteBtn.setOnClickListener(deleteBtnOnClick);

		return convertView;
	}

	static class ViewHolder {
		ImageView coverImage;
		TextView nameText;
		ImageButton deleteBtn;
	}
}
