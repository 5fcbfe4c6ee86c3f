/*
 * Shows a list of decorations with the recently chosen ones above the full set, and hands the
 * user's pick to the caller's Callback. onViewCreated fills the shared listItems from a saved
 * recents file and from DataManager, and the adapter draws its rows from listItems. onItemClick
 * records the pick, rewrites the file, notifies the caller and dismisses. Recents are read from
 * disk only while the in-memory list is empty.
 */
package com.melrerel.surprice.creation.dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.commons.collection.RecentList;
import com.melrerel.commons.dialog.BaseListDialogFragment;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.spirit.data.DataManager;
import com.melrerel.surprice.spirit.data.Decoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class KeyPadDecorationDialogFragment extends BaseListDialogFragment implements AdapterView.OnItemClickListener {
	private BaseAdapter adapter;

	private List<Decoration> recentDecorations;
	private List<Decoration> decorations;
	/**
	 * Holds two kinds of row: an Integer is a string resource id shown as a section header, and a
	 * Decoration is a selectable row. It is rebuilt on every onViewCreated.
	 */
	List<Object> listItems;

	@Deprecated public KeyPadDecorationDialogFragment() {
		// The adapter reads listItems only when it is queried, so it can be created before
		// listItems is assigned below; nothing queries it until onViewCreated sets it on the list.
		adapter = new BaseAdapter() {
			public int getCount() {
				return listItems.size();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			@Override public View getView(int position, View convertView, ViewGroup parent) {
				// Once the fragment is unavailable, nothing is inflated and the recycled view is
				// returned unchanged.
				if(FragmentUtils.isUnavailable(KeyPadDecorationDialogFragment.this)) return convertView;
				final Object item = listItems.get(position);

				if(item instanceof Integer) {
					// Header rows are inflated fresh each time and get no ViewHolder tag, so a
					// header is never reused as a decoration row.
					convertView = getActivity().getLayoutInflater().inflate(R.layout.cre_dialog_row_section, parent, false);
					((TextView)convertView.findViewById(R.id.section)).setText(((Integer)item).intValue());

				} else {
					final ViewHolder holder;

					// A recycled view is reused only if it was a decoration row, which is known
					// from its ViewHolder tag.
					if(convertView != null && convertView.getTag() instanceof ViewHolder) {
						holder = (ViewHolder)convertView.getTag();
					} else {
						convertView = getActivity().getLayoutInflater().inflate(R.layout.cre_dialog_row_decoration, parent, false);
						holder = new ViewHolder(convertView);

						convertView.setTag(holder);
					}

					final Decoration decoration = (Decoration)item;
					holder.sampleView.setTextColor(decoration.getTextColor());
					holder.sampleView.setBackgroundColor(decoration.getBackgroundColor());
					holder.nameView.setText(decoration.getName());
				}

				return convertView;
			}
		};

		// onItemClick adds to this list, and onViewCreated refills it from disk when it is empty.
		this.recentDecorations = new RecentList<Decoration>(3);
		this.decorations = new ArrayList<Decoration>();
		this.listItems = new ArrayList<Object>();
	}

	public static Fragment newInstance(FragmentManager fragmentManager) {
		final KeyPadDecorationDialogFragment fragment = new KeyPadDecorationDialogFragment();
		fragment.show(fragmentManager, "KEY_PAD_DECORATION_DIALOG");
		return fragment;
	}

	private File getSavedFile() {
		// The file is named after the dialog tag and sits in the app's private files directory. It
		// holds the codes that onItemClick writes.
		return new File(getActivity().getFilesDir(), "KEY_PAD_DECORATION_DIALOG");
	}

	@Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Object item = listItems.get(position);

		// Section header rows are Integers, so taps on them do nothing.
		if(item instanceof Decoration) {
			final Decoration decoration = (Decoration)item;
			recentDecorations.add(decoration);

			// Any file or Parcel failure is caught here, so a failed save never stops the callback
			// and the dismissal below.
			try {
				final File to = getSavedFile();
				final Parcel p = Parcel.obtain();

				try {
					// The file holds format version 1: an int version followed by a string list of
					// decoration codes. onViewCreated accepts only this version.
					p.writeInt(1);

					final ArrayList<String> codes = new ArrayList<String>();
					for(Decoration d : recentDecorations) {
						if(d != null) codes.add(d.getCode());
					}
					// Codes are written to disk in the reverse of the list's iteration order, and
					// onViewCreated adds them back in file order.
					Collections.reverse(codes);

					p.writeStringList(codes);
					FileUtils.writeByteArrayToFile(to, p.marshall());

				} finally {
					// The pooled Parcel is recycled even when writing fails.
					p.recycle();
				}

			} catch (Exception e) {
				// ignore
			}

			final Callback callback = CallbackUtils.findCallback(this, Callback.class);
			if(callback != null) callback.onDecorationSelected(decoration);

			dismiss();
		}
	}

	@Override public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle(R.string.cre_key_pad_decoration_title);
		hidePositiveButton();

		decorations = DataManager.getInstance().getDecorations();

		try {
			// The file is loaded only into an empty list, so an instance whose view is re-created
			// keeps its in-memory recents.
			if(recentDecorations.isEmpty()) {
				final File from = getSavedFile();

				if(from.isFile()) {
					final Parcel p = Parcel.obtain();

					try {
						final byte[] bytes = FileUtils.readFileToByteArray(from);

						p.unmarshall(bytes, 0, bytes.length);
						p.setDataPosition(0);

						final int version = p.readInt();

						// A file with any other version is ignored and the recents stay empty.
						if(version == 1) {
							final ArrayList<String> codes = new ArrayList<String>();
							p.readStringList(codes);

							for(String code : codes) {
								final Decoration decoration = DataManager.getInstance().getDecoration(code);
								// Codes that DataManager no longer resolves are skipped.
								if(decoration != null) recentDecorations.add(decoration);
							}
						}

					} finally {
						p.recycle();
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}

		listItems.clear();

		// Both headers appear only when there are recents. A recent decoration also shows up again
		// in the full list below.
		if(recentDecorations.size() > 0) listItems.add(R.string.cre_section_recent_decorations);
		listItems.addAll(recentDecorations);
		if(recentDecorations.size() > 0) listItems.add(R.string.cre_section_decorations);
		listItems.addAll(decorations);
		final ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private static class ViewHolder {
		TextView sampleView;
		TextView nameView;

		public ViewHolder(View view) {
			sampleView = (TextView)view.findViewById(R.id.decoration_sample);
			nameView = (TextView)view.findViewById(R.id.decoration_name);
		}
	}

	public static interface Callback {
		void onDecorationSelected(Decoration decoration);
	}
}
