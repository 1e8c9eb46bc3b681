/*
 * Opens the photo gallery from the home page's photo flipper and checks its pager of
 * sub-categories, each page's photo grid, and the viewer a tapped photo opens. grid switches the
 * pager to a page and idles before reading that page's fragment. The fragment's view may not exist
 * until its page has been shown.
 */
package drarano.ostriaresortspa.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Test;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.Gallery;
import drarano.ostriaresortspa.activities.GalleryView;
import drarano.ostriaresortspa.activities.MainActivity;

import gr.drarano.ihotel.R;

/** The photo gallery, one page per gallery sub-category, and a photo opened from its grid. */
public class GalleryTest extends AppTest {

    private static GridView grid(ViewPager pages, int page) {
        pages.setCurrentItem(page);
        AppRun.idle();
        // getView() would be null for a fragment whose view has not yet been created, which the
        // setCurrentItem and idle above guard against.
        return (GridView) ((Fragment) pages.getAdapter().instantiateItem(pages, page)).getView().findViewById(R.id.gridView);
    }

    @Test
    public void theGalleryShowsEachSubCategorysPhotosAndOpensTheOneTapped() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");

        main.findViewById(R.id.flipperPhoto).performClick();
        Activity gallery = AppRun.next(5000);
        assertEquals(Gallery.class, gallery.getClass());
        ViewPager pages = (ViewPager) gallery.findViewById(R.id.galleryPager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("Pool and Beach", pages.getAdapter().getPageTitle(0));
        assertEquals("Rooms", pages.getAdapter().getPageTitle(1));
        assertEquals(3, grid(pages, 1).getChildCount());

        GridView pool = grid(pages, 0);
        assertEquals(4, pool.getChildCount());
        pool.getChildAt(2).performClick();
        Activity viewer = AppRun.next(5000);
        assertEquals(GalleryView.class, viewer.getClass());
        // The viewer gets every photo of the sub-category in grid order, not only the tapped one,
        // and opens on index 2, the third photo that was tapped.
        assertArrayEquals(new String[]{"resort_sub_pool_and_beach_1.jpg", "resort_sub_pool_and_beach_2.jpg",
                "resort_sub_pool_and_beach_3.jpg", "resort_sub_pool_and_beach_4.jpg"},
                viewer.getIntent().getStringArrayExtra("data"));
        ViewPager photos = (ViewPager) viewer.findViewById(R.id.galleryViewPager);
        assertEquals(4, photos.getAdapter().getCount());
        assertEquals(2, photos.getCurrentItem());
    }
}
