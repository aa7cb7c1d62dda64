/*
 * Shows a bottom-sheet rating prompt with a pager of rating pages, a cancel button, a rate button
 * and a blinking hint image. The pages cycle through four fixed image, title and text triples.
 * Cancel only dismisses, while rate dismisses and then calls ShareIntentUtil.rateMe with the host
 * context. The pager adapter keeps page views removed by destroyItem in a queue and reuses them in
 * instantiateItem. Each page view carries its RateItemHolder as its tag, and the blink is two
 * runnables that post each other on the hint view.
 */
package com.ralriren.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res.StringResources;

import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.util.DialogUtils;
import app.util.ShareIntentUtil;

import com.ralriren.ui.MainActivity;

import java.util.LinkedList;
import java.util.Queue;

public class RatingDialog extends MXBaseBottomSheetDialog {

    /**
     * Kept from the constructor; it feeds the pager adapter's inflater and the rateMe call.
     */
    public Context hostContext;
    public ViewPager ratePager;
    public Runnable showStarRunnable;
    public Runnable hideStarRunnable;

    public RatingDialog(MainActivity context) {
        super(context);
        this.hostContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.rate_dialog);
        processEdge(findViewById(ResourceIds.exit_rate_dialog));
        ratePager = findViewById(ResourceIds.rate_us_pager);
        // Each view lookup is null-checked, so a layout without that id just leaves that part
        // unwired.
        if (ratePager != null) {
            ratePager.setAdapter(new RatePagerAdapter(hostContext));
        }

        AppCompatTextView cancel = findViewById(ResourceIds.exit_quit_rate);
        if (cancel != null) {
            cancel.setOnClickListener((v) -> DialogUtils.safeDismissDialog(RatingDialog.this));
        }

        AppCompatTextView rate = findViewById(ResourceIds.exit_go_rate);
        if (rate != null) {
            rate.setOnClickListener((v) -> {
                // The dialog is dismissed before rateMe runs, so the prompt is gone when the
                // rating target opens.
                DialogUtils.safeDismissDialog(RatingDialog.this);
                ShareIntentUtil.rateMe(hostContext);
            });
        }

        // Blinks the "rate me" hint: shown and hidden alternately every 500 ms
        AppCompatImageView ratePlz = findViewById(ResourceIds.rate_me_plz);
        // The show step makes the hint visible and schedules the hide step 500 ms later. The hide
        // step is created on the first run and then reused; it makes the hint invisible and
        // schedules show again. Without the hint view nothing is posted and no cycle starts.
        showStarRunnable = () -> {
            if (ratePlz != null) {
                ratePlz.setVisibility(View.VISIBLE);
                if (hideStarRunnable == null) {
                    hideStarRunnable = () -> {
                        ratePlz.setVisibility(View.INVISIBLE);
                        ratePlz.postDelayed(showStarRunnable, 500);
                    };
                }
                ratePlz.postDelayed(hideStarRunnable, 500);
            }
        };
        // Starts the cycle at once in its visible phase.
        showStarRunnable.run();
    }

    /**
     * Stored as the page view's tag, so a reused view skips the three findViewById lookups.
     */
    public static class RateItemHolder {
        public AppCompatTextView titleView;
        public AppCompatImageView starView;
        public AppCompatTextView contentView;
    }

    public static class RatePagerAdapter extends PagerAdapter {
        /**
         * The three arrays are read together at index position % 4, so each needs exactly four
         * entries in matching order.
         */
        public int[] starImages = new int[]{DrawableRes2.mx_fivestar_01, DrawableRes2.mx_fivestar_02, DrawableRes2.mx_fivestar_03, DrawableRes2.mx_fivestar_04};
        public int[] starNameRes = new int[]{StringResources.rate_us_name1, StringResources.rate_us_name2, StringResources.rate_us_name3, StringResources.rate_us_name4};
        public int[] starContentRes = new int[]{StringResources.rate_us_content0, StringResources.rate_us_content1, StringResources.rate_us_content2, StringResources.rate_us_content3};

        public Context context;
        /**
         * First-in, first-out pool of page views: destroyItem adds to it and instantiateItem takes
         * from it first.
         */
        public Queue<View> recycledViews = new LinkedList<>();

        public RatePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The huge count lets the pager scroll as if endless, while the content repeats every
            // four pages.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the page view itself, which is what instantiateItem
            // returns.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
            // The removed view is pooled rather than dropped.
            recycledViews.offer(view);
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {

            View view;
            RateItemHolder holder;
            if (!recycledViews.isEmpty()) {
                view = recycledViews.poll();
                // A pooled view always has a holder tag, because the tag is set when the view is
                // inflated below.
                holder = (RateItemHolder) view.getTag();
            } else {
                // Inflated with no parent, so the view is attached by the addView call below and
                // not by the inflater.
                view = LayoutInflater.from(context).inflate(Layout.rating_us_item, null);
                holder = new RateItemHolder();
                holder.titleView = view.findViewById(ResourceIds.rate_us_item_tv);
                holder.starView = view.findViewById(ResourceIds.rate_us_item_iv);
                holder.contentView = view.findViewById(ResourceIds.rate_us_item_content);
                view.setTag(holder);
            }

            // Example: position 6 gives 6 % 4 = 2, so the page shows the third image, name and
            // content.
            holder.titleView.setText(starNameRes[position % 4]);
            holder.starView.setImageResource(starImages[position % 4]);
            holder.contentView.setText(starContentRes[position % 4]);

            // The view must be attached to the container here, before it is returned as the page's
            // key.
            container.addView(view);

            return view;
        }
    }

}
