/*
 * Backs an expandable list of named groups whose child rows can be swiped sideways. groupList and
 * childList are parallel: childList entry i holds the children of group i, and the count and view
 * methods index childList by group position before child position. Group rows show a name and a
 * formatted count. Child rows show a name inside a SwipedHorizontalScrollView. A swipe's create
 * callback is forwarded to the owning ACDeviceManageActivity's createGroupDialog. The setters and
 * getters hand out and replace the list references directly, so callers editing the lists change
 * what the adapter shows.
 */
package com.syvovio.aircontrol.activitys;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.model.ExpandChildItem;
import com.syvovio.aircontrol.data.model.ExpandGroupItem;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.widges.SwipedHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class DragSortListAdapter extends BaseExpandableListAdapter {

	private ACDeviceManageActivity mContext;
	private List<ExpandGroupItem> groupList = new ArrayList<ExpandGroupItem>();
	/**
	 * childList must have at least as many entries as groupList has groups, or getChildrenCount
	 * and getChildView index past its end.
	 */
	private List<List<ExpandChildItem>> childList = new ArrayList<List<ExpandChildItem>>();
	/**
	 * Handler() binds to the looper of the thread that constructs the adapter, so posted runnables
	 * run on that thread.
	 */
	private Handler mPostDelayHandler = new Handler();

	public DragSortListAdapter(ACDeviceManageActivity context,
			List<ExpandGroupItem> groupList, List<List<ExpandChildItem>> childList) {
		this.mContext = context;
		this.groupList = groupList;
		this.childList = childList;
	}

	/**
	 * Only the reference is replaced. Nothing is refreshed here, so the list view changes after
	 * notifyDataSetChanged, and the groups must still line up with the new child lists.
	 */
	public void setChildren(List<List<ExpandChildItem>> child) {
		childList = child;
	}

	public List<List<ExpandChildItem>> getChildren() {
		return childList;
	}

	public void setGroup(List<ExpandGroupItem> group) {
		groupList = group;
	}

	public List<ExpandGroupItem> getGroups() {
		return groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, and hasStableIds reports true, so an id follows its slot rather than
		// the item in it.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ExpandGroupItem group = groupList.get(groupPosition);
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.group_row, null);
		}

		// keep the group item on the view
		convertView.setTag(group);

        TextView textGroup = (TextView)convertView.findViewById(R.id.group_text);
        textGroup.setText(group.group);

        TextView childCount = (TextView)convertView.findViewById(R.id.group_children);
        // The number comes from the group item's own count field, not from the size of its child
        // list.
        childCount.setText(String.format(mContext.getString(R.string.group_count), group.count));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

        ExpandChildItem child = childList.get(groupPosition).get(childPosition);
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.group_list_item, null);
		}

		// keep the child item on the view
		convertView.setTag(child);

        TextView textChild = (TextView) convertView.findViewById(R.id.templateName);
        textChild.setText(childList.get(groupPosition).get(childPosition).name);
        // The log line prints the child's name on each bind, so it fires once per row shown or
        // recycled.
        Logger.e("THH" , "分组管理中的设备名：" + childList.get(groupPosition).get(childPosition).name);
        final SwipedHorizontalScrollView templateSample = (SwipedHorizontalScrollView) convertView
                .findViewById(R.id.templateSample);
        // Swiping is switched on only for children whose isEnable is false.
        templateSample.setScrollEnable(!child.isEnable);
        final View templateMainLayout = convertView.findViewById(R.id.templateLayoutMainPart);
        templateSample.setTemplateMainLayout(templateMainLayout, child.sn);
        // The scroll is posted rather than run at once, so it happens after the row is laid out
        // and getLeft holds the main part's real offset. It returns a reused, possibly swiped row
        // to its main part.
        mPostDelayHandler.post(new Runnable() {
            @Override
            public void run() {
                templateSample.smoothScrollTo(templateMainLayout.getLeft(), 0);
            }
        });
        // A fresh listener is set on every bind, so a recycled view forwards the sn it is given to
        // createGroupDialog for its current child.
        templateSample.setSlideGroupListener(new SwipedHorizontalScrollView.OnSlideGroupListener() {
            @Override
            public void create(String sn) {
                mContext.createGroupDialog(sn);
            }
        });

        return convertView;
    }

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
