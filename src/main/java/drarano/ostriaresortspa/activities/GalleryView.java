/*
 * Hosts a ViewPager whose adapter builds one fitted image view per file name on demand and removes
 * it when the pager drops that page. onCreate reads the names and start index from the intent,
 * attaches the adapter and only then jumps to the start page.
 */
package drarano.ostriaresortspa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

/**
 * Full-screen photo viewer. "data" holds the photo file names of one gallery (as GaleryImage hands
 * them on, without the image_url prefix) and "pos" the photo to open at; a swipe shows the next or
 * the previous photo.
 */
public class GalleryView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_gallery_view);

        String[] photos = getIntent().getStringArrayExtra("data");
        int pos = getIntent().getIntExtra("pos", 0);

        ViewPager pager = (ViewPager) findViewById(R.id.galleryViewPager);
        pager.setAdapter(new PhotoAdapter(photos));
        // Called after setAdapter so the pager knows its count; ViewPager clamps an index outside
        // 0..count-1 into range.
        pager.setCurrentItem(pos);
    }

    private class PhotoAdapter extends PagerAdapter {
        private final String[] photos;

        PhotoAdapter(String[] photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(GalleryView.this);
            // FIT_CENTER scales each photo to fit whole inside the view, keeping its aspect ratio.
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // The bare file name goes through displayImageFromServer before Fresco loads it into
            // the view.
            CommonUtils.DisplayFrescoImage(GalleryView.this, CommonUtils.displayImageFromServer(GalleryView.this, photos[position]), image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager drops pages it no longer keeps here; instantiateItem builds a fresh view
            // if the guest swipes back.
            container.removeView((View) object);
        }
    }
}
