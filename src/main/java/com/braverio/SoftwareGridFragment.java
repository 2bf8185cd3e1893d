/*
 * Shows a menu screen whose three clickable views each start a separate activity: tasks opens
 * TaskCloseActivity, apps opens AppManagerActivity and history opens HistoryActivity. The layout
 * is inflated in onCreateView, and the click handlers are attached in onActivityCreated.
 * ItemsAdapter lists the two labels in menus.
 */
package com.braverio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SoftwareGridFragment extends Fragment implements OnClickListener {

	View rootView;

	Activity mActivity;

	String[] menus = { "Tasks", "Applications" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is kept in rootView because onActivityCreated looks up the click targets on it
		// after this returns.
		rootView = inflater.inflate(R.layout.fragment_softwaregrid, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached as the Context for the Intents in onClick and for ItemsAdapter's inflater, so
		// both depend on this step having run.
		mActivity = getActivity();
		rootView.findViewById(R.id.tasks).setOnClickListener(this);
		rootView.findViewById(R.id.apps).setOnClickListener(this);
		rootView.findViewById(R.id.history).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Clicks come only from the three views registered above; any other id falls through and
		// does nothing.
		switch (id) {
		case R.id.tasks:
			Intent i = new Intent(mActivity, TaskCloseActivity.class);
			startActivity(i);
			break;
		case R.id.apps:
			i = new Intent(mActivity, AppManagerActivity.class);
			startActivity(i);
			break;
		case R.id.history:
			startActivity(new Intent(mActivity, HistoryActivity.class));
			break;
		}

	}

	/**
	 * Count comes from menus, and the item and id are both the position. A recycled convertView is
	 * reused instead of inflating table_cell again.
	 */
	public class ItemsAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return menus.length;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.table_cell, null);
			} else {
				view = convertView;
			}
			TextView tv = (TextView) view.findViewById(R.id.name);
			tv.setText(menus[position]);

			return view;
		}

	}
}
