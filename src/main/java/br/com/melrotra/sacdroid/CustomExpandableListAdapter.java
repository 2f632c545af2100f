/*
 * Adapts an ordered list of titles and a map from title to child strings for an
 * ExpandableListView. Group positions index the title list, and child positions index the list
 * stored under that group's title. Rows are inflated from list_group and list_item, or reused when
 * the list passes back a convertView. The constructor keeps both collections as given without
 * copying them, so any later change the caller makes to them changes what this adapter reports.
 */
package br.com.melrotra.sacdroid;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * Groups are the titles in the given order; each group's children are the strings stored under
 * its title. Titles and children may hold line breaks, so the rows are multi-line.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Sets the group order: position i of this list is group i, and its text is also the key into
	 * expandableListDetail.
	 */
	private List<String> expandableListTitle;
	/**
	 * Every title in the list needs an entry here, because getChild and getChildrenCount call get
	 * on the looked-up list with no null check.
	 */
	private Map<String, List<String>> expandableListDetail;

	public CustomExpandableListAdapter(Context context, List<String> expandableListTitle, Map<String, List<String>> expandableListDetail) {
		this.context = context;
		this.expandableListTitle = expandableListTitle;
		this.expandableListDetail = expandableListDetail;
	}

	@Override
	public Object getChild(int listPosition, int expandedListPosition) {
		// The lookup goes title first, then child position. For example, if group 1 is titled "B"
		// and maps to ["x", "y"], then getChild(1, 1) returns "y".
		return this.expandableListDetail.get(this.expandableListTitle.get(listPosition)).get(expandedListPosition);
	}

	@Override
	public long getChildId(int listPosition, int expandedListPosition) {
		// Child ids repeat across groups, since each group's first child has id 0.
		return expandedListPosition;
	}

	@Override
	public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		String expandedListText = (String) getChild(listPosition, expandedListPosition);
		// A non-null convertView is a row this list inflated earlier. Reusing it skips inflation,
		// and because the text is set again on every call, no old text is left behind.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false because the ExpandableListView adds the row itself; parent
			// only supplies the layout params.
			convertView = layoutInflater.inflate(R.layout.list_item, parent, false);
		}
		TextView expandedListTextView = (TextView) convertView.findViewById(R.id.expandedListItem);
		expandedListTextView.setText(expandedListText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int listPosition) {
		// Uses the same two-step lookup as getChild, so the count always matches the positions
		// getChild accepts.
		return this.expandableListDetail.get(this.expandableListTitle.get(listPosition)).size();
	}

	@Override
	public Object getGroup(int listPosition) {
		return this.expandableListTitle.get(listPosition);
	}

	@Override
	public int getGroupCount() {
		return this.expandableListTitle.size();
	}

	@Override
	public long getGroupId(int listPosition) {
		// The group id is just its position, so ids follow the order of the title list.
		return listPosition;
	}

	@Override
	public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String listTitle = (String) getGroup(listPosition);
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.list_group, parent, false);
		}
		TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
		// The bold typeface is applied on every call, so a reused row always shows it.
		listTitleTextView.setTypeface(null, Typeface.BOLD);
		listTitleTextView.setText(listTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they do not follow an item when the title list is reordered.
		return false;
	}

	@Override
	public boolean isChildSelectable(int listPosition, int expandedListPosition) {
		return true;
	}
}
