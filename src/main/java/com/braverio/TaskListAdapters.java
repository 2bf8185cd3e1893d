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

/**
 * Holder for list adapters over ProcessDetailInfo items.
 */
public class TaskListAdapters {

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
		 * This is always true in the code shown here.
		 */
		private boolean mIsCheckBoxEnable = true;
		private LayoutInflater mInflater;
		private ArrayList<ProcessDetailInfo> mList;
		private CompoundButton.OnCheckedChangeListener cklistener;

		public ProcessListAdapter(Context paramContext,
				ArrayList<ProcessDetailInfo> paramArrayList) {
			this.mInflater = LayoutInflater.from(paramContext);
			this.mList = paramArrayList;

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

		public Object getItem(int paramInt) {
			return this.mList.get(paramInt);
		}

		public long getItemId(int paramInt) {
			return paramInt;
		}

		@SuppressWarnings("deprecation")
		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
			if (paramView == null) {
				paramView = this.mInflater.inflate(
						R.layout.app_list_item, null);
			}

			ProcessDetailInfo localProcessDetailInfo = (ProcessDetailInfo) this.mList
					.get(paramInt);

			ImageView icon = ((ImageView) paramView
					.findViewById(R.id.app_icon));
			TextView text_name = ((TextView) paramView
					.findViewById(R.id.app_name));
			CheckBox iconCheck = (CheckBox) paramView
					.findViewById(R.id.app_checkbox);
			// The tag is set before the listener and setChecked, so a recycled view's listener
			// never writes to the item it showed before.
			iconCheck.setTag(localProcessDetailInfo);
			iconCheck.setOnCheckedChangeListener(cklistener);
			iconCheck.setChecked(localProcessDetailInfo.getSelected());

			// 0 is View.VISIBLE.
			paramView.setVisibility(0);

			Drawable localDrawable = localProcessDetailInfo.getIcon();

			if (localDrawable == null) {
				// Processes without an icon get a stock system icon.
				icon.setImageResource(android.R.drawable.ic_menu_info_details);
			} else {
				icon.setImageDrawable(localDrawable);
			}
			text_name.setText(localProcessDetailInfo.getLabel());

			TextView text_date = ((TextView) paramView
					.findViewById(R.id.date));

			TextView text_size = ((TextView) paramView
					.findViewById(R.id.size));
			// Cleared so that a recycled view does not keep size text from its previous row.
			text_size.setText("");
			return paramView;
		}
	}
}
