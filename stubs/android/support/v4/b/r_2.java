package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Obfuscated name of the support library's FragmentPagerAdapter: the real
 * adapter; subclasses give the pages by a(int) and their count by b().
 */
public abstract class r_2 extends FragmentPagerAdapter {

    public r_2(FragmentManager fm) {
        super(fm);
    }

    /** getItem(position) */
    public abstract Fragment a(int position);

    /** getCount() */
    public abstract int b();

    /** getItemPosition(object) */
    public int a(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public int getItemPosition(Object object) {
        return a(object);
    }
}
