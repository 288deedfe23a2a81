package com.dorvaro.mirror;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dorvaro.mirror.stub.AppUnderStub;

import app.stream.AdManager;
import app.stream.AdSource;
import app.stream.CarouselView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static com.dorvaro.mirror.AppStartTest.await;
import static com.dorvaro.mirror.ProfileJobsTest.carousels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The arcade's way in and the halftime breaks (issue 11, items 7 and 6), from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ArcadeAndBreaksTest {

    @Rule
    public final BackgroundFailures failures = new BackgroundFailures();

    /**
     * A games slide (an ad whose accion is "juegos", as the arcade banner is) is stretched and its tap goes to the arcade instead of a link. Robolectric's WebView
     * offers no WEB_MESSAGE_LISTENER, so the arcade itself stays folded (MainActions 1 checks it).
     */
    @Test
    public void aGamesSlideOpensTheArcadeNotALink() throws Exception {
        AppUnderStub.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileJobsTest.showWindow(activity);
        assertTrue(await(() -> !AdManager.ads.isEmpty(), 10000));
        activity.selectTab(R.id.tab_recorded);
        View decor = activity.getWindow().getDecorView();
        assertTrue("carousel", await(() -> !carousels(decor, "grabado").isEmpty(), 10000));
        CarouselView carousel = carousels(decor, "grabado").get(0);
        AdSource slide = (AdSource) ((List<?>) carousel.items).get(0);
        assertEquals("juegos", slide.category);
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) carousel.getChildAt(carousel.currentIndex)).getScaleType());

        carousel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.chipsPanel.attached);
    }
}
