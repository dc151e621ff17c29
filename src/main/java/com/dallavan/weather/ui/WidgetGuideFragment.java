/*
 * Shows a four-page walkthrough; WidgetsFragment opens it when a widget can't be pinned from
 * inside the app. WidgetStepAdapter builds each page from matching title and image arrays, and a
 * CircleIndicator follows the ViewPager. The next button moves one page on, and on the last page
 * its label becomes "got it" and a tap leaves the screen. goBack only pops the back stack and does
 * not touch MainActivity's loading view.
 */
package com.dallavan.weather.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weether.ferecest.eccerete.R;

import me.relex.circleindicator.CircleIndicator;

public class WidgetGuideFragment extends BackgroundFragment  {

    /**
     * getCount returns this value, and both adapter arrays need at least this many entries.
     */
    private static final int NUM_PAGES = 4;

    private ViewPager viewPager;
    private TextView nextButton;

    @Override
    public void goBack() {
        // requireActivity throws if the fragment is already detached.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> goBack());

        viewPager = view.findViewById(R.id.view_pager);
        WidgetStepAdapter adapter = new WidgetStepAdapter();
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The label switches on index 3, the last page, and switches back to next if the
                // user swipes away from it.
                if (position == NUM_PAGES - 1) {
                    nextButton.setText(R.string.got_it);
                } else {
                    nextButton.setText(R.string.next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        nextButton = view.findViewById(R.id.btn_next);
        // Example: on page 1 a tap moves to page 2, and on page 3 a tap pops the fragment.
        nextButton.setOnClickListener(v -> {
            int position = viewPager.getCurrentItem();
            if (position == NUM_PAGES - 1) {
                goBack();
            } else {
                viewPager.setCurrentItem(position + 1);
            }
        });
    }

    public class WidgetStepAdapter extends PagerAdapter {

        /**
         * Index i holds step i+1, so the order must match stepImages.
         */
        private int[] stepTitles = new int[] {
                R.string.widget_step_1, R.string.widget_step_2, R.string.widget_step_3, R.string.widget_step_4
        };

        private int[] stepImages = new int[] {
                R.drawable.step_1, R.drawable.step_2, R.drawable.step_3, R.drawable.step_4
        };

        WidgetStepAdapter() {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) requireActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.layout_widget_step,
                    container, false);

            TextView title = layout.findViewById(R.id.text_view);
            title.setText(stepTitles[position]);

            ImageView image = layout.findViewById(R.id.image_view);
            image.setImageResource(stepImages[position]);

            // ViewPager expects the adapter to add the page itself and return a key for it; the
            // view is its own key, which isViewFromObject checks by identity.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
            // Removes the same view that instantiateItem returned as the key.
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
