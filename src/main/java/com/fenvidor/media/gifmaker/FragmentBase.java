package com.fenvidor.media.gifmaker;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Base fragment that sets up the title bar and its left and right buttons.
 */
public abstract class FragmentBase extends Fragment {
	
	/** The root view. */
	public View rootView;
	
	/** The context. */
	protected Context context;
	/** The bar color. */
	protected int barColor = 0xaa0099cc;

	/**
	 * Styles the title bar with the theme color. With an action bar the custom bar_title layout is
	 * used; otherwise the fragment's own title_bar view is used, if the layout has one.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		context = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light);
		this.rootView = view;
		// The resource color always replaces the field's initial value, so that initializer only
		// holds until the view is created.
		barColor = getResources().getColor(R.color.md_purple_900);
		ColorDrawable colorDrawable = new ColorDrawable(barColor);
		ActionBar ab = getActivity().getActionBar();
		if (ab != null) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayShowHomeEnabled(false);
			ab.setDisplayHomeAsUpEnabled(false);
			ab.setDisplayShowCustomEnabled(true);
			ab.setCustomView(R.layout.bar_title);
			ab.getCustomView().findViewById(R.id.image_left)
					.setOnClickListener(new ActionBarLeftClickListener(this));
			ab.getCustomView().findViewById(R.id.image_right).setVisibility(View.GONE);
			ab.setBackgroundDrawable(colorDrawable);
		} else {
			// Without an action bar and without a title_bar view, no bar is styled and no button
			// gets a listener.
			View title = view.findViewById(R.id.title_bar);
			if (title != null) {
				title.setBackgroundDrawable(colorDrawable);
				// Both sides start in text mode, so the text views are shown and the icons hidden.
				setLeftMode(true);
				setRightMode(true);
			}
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            the new title
	 */
	protected void setTitle(String title) {
		// Without an action bar, rootView must already be set by onViewCreated and must hold
		// title_bar with a title child, or a NullPointerException follows.
		ActionBar ab = getActivity().getActionBar();
		if (ab == null) {
			TextView titleView = (TextView) rootView.findViewById(R.id.title_bar)
					.findViewById(R.id.title);
			titleView.setText(title);
		} else {
			ab.setTitle(title);
		}
	}

	/**
	 * Sets the title res.
	 * 
	 * @param titleId
	 *            the new title res
	 */
	public void setTitleRes(int titleId) {
		setTitle(getString(titleId));
	}

	/**
	 * Sets the left mode.
	 * 
	 * @param isText
	 *            the new left mode
	 */
	protected void setLeftMode(boolean isText) {
		// Both the icon and the text view must exist in rootView. Only one is shown, but both get
		// a listener, so either leads to onLeftClick.
		ImageView leftIcon = (ImageView) rootView.findViewById(R.id.image_left);
		TextView leftText = (TextView) rootView.findViewById(R.id.text_left);
		if (isText) {
			leftIcon.setVisibility(View.GONE);
			leftText.setVisibility(View.VISIBLE);
		} else {
			leftText.setVisibility(View.GONE);
			leftIcon.setVisibility(View.VISIBLE);
		}
		leftIcon.setOnClickListener(new LeftIconClickListener(this));
		leftText.setOnClickListener(new LeftTextClickListener(this));
	}

	/**
	 * Our code goes here when left icon clicked.
	 */
	protected void onLeftClick() {
		// By default the fragment closes with a null action and null extras.
		returnResult(null, null);
	}

	/**
	 * Sets the right mode.
	 * 
	 * @param isText
	 *            the new right mode
	 */
	protected void setRightMode(boolean isText) {
		// Same rule as setLeftMode: both views must exist, and either one leads to onRightClick.
		ImageView rightIcon = (ImageView) rootView.findViewById(R.id.image_right);
		TextView rightText = (TextView) rootView.findViewById(R.id.text_right);
		if (isText) {
			rightIcon.setVisibility(View.GONE);
			rightText.setVisibility(View.VISIBLE);
		} else {
			rightText.setVisibility(View.GONE);
			rightIcon.setVisibility(View.VISIBLE);
		}
		rightIcon.setOnClickListener(new RightIconClickListener(this));
		rightText.setOnClickListener(new RightTextClickListener(this));
	}

	/**
	 * Our code goes here when right icon clicked.
	 */
	protected void onRightClick() {
		// By default the right button only applies changes and does not close the fragment.
		applyChanges();
	}

	/**
	 * Applies the changes made in this fragment.
	 */
	public abstract void applyChanges();

	/**
	 * Handles the back key by returning an empty result.
	 */
	public boolean onBackPressed() {
		// Always consumes the back key and closes the fragment with an empty result.
		returnResult(null, null);
		return true;
	}

	/**
	 * Removes this fragment and returns the result to the hosting activity.
	 */
	public void returnResult(String action, Bundle extras) {
		// The hosting activity must implement OnResultListener, or the cast throws
		// ClassCastException. commit only schedules the removal, so the listener runs before the
		// fragment is actually gone.
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(this).commit();
		((OnResultListener) getActivity()).onResult(action, extras);
	}

	/**
	 * Show apply dialog.
	 */
	protected void showApplyDialog() {
		// Uses the themed context built in onViewCreated, so this must run only after the view
		// exists.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Apply changed?");
		builder.setPositiveButton(R.string.apply, new ApplyConfirmListener(this))
				.setNegativeButton(R.string.no, new CancelApplyListener(this)).show();
	}
}
