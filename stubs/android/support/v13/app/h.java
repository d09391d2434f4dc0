// Stand-in for support-v13's obfuscated FragmentStatePagerAdapter (not served): pages are
// android.app.Fragments added to the pager and removed when they leave it. a(int) = getItem,
// b() = getCount, c(int) = getPageTitle, a(Object) = getItemPosition.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class h extends PagerAdapter {
	private final FragmentManager fm;
	private FragmentTransaction transaction;

	public h(FragmentManager fm) {
		this.fm = fm;
	}

	public abstract Fragment a(int position);

	public abstract int b();

	public CharSequence c(int position) {
		return null;
	}

	public int a(Object object) {
		return POSITION_UNCHANGED;
	}

	@Override
	public int getCount() {
		return b();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return c(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return a(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		Fragment fragment = a(position);
		transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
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
