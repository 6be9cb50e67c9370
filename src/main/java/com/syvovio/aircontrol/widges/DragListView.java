/*
 * Lets child rows of an expandable list be dragged by a handle view and dropped in the same or
 * another group. On ACTION_DOWN over a handle, a bitmap copy of the row is added to the
 * WindowManager as a floating view. ACTION_MOVE moves it, scrolls the list near the top or bottom
 * third, and may fire onCreateGroup once when the finger passes the screen y given to
 * setTouchYPoint. On ACTION_UP the row under the finger is resolved and
 * OnTouchDropDownListener.onDown receives source and destination group and child positions. Both
 * listeners must be set before a drag, since they are called without null checks.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.model.ExpandChildItem;
import com.syvovio.aircontrol.data.model.ExpandGroupItem;
import com.syvovio.aircontrol.data.model.ListViewItemType;
import com.syvovio.aircontrol.smartbox.UtilLog;
import com.syvovio.aircontrol.tools.Log;
import com.syvovio.aircontrol.tools.Logger;

/**
 *  @note 扩展listview,支持拖拽,分组(包括创建分组),解散组,组与组之间拖拽
 */
public class DragListView extends ExpandableListView {

	private ImageView dragImageView;// 被拖拽的项（View）
	private WindowManager windowManager; // windows窗口控制类
	private WindowManager.LayoutParams windowParams;// 用于控制拖拽项的显示的参数
	private int dragSrcPosition;// 开始拖拽时的位置
	private int dragPosition;// 手指拖动项当前位置
	private int dragPoint;// 在当前数据项中的位置
	private int dragOffset;// 当前view到窗口的距离
	private int upScrollBounce;// 拖拽时向上滚动的边界
	private int downScrollBounce;// 拖拽时向下滚动的边界
	private static final int step = 1;// 拖拽时滚动的基础步长
	private int current_Step;// 拖拽时当前的滚动步长
	private String dragDevSn;//拖拽目标sn，用于节点间拖拽后创建新分组时使用

	private int touchYpoint;
	/**
	 * Sentinel stored in touchYpoint once onCreateGroup has fired; onDrop then reports the source
	 * group as the destination.
	 */
	private static final int INVALIDE_POINT = 4000;
	/**
	 * Source group of the current drag; null until a drag has begun.
	 */
	private Integer groupPositon;
	private int destGroupPos;
	/**
	 * True only when the gesture's ACTION_DOWN landed on an enabled row's handle; onDrop reports
	 * nothing otherwise.
	 */
	private boolean beginDrag;
	
