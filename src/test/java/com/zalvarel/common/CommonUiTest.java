/*
 * Robolectric tests that build two small screens on BaseActivity and BaseFragment and check the
 * shared UI pieces against them. TitledActivity builds a title bar over a content frame in code
 * and registers that frame for the loading/retry panel. LoadingFragment inflates a layout and
 * reloads on retry. The tests switch the LoadingAndRetryManager between loading, retry and
 * content, check that the dialog fragment tagged "loading" comes and goes, check the title's
 * press-again-to-exit back button, and record the text that CurveChartView draws on its x axis.
 */
package com.zalvarel.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.zalvarel.common.base.BaseActivity;
import com.zalvarel.common.base.BaseFragment;
import com.zalvarel.common.view.CommonTitleLayout;
import com.zalvarel.common.view.CurveChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import e3.ResourceInit;
import loading.LoadingAndRetryManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {

    /** A screen on BaseActivity: a title bar over a content frame that has a loading/retry panel. */
    public static class TitledActivity extends BaseActivity {
        CommonTitleLayout title;
        FrameLayout content;
        /**
         * Counts calls of the retry action given to setLoading; one click of the retry button must
         * make it 1.
         */
        int retries;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the AppCompat theme is already in place when the base
            // class's onCreate runs.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public int getContentView() {
            // No layout resource: initData builds the view tree in code and calls setContentView
            // itself.
            return 0;
        }

        @Override
        public void initData() {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            title = new CommonTitleLayout(this, null);
            title.setTitle("Servers");
            content = new FrameLayout(this);
            // A generated id lets showFragment place a fragment into this frame by id, as the
            // second test does with content.getId().
            content.setId(View.generateViewId());
            root.addView(title);
            // A height of 0 with weight 1 makes the content frame take all the height left under
            // the title bar.
            root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
            setLoading(content, () -> retries++);
        }

        @Override
        public void initView() {
        }

        @Override
        public void bindListener() {
            // Back goes through onBackPressed: the first test sees the first press show the
            // press_again_to_exit toast and the second finish the activity.
            title.setBackListener(v -> onBackPressed());
        }

        @Override
        public void startDo() {
        }
    }

    /** A fragment on BaseFragment that loads on start and loads again on retry, as the home screen does. */
    public static class LoadingFragment extends BaseFragment {
        int loads;
        View panel;

        @Override
        public int getContentView() {
            return R.layout.fragment_bottom;
        }

        @Override
        public void initView() {
            panel = mRootView.findViewById(R.id.rg_group);
            // Retry runs loadData, so a retry click both counts a load and shows loading again
            // (loads goes from 1 to 2).
            setLoading(panel, () -> loadData());
        }

        @Override
        public void initData() {
        }

        @Override
        public void bindListener() {
        }

        @Override
        public void startDo() {
        }

        /**
         * Runs once when the fragment starts, since loads is already 1 right after showFragment,
         * and again on each retry.
         */
        @Override
        public void loadData() {
            loads++;
            mLoadingAndRetryManager.showLoading();
        }
    }

    @Before
    public void setUp() {
        // as App does at start
        ResourceInit.setLayouts(R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error);
    }

    @Test
    public void activitySwapsLoadingRetryContentAndTitleBackAsksBeforeExit() {
        // setup() takes the activity through create, start and resume, so initData and
        // bindListener have run.
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        LoadingAndRetryManager manager = activity.mLoadingAndRetryManager;

        manager.showLoading();
        assertEquals(View.VISIBLE, manager.loadingView.getVisibility());
        // Showing loading hides the registered content frame.
        assertEquals(View.GONE, activity.content.getVisibility());
        manager.showRetry();
        assertEquals(View.GONE, manager.loadingView.getVisibility());
        manager.retryView.findViewById(R.id.btn_retry).performClick();
        assertEquals(1, activity.retries);
        manager.showContent();
        assertEquals(View.VISIBLE, activity.content.getVisibility());
        assertEquals(View.GONE, manager.retryView.getVisibility());

        // A loading dialog hidden before it was drawn does not come up
        activity.showLoading();
        activity.hideLoading();
        // Runs the posted main-thread work, so any pending dialog transaction has finished before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));

        assertEquals("Servers", activity.title.getTitle().getText().toString());
        assertEquals(View.VISIBLE, activity.title.getBack().getVisibility());
        activity.title.getBack().performClick();
        assertEquals(activity.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // The first press only shows the toast and does not finish.
        assertFalse(activity.isFinishing());
        activity.title.getBack().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentLoadsOnStartRetriesAndShowsTheLoadingDialog() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        LoadingFragment fragment = new LoadingFragment();
        activity.showFragment(activity.content.getId(), fragment);
        LoadingAndRetryManager manager = fragment.mLoadingAndRetryManager;

        assertEquals(1, fragment.loads);
        assertEquals(View.VISIBLE, manager.loadingView.getVisibility());
        assertEquals(View.GONE, fragment.panel.getVisibility());
        manager.showRetry();
        manager.retryView.findViewById(R.id.btn_retry).performClick();
        assertEquals(2, fragment.loads);
        assertEquals(View.VISIBLE, manager.loadingView.getVisibility());
        assertEquals(View.GONE, manager.retryView.getVisibility());

        fragment.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // The loading dialog lives in the fragment's child fragment manager under the tag
        // "loading".
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("loading");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        fragment.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("loading"));

        // Shown by this fragment, then by another one beside it
        FrameLayout beside = new FrameLayout(activity);
        beside.setId(View.generateViewId());
        ((ViewGroup) activity.content.getParent()).addView(beside);
        LoadingFragment other = new LoadingFragment();
        // commitNow attaches the second fragment at once, so it can show its own dialog straight
        // away.
        activity.getSupportFragmentManager().beginTransaction().add(beside.getId(), other).commitNow();
        fragment.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        other.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) other.getChildFragmentManager().findFragmentByTag("loading");
        assertNotNull(dialog);
        // The dialog shown first by the other fragment does not stop this fragment's own dialog
        // from showing.
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void chartShowsAtMostFiveLabelsAndPutsTwoWordLabelsOnTwoLines() {
        CurveChartView chart = new CurveChartView(RuntimeEnvironment.getApplication(), null);
        // Twelve points labelled "d0 Jan" to "d11 Jan" with values 0 to 11.
        for (int i = 0; i < 12; i++) {
            chart.labels.add("d" + i + " Jan");
            chart.values.add((float) i);
        }
        // Measured at exactly 500 by 300 so drawXAxis has a size to lay out labels against.
        chart.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        List<String> drawn = new ArrayList<>();
        // A canvas that records each text with its coordinates cut to int, in place of drawing it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + "@" + (int) x + "," + (int) y);
            }
        };
        chart.drawXAxis(canvas);

        int charWidth = chart.getResources().getDimensionPixelSize(R.dimen.chart_label_char_width);
        List<String> expected = new ArrayList<>();
        // With 12 labels and at most 5 shown, every second one is drawn (indices 0, 2, 4, 6, 8),
        // 100 px apart. Each is split into two lines: "Jan" at y 280 first, then the first word at
        // y 290. For j = 2: "Jan" and "d4" at x = 2 * charWidth + 200.
        for (int j = 0; j < 5; j++) {
            int x = 2 * charWidth + j * 100;
            expected.add("Jan@" + x + "," + (300 - 20));
            expected.add("d" + 2 * j + "@" + x + "," + (300 - 10));
        }
        assertEquals(expected, drawn);
    }
}
