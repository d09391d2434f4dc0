/*
 * Backs a list of social sign-in rows built on the SocialAuth library. The row count and content
 * come from loginProviders, Twitter then Facebook, with each row's icon taken from loginIcons at
 * the same index. getView fills a recycled or new row with that icon and a capitalized provider
 * name. It then attaches click listeners that carry the row position: ProviderClickListener starts
 * authorization through the shared socialAuth instance, and ProviderStatusListener handles the
 * sign-status text.
 */
package com.fenvidor.media.gifmaker.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.media.gifmakeruyqt.R;

public class ProviderAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	final Context context;
	private final org.brickred.socialauth.android.SocialAuthAdapter.Provider[] providers = new org.brickred.socialauth.android.SocialAuthAdapter.Provider[] {
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.FACEBOOK,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.TWITTER,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.LINKEDIN,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.MYSPACE,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.YAHOO,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.GOOGLE,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.SALESFORCE,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.FOURSQUARE,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.GOOGLEPLUS,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.YAMMER,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.RUNKEEPER,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.FLICKR,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.INSTAGRAM };
	private final int[] providerIcons = { R.drawable.facebook, R.drawable.twitter,
			R.drawable.linkedin, R.drawable.myspace, R.drawable.yahoo,
			R.drawable.google, R.drawable.salesforce, R.drawable.foursquare,
			R.drawable.googleplus, R.drawable.yammer, R.drawable.runkeeper,
			R.drawable.flickr, R.drawable.instagram };

	/**
	 * getCount, getView and ProviderClickListener all index this array by row position, so
	 * loginIcons must keep the same length and order.
	 */
	final org.brickred.socialauth.android.SocialAuthAdapter.Provider[] loginProviders = new org.brickred.socialauth.android.SocialAuthAdapter.Provider[] {
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.TWITTER,
			org.brickred.socialauth.android.SocialAuthAdapter.Provider.FACEBOOK };
	private final int[] loginIcons = { R.drawable.twitter, R.drawable.facebook };
	
	/**
	 * Shared with ProviderClickListener, which registers callback URLs on it and calls authorize.
	 */
	org.brickred.socialauth.android.SocialAuthAdapter socialAuth;

	/**
	 * Replaced on every getView call, so it only ever holds the icon of the last row bound.
	 */
	private Bitmap currentBitmap;

	public ProviderAdapter(final Context context, org.brickred.socialauth.android.SocialAuthAdapter socialAuth) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.socialAuth = socialAuth;
		// Runs once, before any row can be tapped and authorization started.
		this.socialAuth.setDialogSize(0.0F, 0.0F);
	}

	@Override
	public int getCount() {
		// Only loginProviders counts, so positions run from 0 to 1.
		return loginProviders.length;
	}

	@Override
	public Object getItem(final int position) {
		// Returns the boxed position rather than a provider.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ProviderViewHolder holder = null;

		// New rows inflate the layout and cache their three child views in a holder stored as the
		// view's tag. Recycled rows read the holder back from the tag instead.
		if (view == null) {
			view = this.inflater.inflate(R.layout.providers_list, null);

			holder = new ProviderViewHolder(this);
			holder.nameText = (TextView) view.findViewById(R.id.providerText);
			holder.iconView = (ImageView) view.findViewById(R.id.provider);
			holder.statusText = (TextView) view.findViewById(R.id.signstatus);
			view.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ProviderViewHolder) view.getTag();
		}
		// The icon is decoded again on every bind, including for recycled rows.
		currentBitmap = BitmapFactory.decodeResource(
				context.getResources(), loginIcons[position]);
		String name = loginProviders[position].toString();
		Log.i("", " textCase " + name);
		// Falls back to "Tumblr" when the provider's string form is null or empty.
		if (name == null || name.isEmpty()) {
			name = "Tumblr";
		}
		// Upper-cases only the first character and leaves the rest as it is; for example,
		// "twitter" becomes "Twitter". A one-character name works because substring(1, 1) is
		// empty.
		final String capitalizedText = String.valueOf(name.charAt(0))
				.toUpperCase()
				+ name.substring(1, name.length());
		holder.nameText.setText(capitalizedText);
		holder.iconView.setImageBitmap(currentBitmap);

		// Add listeners for the provider name and its sign status.
		holder.nameText.setOnClickListener(new ProviderClickListener(this, position));

		// The status view's tag is reset to 1 on every bind.
		holder.statusText.setTag(Integer.valueOf(1));
		// Both listeners are created fresh on each bind with the current position, so a recycled
		// row acts for the provider it now shows.
		holder.statusText.setOnClickListener(new ProviderStatusListener(this,
				position));			
		// Return the view
		return view;
	}
}
