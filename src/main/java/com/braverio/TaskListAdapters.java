/*
 * Binds a caller-supplied list of ProcessDetailInfo items to app_list_item rows, each showing an
 * icon, a label and a checkbox tied to the item's selection flag. ListViewItem groups one row's
 * views with its item. ProcessListAdapter stores the list reference it was given, so edits to that
 * list appear after notifyDataSetChanged.
 */
package com.braverio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TaskListAdapters {

	/**
	 * Holds one row's views together with the process item they display.
	 */
	public static class ListViewItem {

		ProcessDetailInfo detailProcess;
		ImageView icon;
		TextView text_name;
		CheckBox iconCheck;

	}

	/**
	 * Checked app process adapter
	 */
	public static final class ProcessListAdapter extends BaseAdapter {

		/**
		 * Starts true and is read through getCheckBoxEnable.
		 */
		private boolean mIsCheckBoxEnable = true;
		private LayoutInflater mInflater;
		private ArrayList<ProcessDetailInfo> mList;
		private CompoundButton.OnCheckedChangeListener cklistener;

		public ProcessListAdapter(Context context,
				ArrayList<ProcessDetailInfo> list) {
			this.mInflater = LayoutInflater.from(context);
			this.mList = list;

			// One listener serves all rows; it finds its item through the checkbox tag and copies
			// the checked state into it.
			cklistener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ProcessDetailInfo appinfo = (ProcessDetailInfo) buttonView
							.getTag();
					appinfo.setSelected(isChecked);
				}
			};
		}

		/***
		 * checkbox enabled or not
		 */
		public boolean getCheckBoxEnable() {
			return this.mIsCheckBoxEnable;
		}

		public int getCount() {
			return this.mList.size();
		}

		public Object getItem(int position) {
			return this.mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = this.mInflater.inflate(
						R.layout.app_list_item, null);
			}

			ProcessDetailInfo processInfo = this.mList.get(position);

			ImageView icon = ((ImageView) convertView
					.findViewById(R.id.app_icon));
			TextView text_name = ((TextView) convertView
					.findViewById(R.id.app_name));
			CheckBox iconCheck = (CheckBox) convertView
					.findViewById(R.id.app_checkbox);
			// Tag first, then listener, then setChecked: any callback from setChecked then updates
			// this row's item, not the one a recycled view showed earlier.
			iconCheck.setTag(processInfo);
			iconCheck.setOnCheckedChangeListener(cklistener);
			iconCheck.setChecked(processInfo.getSelected());

			convertView.setVisibility(View.VISIBLE);

			Drawable drawable = processInfo.getIcon();

			// Items without an icon fall back to the platform info drawable.
			if (drawable == null) {
				icon.setImageResource(android.R.drawable.ic_menu_info_details);
			} else {
				icon.setImageDrawable(drawable);
			}
			text_name.setText(processInfo.getLabel());

			TextView text_size = ((TextView) convertView
					.findViewById(R.id.size));
			// The size field is always blanked, so these rows show no size.
			text_size.setText("");
			return convertView;
		}
	}
}
