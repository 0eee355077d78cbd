/*
 * Builds the home screen: a three-tab pager of FrameListFragment lists, a row of header buttons
 * and an optional native ad. onViewCreated loads the template repository and takes the activity as
 * the EditorCallback when it implements it. It then binds TabAdapter to the ViewPager and
 * TabLayout and paints tab 0 with its selected icon. Tab selection then drives updateTabIcons,
 * which swaps every tab icon between the normal and selected arrays that TabAdapter keeps in
 * parallel. Button clicks go through one onClick switch, and showAd fills the ad slot from
 * AdManager's cached native ads or hides it.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.core.AdManager;
import com.dallavan.core.InfoDialogFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.tabs.TabLayout;
import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

import java.util.Random;

import dallavan.com.photoblender.data.TemplateRepository;
import dallavan.com.photoblender.fragment.BaseFragment;
import dallavan.com.photoblender.fragment.StudioFragment;
import dallavan.com.photoblender.listener.EditorCallback;

public class HomeFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Stays null unless the host activity implements EditorCallback, in which case the navigation
     * button does nothing.
     */
    private EditorCallback navigationListener = null;
    private AdView adView;
    public static int selectedTabIndex = -1;

    @Override
    public void closeScreen(){

    }
    /**
     * The arguments bundle is empty; it is attached so that getArguments() returns a bundle rather
     * than null.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Repaints every tab icon so only the tab at tab.getPosition() shows its selected drawable.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Logger.log("onTabSelectedEditor","onTabSelected: aasasa "+ tab.getPosition());
        updateTabIcons(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.btn_navi:
                if (null != navigationListener)
                    navigationListener.onNavigationClicked();
                break;
            case R.id.btn_folder:
                // An ad is shown before the studio screen replaces content_main, and the
                // back-stack entry lets Back return to this screen.
                helper.showAd();
                requireActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_main, StudioFragment.newInstance(true))
                        .addToBackStack(StudioFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.btn_info:
                // Cancelable, so Back or a touch outside the dialog dismisses it.
                InfoDialogFragment rsd = new InfoDialogFragment();
                rsd.setCancelable(true);
                rsd.show(getActivity().getSupportFragmentManager(), "crsDialogFragment");
                break;
        }
    }

    /**
     * Loops over normalIcons.length, which must match tabCount and the length of selectedIcons.
     * For example, selecting position 2 gives tabs 0 and 1 their normal icons and tab 2 its
     * selected one.
     */
    private void updateTabIcons(int selectedTabPosition) {
        int length = TabAdapter.normalIcons.length;
        for (int i = 0; i < length; ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (selectedTabPosition == i)
                    tab.setIcon(TabAdapter.selectedIcons[i]);
                else
                    tab.setIcon(TabAdapter.normalIcons[i]);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Template data is loaded first, before the pager adapter creates any list page.
        TemplateRepository.load(requireContext());
        if (getActivity() instanceof EditorCallback) navigationListener = (EditorCallback) getActivity();
        tabLayout = getView().findViewById(R.id.tab_layout);
        viewPager = getView().findViewById(R.id.view_pager);
        TabAdapter adapter = new TabAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the loop below can fetch tabs 0
        // to tabCount - 1.
        tabLayout.setupWithViewPager(viewPager);
        // The icons for the initial selection come from the loop below, not from this listener.
        tabLayout.addOnTabSelectedListener(this);

        // Each tab gets the item_home_tab custom view, and tab 0 starts with its selected icon to
        // match the pager's first page.
        for(int i=0; i<TabAdapter.tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(R.layout.item_home_tab);
            if (i == 0)
                tab.setIcon(TabAdapter.selectedIcons[i]);
            else
                tab.setIcon(TabAdapter.normalIcons[i]);
        }

        getView().findViewById(R.id.btn_folder).setOnClickListener(this);
        getView().findViewById(R.id.btn_info).setOnClickListener(this);
        getView().findViewById(R.id.btn_navi).setOnClickListener(this);
        getView().findViewById(R.id.btn_back).setOnClickListener(this);
        showAd();
    }

    /**
     * Picks a cached native ad. With fewer than 3 cached the first is used; otherwise it uses
     * index r, which is 0 or 1, so entries beyond index 1 are never shown here. An empty list or a
     * null entry hides the add_view slot.
     */
    private void showAd() {
        Random rand = new Random();
        int r = rand.nextInt(2); //0 or 1
        if (!AdManager.getInstance().getNativeAds().isEmpty()) {
            UnifiedNativeAd unifiedNativeAd;
            if (AdManager.getInstance().getNativeAds().size() < 3) {
                unifiedNativeAd = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(0);
            } else {
                unifiedNativeAd = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(r);
            }
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getView().findViewById(R.id.add_view);
            if (unifiedNativeAd != null) {
                getView().findViewById(R.id.add_view).setVisibility(View.VISIBLE);
                populateAdView(unifiedNativeAd, adView);
            } else {
                getView().findViewById(R.id.add_view).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(R.id.add_view).setVisibility(View.GONE);
        }
    }


    /**
     * Each asset view is registered with the native ad view and filled, and setNativeAd is called
     * last, after all of them.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        Button cta = (Button) adView.getCallToActionView();
        cta.setText(nativeAd.getCallToAction());

        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
        // A missing icon keeps its space (INVISIBLE) instead of collapsing the layout.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The rating and the advertiser share a slot. With no rating the stars are removed (GONE)
        // and the advertiser name shows if there is one. With a rating, the advertiser view keeps
        // whatever visibility the layout gave it.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * The static icon arrays are indexed by tab position, so both must stay as long as tabCount.
     */
    private static class TabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private static int tabCount = 3;

        private static int normalIcons[] = new int[]{
                R.drawable.ic_btn_shape_tab,
                R.drawable.ic_btn_square_tab,
                R.drawable.ic_btn_circle
        };

        private static int selectedIcons[] = new int[]{
                R.drawable.ic_btn_shape_blue,
                R.drawable.ic_btn_square_blue,
                R.drawable.ic_btn_circle_blue
        };

        /**
         * Holds the most recently created page, which need not be the visible one, since the pager
         * may create neighbouring pages ahead of time.
         */
        private Fragment currentFragment = null;

        public TabAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new FrameListFragment built with 17 and position + 258, so positions
            // 0, 1 and 2 pass 258, 259 and 260.
            currentFragment = FrameListFragment.newInstance(17, position + 258);
            return currentFragment;
        }
    }
}
