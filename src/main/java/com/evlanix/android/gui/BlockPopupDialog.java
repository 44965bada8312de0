/*
 * Shows a modal dialog whose window spans the full width and wraps its content height, docked by
 * gravity, with an optional window animation and a rectangular background. Each setter stores its
 * value and, if the dialog already exists, applies it to the window at once. Otherwise onCreate
 * applies the stored values after the base onCreate has run.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 弹出式模态对话框：窗口横向铺满，按gravity停靠（默认底部），可设置窗口动画和背景色。
 * 背景取自getDefaultBackground()，子类可覆盖它换成其它形状。
 */
public class BlockPopupDialog extends BlockDialog
{
	protected int mGravity = Gravity.BOTTOM;
	protected int mWindowAnimations = 0;
	protected int mBackgroundColor = Color.WHITE;
	// 只有调用过setBackgroundColor才覆盖getDefaultBackground()自带的颜色
	protected boolean mBackgroundColorSet = false;

	public BlockPopupDialog()
	{
		super();
	}

	public BlockPopupDialog(View view)
	{
		super(view);
	}

	public BlockPopupDialog(Context parent)
	{
		super(parent);
	}

	public BlockPopupDialog(Context parent, int theme)
	{
		super(parent, theme);
	}

	public void setGravity(int gravity)
	{
		mGravity = gravity;
		if(mDialog!=null)
			mDialog.getWindow().setGravity(gravity);
	}

	/**
	 * @param style 窗口动画的style资源id，0为无动画
	 */
	public void setWindowAnimations(int style)
	{
		mWindowAnimations = style;
		if(mDialog!=null)
			mDialog.getWindow().setWindowAnimations(style);
	}

	public void setBackgroundColor(int color)
	{
		mBackgroundColor = color;
		mBackgroundColorSet = true;
		if(mDialog!=null)
			setupWindowBackground(mDialog.getWindow());
	}

	/**
	 * 默认背景：白色直角矩形
	 */
	protected ShapeDrawable getDefaultBackground()
	{
		ShapeDrawable bk = new ShapeDrawable(new RectShape());
		bk.getPaint().setColor(Color.WHITE);
		return bk;
	}

	protected void setupWindowBackground(Window window)
	{
		// A new drawable is built on every call, so a subclass shape from getDefaultBackground
		// keeps its own color unless setBackgroundColor was called.
		ShapeDrawable bk = getDefaultBackground();
		if(mBackgroundColorSet)
			bk.getPaint().setColor(mBackgroundColor);
		window.setBackgroundDrawable(bk);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Window window = mDialog.getWindow();
		setupWindowBackground(window);
		window.setGravity(mGravity);
		// Zero means no animation, so the window's own default is left untouched.
		if(mWindowAnimations!=0)
			window.setWindowAnimations(mWindowAnimations);
		// Width fills the screen and height follows the content, whatever the theme set.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
