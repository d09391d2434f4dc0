// Stand-in for support-v13's FragmentStatePagerAdapter (not served): pages are
// android.app.Fragments added to the pager and removed when they leave it.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
	private final FragmentManager fm;
	private FragmentTransaction transaction;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		this.fm = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		Fragment fragment = getItem(position);
		transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		// Only removes the fragment; the library's adapter also saves the fragment's state here to
		// restore when the page returns.
		transaction.remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
