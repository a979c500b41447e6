/*
 * Hosts a two-page registration screen, one page for a person and one for a company, in a
 * ViewPager driven by a TabPageIndicator. initView builds the fragments list once, reusing pages
 * the fragment manager already holds. The adapter serves pages from that list, with titles and
 * icons taken from the parallel CONTENT and ICONS arrays. Tab and page listeners keep each company
 * fragment's isThisPage flag in step with the shown page, and activity results are passed on to
 * that fragment.
 */
package cn.belvazo.yingke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.fragment.RegisterCompanyFragment;
import cn.belvazo.yingke.fragment.RegisterPersonFragment;
import cn.belvazo.yingke.view.pagerindicator.IconPagerAdapter;
import cn.belvazo.yingke.view.pagerindicator.TabPageIndicator;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends FragmentActivity {
    @ViewInject(R.id.title_bar_centre) private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_left) private TextView title_bar_left;
    @ViewInject(R.id.indicator) private TabPageIndicator indicator;
    @ViewInject(R.id.reg_viewPager) private ViewPager viewPager;
    private RegisterAdapter adapter;
    /**
     * Indexes line up with ICONS and fragments: 0 is the person page, 1 the company page.
     */
    private final String[] CONTENT = new String[] { "个人注册", "公司加盟" };
    private final int[] ICONS = new int[] { R.drawable.register_group_person, R.drawable.register_group_company };
    /**
     * Filled in tab order by initView; getItem reads it, so it must hold one fragment per title.
     */
    private List<Fragment> fragments = new ArrayList<>();

    // Forward results to the company registration page
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(fragments!=null) {
            for(int i = 0; i<fragments.size(); i++) {
                // Each company fragment receives every result whatever its request code, so any
                // filtering is left to the fragment.
                if(fragments.get(i) instanceof RegisterCompanyFragment) {
                    ((RegisterCompanyFragment)fragments.get(i)).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because the window feature can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registers);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_centre.setText("用户注册");
        adapter = new RegisterAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        FragmentManager fm = getSupportFragmentManager();
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>. After
        // recreation the manager already holds pages under these tags, so reusing them keeps the
        // list pointing at the attached instances rather than new unattached ones.
        Fragment person = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        Fragment company = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        fragments.add(person != null ? person : RegisterPersonFragment.newInstance("", ""));
        fragments.add(company != null ? company : RegisterCompanyFragment.newInstance("", ""));

        indicator.setOnTabSelectedListener(new TabPageIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Selecting position 1 sets the company page's flag to true; position 0 sets it to
                // false.
                for(int i = 0; i<fragments.size(); i++) {
                    if(fragments.get(i) instanceof RegisterCompanyFragment) {
                        ((RegisterCompanyFragment)fragments.get(i)).isThisPage = i==position;
                    }
                }
            }
        });

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Applies the same rule on page changes, so the flag follows the page whether it
                // changes by tab or by pager.
                for(int i = 0; i<fragments.size(); i++) {
                    if(fragments.get(i) instanceof RegisterCompanyFragment) {
                        ((RegisterCompanyFragment)fragments.get(i)).isThisPage = i==position;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick({R.id.title_bar_left})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
        }
    }

    class RegisterAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public RegisterAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With two titles the modulo leaves 0 and 1 unchanged and maps any larger index back
            // into range, for example 3 to 1.
            return fragments.get(position%CONTENT.length);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // toUpperCase leaves these Chinese titles unchanged.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getIconResId(int index) {
            // Indexed directly, so the valid indexes are 0 and 1.
            return ICONS[index];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

    }
}