	public DragListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 拦截touch上屏消息，判断是否需要拖拽
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			beginDrag = false;
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			//根据y坐标求出那一个item，返回item的编号，这里的位置编号与适配器中的编号是一一对应的
			dragPosition = pointToPosition(x, y);
			if (dragPosition == INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev);
			}
			// Row tags are ListViewItemType; type 1 rows are groups and are never dragged, and
			// other rows are cast to ExpandChildItem.
			LinearLayout itemView = (LinearLayout) getChildAt(dragPosition - getFirstVisiblePosition());
			ListViewItemType type = (ListViewItemType) itemView.getTag();
			if (type.type == 1)
				return false;
			ExpandChildItem item = (ExpandChildItem) type;
			//计算触点距离item高度上的一个偏移量，这样移动比较方便，把该条目移动到新位置上
			dragPoint = y - itemView.getTop();
			//当前view到窗口的距离
			dragOffset = (int) (ev.getRawY() - y);

			View dragger = itemView.findViewById(R.id.ac_move_image);
			boolean isEnable = item.isEnable;
			if (!isEnable) {
				Toast.makeText(getContext(), getContext().getString(R.string.sorry_not_bind_yet), 0).show();
			}
			// The handle's hit area is widened 10 px on each side.
			if (dragger != null && x > dragger.getLeft() - 10
					&& x < dragger.getRight() + 10 && isEnable) {
				groupPositon = item.groupIndex;
				dragSrcPosition = item.childIndex;
				Log.v("arvin", "arvin-----groupPositon = " + groupPositon + "  dragSrcPosition = " + dragSrcPosition);
				dragDevSn = item.sn;
				Logger.d("Drag sn:" + dragDevSn);
				// Auto-scroll zones are the top and bottom thirds of the list height.
				upScrollBounce = getHeight() / 3;
				downScrollBounce = getHeight() * 2 / 3;
				// A copy of the row's current drawing becomes the floating image.
				itemView.setDrawingCacheEnabled(true);
				Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
				startDrag(bm, y);
				beginDrag = true;
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	// 拖拽过程中处理移动与放下
	public boolean onTouchEvent(MotionEvent ev) {
		// Takes over only while the floating image exists; otherwise normal list handling
		// processes the event.
		if (dragImageView != null && dragPosition != INVALID_POSITION) {
			UtilLog.d("liujin", "dragPosition:" + dragPosition);
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				// The drop target comes from the list-relative y at release.
				int upY = (int) ev.getY();
				stopDrag();
				onDrop(upY);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) ev.getY();
				onDrag(moveY);
				int y = (int) ev.getRawY();
				// getRawY is screen-relative, so touchYpoint must be given in screen coordinates;
				// storing the sentinel afterwards limits the callback to once per setTouchYPoint.
				if (y > touchYpoint) {
					touchYpoint = INVALIDE_POINT;
					touchCreateGroup.onCreateGroup(dragDevSn);
				}
				break;
			default:
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void setTouchYPoint(int y) {
		touchYpoint = y;
	}

	// 准备拖动，初始化拖动项的图像
	private void startDrag(Bitmap bm, int y) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		// Puts the floating image's top at the row's screen top: a touch at y 250 on a row whose
		// top is 200 (dragPoint 50), in a view 100 px down the screen, gives 300.
		windowParams.y = y - dragPoint + dragOffset;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable or touchable, so the list keeps receiving the gesture under the floating
		// image.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.windowAnimations = 0;
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService("window");
		windowManager.addView(imageView, windowParams);
		dragImageView = imageView;
	}

	// 拖动执行，在Move方法中执行
	public void onDrag(int y) {
		// The image stops following when the finger is nearer the top than dragPoint, so its top
		// stays at or below the list's top edge.
		int drag_top = y - dragPoint;
		if (dragImageView != null && drag_top >= 0) {
			windowParams.alpha = 1.0f;
			windowParams.y = y - dragPoint + dragOffset;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
		// x 0 suffices because only the row under y matters; positions outside any row keep the
		// last valid one.
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION)
			dragPosition = tempPosition;
		doScroller(y);
	}

	// 拖动到上下边界时滚动列表
	private void doScroller(int y) {
		if (y < upScrollBounce) {
			// Speed grows with depth into the zone: with a 900 px list, y 100 gives 1 + 200/10 =
			// 21 px and y 800 gives -(200 + 1)/10 = -20 px, shifting the row under the finger by
			// that much.
			current_Step = step + (upScrollBounce - y) / 10;
		} else if (y > downScrollBounce) {
			current_Step = -(y - downScrollBounce + step) / 10;
		} else
			current_Step = 0;
		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		if (view != null)
			setSelectionFromTop(dragPosition, view.getTop() + current_Step);
	}

	// 手指拿起后，取消拖动
	public void stopDrag() {
		// The null check makes repeated calls do nothing after the first.
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/**
	 * 放下拖拽项，通知目标位置
	 * 
	 * @param y
	 */
	public void onDrop(int y) {
		// Releasing over a gap keeps the last row found while moving.
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION)
			dragPosition = tempPosition;
		// Dropping above the first visible row targets the first visible position.
		if (y < getChildAt(0).getTop())
			dragPosition = getFirstVisiblePosition();
		UtilLog.d("liujin", "getCount:" + getAdapter().getCount());
		if (dragPosition < getAdapter().getCount() && beginDrag) {
			LinearLayout itemView = (LinearLayout) getChildAt(dragPosition
					- getFirstVisiblePosition());
			ListViewItemType type = (ListViewItemType) itemView.getTag();
			// On a child row the destination index is that child's index, on a group row it is the
			// group's count - 1; another group is reported only while touchYpoint is not the
			// sentinel, otherwise the source group is passed for both.
			if (type.type == 0) {
				ExpandChildItem item = (ExpandChildItem) type;
				if (groupPositon != item.groupIndex && touchYpoint != INVALIDE_POINT) {
					destGroupPos = item.groupIndex;
					touchDropDownListener.onDown(groupPositon, destGroupPos, dragSrcPosition, item.childIndex);
				} else {
					touchDropDownListener.onDown(groupPositon, groupPositon, dragSrcPosition, item.childIndex);
				}
			} else {
				ExpandGroupItem group = (ExpandGroupItem) type;
				int destGroupPos = group.groupIndex;
				if (groupPositon != destGroupPos && touchYpoint != INVALIDE_POINT) {
					destGroupPos = group.groupIndex;
					touchDropDownListener.onDown(groupPositon, destGroupPos, dragSrcPosition, group.count-1);
				} else {
					touchDropDownListener.onDown(groupPositon, groupPositon, dragSrcPosition, group.count-1);
				}
			}
		}
	}
	
	private OnTouchDropDownListener touchDropDownListener;
	private OnTouchCreateGroup touchCreateGroup; 

	public void setOnTouchCreateGroupListener(OnTouchCreateGroup l) {
		touchCreateGroup = l;
	}
	public void setTouchDropDownListener(OnTouchDropDownListener listener) {
		touchDropDownListener = listener;
	}

	public interface OnTouchDropDownListener {
		/**
		 *
		 * @param srcGroupPos 源列表分组
		 * @param destGroupPos 目的列表分组
		 * @param srcSubPos 源子分组列表位置
		 * @param destSubPos 目的列表位置
		 */
		void onDown(Integer srcGroupPos, Integer destGroupPos, int srcSubPos, int destSubPos);
	}
	
	public interface OnTouchCreateGroup {
		/**
		 * 
		 * @param devSn 拖拽目标sn
		 */
		void onCreateGroup(String devSn);
	}
}
