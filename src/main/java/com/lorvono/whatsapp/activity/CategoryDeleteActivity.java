/*
 * Builds a two-page category screen from a title and two page classes that each subclass passes to
 * its constructor. onCreate lays out the screen and hands the two delete icons to the subclass.
 * Only then does it give the pager its adapter, which is what creates the pages, so the pages find
 * the icons already set. A page-change listener swaps which icon shows, and the options menu is
 * inflated for the pages to act on.
 */
package com.lorvono.whatsapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.util.FacebookAdsUtils;

/**
 * A category screen: received files on the first page and sent files on the second. Each page has
 * its own delete icon in the toolbar, and only the icon of the page on screen shows. The pages
 * handle the menu's select-all item themselves.
 */
public abstract class CategoryDeleteActivity extends AppCompatActivity {

    private final int title;
    private final Class<? extends Fragment> receivedPage, sentPage;

    /**
     * Subclasses call this from a public no-argument constructor of their own, since Android
     * creates activities through one.
     */
    protected CategoryDeleteActivity(int title, Class<? extends Fragment> receivedPage, Class<? extends Fragment> sentPage) {
        this.title = title;
        this.receivedPage = receivedPage;
        this.sentPage = sentPage;
    }

    /**
     * Hands the two delete icons to the subclass's static fields, which its pages read.
     */
    protected abstract void setDeleteIcons(ImageView received, ImageView sent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        final ImageView ivDelete = findViewById(R.id.ivDelete);
        final ImageView ivDeleteSecondFragment = findViewById(R.id.ivDeleteSecondFragment);
        setDeleteIcons(ivDelete, ivDeleteSecondFragment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        // The banner goes into banner_container, so this has to come after setContentView.
        new FacebookAdsUtils(this).fbBanner();

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the fragment manager has no fragment
                // for the position yet. The page class is built by name, so it needs a public
                // no-argument constructor.
                return Fragment.instantiate(CategoryDeleteActivity.this, (position == 0 ? receivedPage : sentPage).getName());
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.received : R.string.sent);
            }
        });
        // This runs only on a page change, so until the first swipe each icon keeps the visibility
        // that the layout gives it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ivDelete.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                ivDeleteSecondFragment.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
