/*
 * Hosts pages in an activity whose layout has a drawer with a left and a right side container, and
 * exposes those drawers through a controller. onCreate inflates the drawer layout and builds the
 * DrawerController around its two containers. When the activity is recreated, onCreate also
 * removes any restored fragment from the page container. The controller wraps an
 * ActionBarDrawerToggle: drawer open and close callbacks set the bound compound buttons to match
 * and notify one optional listener, while toggling a bound button opens or closes its side unless
 * that side is locked.
 */
package com.evlanix.android.gui.page;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.evlanix.android.R;
import com.evlanix.android.gui.DrawerLayoutForOnTouchedView;

import java.util.HashMap;
import java.util.Map;

/**
 * whether you can use this struct for root activity is up to you, for complex page structs pls see
 * 
 * @see PageActivity or it's sub classes.
 * 
 */
public class DrawerPageActivity extends PageActivity {

	/**
	 * Set in onCreate and null before it, so onPostCreate, onConfigurationChanged and
	 * getDrawerController rely on onCreate having run first.
	 */
	DrawerController mDrawerController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frament_container_with_drawer);
		// Must follow setContentView, because the drawer and both containers are looked up in that
		// layout.
		initDrawerLayout();

		// On recreation the fragment manager puts the old page fragment back into the container;
		// it is removed here, and executePendingTransactions makes the removal take effect now
		// instead of later.
		if (savedInstanceState != null) {
			// 不保存fragment state.
			Fragment f = getFragmentManager().findFragmentById(R.id.container);
			if (f != null) {
				getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
				getFragmentManager().executePendingTransactions();
			}
		}
	}

	// 设置侧边栏
	private void initDrawerLayout() {
		DrawerLayoutForOnTouchedView drawer = (DrawerLayoutForOnTouchedView)findViewById(R.id.drawer_layout);
		ViewGroup leftDrawerContainer = (FrameLayout)findViewById(R.id.left_meneu_drawer);
		ViewGroup RightDrawerContainer = (FrameLayout)findViewById(R.id.right_meneu_drawer);
		mDrawerController = new DrawerController(drawer, leftDrawerContainer, RightDrawerContainer);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate so the toggle indicator matches whether a drawer came back open.
		mDrawerController.syncToggleState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resyncs the toggle indicator after a configuration change such as rotation.
		mDrawerController.syncToggleState();
	}

	/**
	 * One controller per activity over a single DrawerLayout; each side is named by DrawerGravity,
	 * and drawer callbacks are matched against the two container views.
	 */
	public class DrawerController implements DrawerPageController {
		private DrawerLayoutForOnTouchedView mDrawer;
		private ViewGroup mLeftDrawerContainer;
		private ViewGroup mRightDrawerContainer;
		private ActionBarDrawerToggle mToggle;

		public DrawerController(DrawerLayoutForOnTouchedView drawer, ViewGroup left, ViewGroup right) {
			mDrawer = drawer;
			mLeftDrawerContainer = left;
			mRightDrawerContainer = right;
			mToggle = new ActionBarDrawerToggle(DrawerPageActivity.this, /* host Activity */
			mDrawer,/* DrawerLayout object */
			R.drawable.ic_drawer, /* nav drawer image to reuse's icon */
			R.string.drawer_open, /* "open drawer" description for accessibility */
			R.string.drawer_close /* "close drawer" description for accessibility */
			) {
				@Override
				public void onDrawerClosed(View drawerView) {
					invokeDrawerOpenStatusChanged(drawerView, false);
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					invokeDrawerOpenStatusChanged(drawerView, true);
				}
			};
			// The toggle is the drawer's listener, so this is how drawer open and close reach the
			// bound buttons and the status listener.
			mDrawer.setDrawerListener(mToggle);
		}

		public void syncToggleState() {
			mToggle.syncState();
		}

		public void lockAllDrawer() {
			// LOCKED_CLOSED applies to both sides: they close and can't be swiped open, and
			// isLocked then reports true for each.
			mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		@Override
		public void openDrawer(DrawGravity gravity) {
			// Closing everything first means opening one side also closes the other.
			closeAllDrawers();// 先关闭之前打开的抽屉
			mDrawer.openDrawer(gravity.toInt());
		}

		@Override
		public void closeDrawer(DrawGravity gravity) {
			mDrawer.closeDrawer(gravity.toInt());
		}

		@Override
		public void closeAllDrawers() {
			mDrawer.closeDrawers();
		}

		public void closeDrawers() {
			mDrawer.closeDrawers();
		}

		@Override
		public void unLockAllDrawers() {
			mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

		}

		@Override
		public void unLockDrawer(DrawGravity gravity) {
			// Only the container for that side is unlocked; the other side keeps its lock mode.
			mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, getDrawer(gravity));

		}

		@SuppressLint("UseSparseArrays")
		Map<DrawGravity, CompoundButton> mDrawerBindListersMap = new HashMap<DrawerPageActivity.DrawGravity, CompoundButton>();

		@Override
		public void bindDrawerWithCompoundButton(DrawGravity gravity, CompoundButton button) {
			mDrawerBindListersMap.put(gravity, button);
			// Checked changes on the button are routed back through
			// invokeCompoundButtonStatusChanged.
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					invokeCompoundButtonStatusChanged(buttonView, isChecked);
				}
			});
		}

		@Override
		public void setDrawerView(View v, FrameLayout.LayoutParams layoutParams, DrawGravity gravity) {
			addDrawerForContainer(getDrawer(gravity), v, layoutParams);
		}

		@Override
		public void setLeftDrawerView(View v, FrameLayout.LayoutParams layoutParams) {
			addDrawerForContainer(mLeftDrawerContainer, v, layoutParams);
		}

		@Override
		public void setRightDrawerView(View v, FrameLayout.LayoutParams layoutParams) {
			addDrawerForContainer(mRightDrawerContainer, v, layoutParams);

		}

		OnDawerOpenStatusChangedListener mOnDawerOpenStatusChangedListener;

		@Override
		public void setOnDawerOpenStatusChangedListener(OnDawerOpenStatusChangedListener onDawerOpenStatusChangedListener) {
			this.mOnDawerOpenStatusChangedListener = onDawerOpenStatusChangedListener;
		}

		@Override
		public boolean isLocked(DrawGravity gravity) {
			// Any mode other than UNLOCKED, including LOCKED_OPEN, counts as locked.
			return mDrawer.getDrawerLockMode(gravity.toInt()) != DrawerLayout.LOCK_MODE_UNLOCKED;
		}

		/**
		 * A null view is rejected with a RuntimeException. Old children are removed so the
		 * container holds only the newest view, and null layout params fall back to MATCH_PARENT
		 * in both directions.
		 */
		private void addDrawerForContainer(ViewGroup container, View v, FrameLayout.LayoutParams layoutParams) {
			if (v == null)
				throw new RuntimeException(("add view can't be null!"));
			if (container.getChildCount() > 0)
				container.removeAllViews();

			container.addView(v,
					(layoutParams == null ? generateDefaultLayoutParams() : layoutParams));
		}

		private void invokeCompoundButtonStatusChanged(CompoundButton buttonView, boolean isChecked) {
			// Walks every entry instead of looking up one key, so each side bound to this button
			// is acted on; locked sides ignore the toggle.
			for (Map.Entry<DrawGravity, CompoundButton> entry : mDrawerBindListersMap.entrySet()) {
				if (entry.getValue().equals(buttonView) && isLocked(entry.getKey()) == false)
					if (isChecked)
						openDrawer(entry.getKey());
					else
						closeDrawer(entry.getKey());
			}
		}

		private void invokeDrawerOpenStatusChanged(View drawerView, boolean opened) {
			// For example, when the left container opens this yields LEFT, so the button bound to
			// LEFT is set checked.
			CompoundButton button = mDrawerBindListersMap.get(getGravityByView(drawerView));

			// If the drawer was moved by a swipe, setChecked changes the button state, and its
			// listener then runs invokeCompoundButtonStatusChanged for that side.
			if (button != null)
				button.setChecked(opened);
			// Exceptions thrown by the listener are caught and dropped, so they never reach
			// DrawerLayout's callback.
			if (mOnDawerOpenStatusChangedListener != null)
				try {
					mOnDawerOpenStatusChangedListener.OnDawerOpenStatusChanged(getGravityByView(drawerView),
							opened);
				} catch (Exception e) {
				}

		}

		private DrawGravity getGravityByView(View drawerView) {
			// Compares identity with the left container; any other view, null included, maps to
			// RIGHT.
			return drawerView == mLeftDrawerContainer ? DrawGravity.LEFT : DrawGravity.RIGHT;
		}

		private ViewGroup getDrawer(DrawGravity gravity) {
			// Any value other than LEFT, null included, selects the right container.
			return gravity == DrawGravity.LEFT ? mLeftDrawerContainer : mRightDrawerContainer;
		}

		private FrameLayout.LayoutParams generateDefaultLayoutParams() {
			return new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}

		@Override
		public DrawerLayout getDrawerLayout() {
			return mDrawer;
		}

		@Override
		public boolean isDrawerOpening(DrawGravity gravity) {
			return mDrawer.isDrawerOpen(gravity.toInt());
		}

	}

	private void clearAllDrawers() {
		mDrawerController.closeDrawers();
		mDrawerController.lockAllDrawer();
	}

	public DrawerPageController getDrawerController() {
		return mDrawerController;
	}

	/**
	 * Maps each side to the android.view.Gravity constant that DrawerLayout takes for open, close
	 * and lock-mode calls.
	 */
	public enum DrawGravity {
		LEFT(Gravity.LEFT),
		RIGHT(Gravity.RIGHT);
		final int gravity;

		DrawGravity(int gravity) {
			this.gravity = gravity;
		}

		public int toInt() {
			return this.gravity;
		}
	}

	// 可以仅绑定到一边侧边栏的抽屉控制器.
	public interface DrawerPageController {

		public void openDrawer(DrawGravity gravity);

		public void closeDrawer(DrawGravity gravity);

		/**
		 * 关闭所有打开的抽屉
		 */
		public void closeAllDrawers();

		public void bindDrawerWithCompoundButton(DrawGravity gravity, CompoundButton button);

		public void setDrawerView(View v, FrameLayout.LayoutParams layoutParams, DrawGravity gravity);

		public void setLeftDrawerView(View v, FrameLayout.LayoutParams layoutParams);

		public void setRightDrawerView(View v, FrameLayout.LayoutParams layoutParams);

		public void setOnDawerOpenStatusChangedListener(OnDawerOpenStatusChangedListener onDawerOpenStatusChangedListener);

		public boolean isLocked(DrawGravity gravity);

		/**
		 * 移除所有Drawer的锁
		 */
		public void unLockAllDrawers();

		/**
		 * 给指定侧边栏解锁
		 */
		public void unLockDrawer(DrawGravity gravity);
		
		public boolean isDrawerOpening(DrawGravity gravity);
		
		/**
		 * 为了避免配置动画设置抽屉动画等操作使用drawerLayout, 不建议这样用.
		 * 请封装drawerLayout的操作到此接口内部.
		 */
		@Deprecated
		public DrawerLayout getDrawerLayout();

		public interface OnDawerOpenStatusChangedListener {
			public void OnDawerOpenStatusChanged(DrawGravity gravity, boolean opened);
		}
	}
}
