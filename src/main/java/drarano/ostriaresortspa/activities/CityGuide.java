/*
 * Shows a multi-page city guide held in a ViewFlipper. The user moves through it with the next and
 * previous text buttons on its pages, or by touch gestures on the flipper, and the start text
 * closes the screen. onStart looks up the views and wires them, then wraps the flipper in an
 * AnimationHelper and builds a GestureDetector around it. Both buttons and gestures therefore step
 * the flipper through that same helper.
 */
package drarano.ostriaresortspa.activities;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.utilities.AnimationHelper;

import gr.drarano.ihotel.R;

public class CityGuide extends MyActivity implements View.OnClickListener, View.OnTouchListener {

    private ViewFlipper flipper;
    /**
     * Does the page stepping for the buttons, and is also the gesture listener for
     * gestureDetector.
     */
    private AnimationHelper flipperHelper;
    private GestureDetector gestureDetector;
    private TextView imageNext, imagePrevious1, imagePrevious2, imagePrevious3, imagePrevious4, imagePrevious5, imagePrevious6, imageNext1, imageNext2, imageNext3, imageNext4, imageNext5;
    private TextView imagePrevious7;
    private TextView imageNext7;
    private TextView textStart;


    /**
     * Only sets the layout; views are looked up and the helper is built in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_city_guide);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Must run first: AnimationHelper is built from the flipper field that initLayout assigns.
        initLayout();
        flipperHelper = new AnimationHelper(flipper);
        // A new detector is made on each onStart and replaces the earlier one, along with a new
        // helper.
        gestureDetector = new GestureDetector(flipperHelper);
    }


    private void initLayout() {
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // Touches on the flipper go to onTouch, which passes them to gestureDetector.
        flipper.setOnTouchListener(this);

        imageNext = (TextView) findViewById(R.id.imageView_buttonNext);
        imageNext1 = (TextView) findViewById(R.id.imageView_buttonNext1);
        imageNext2 = (TextView) findViewById(R.id.imageView_buttonNext2);
        imageNext3 = (TextView) findViewById(R.id.imageView_buttonNext3);
        imageNext4 = (TextView) findViewById(R.id.imageView_buttonNext4);
        imageNext5 = (TextView) findViewById(R.id.imageView_buttonNext5);

        imagePrevious1 = (TextView) findViewById(R.id.imageView_buttonPrevious1);
        imagePrevious2 = (TextView) findViewById(R.id.imageView_buttonPrevious2);
        imagePrevious3 = (TextView) findViewById(R.id.imageView_buttonPrevious3);
        imagePrevious4 = (TextView) findViewById(R.id.imageView_buttonPrevious4);
        imagePrevious5 = (TextView) findViewById(R.id.imageView_buttonPrevious5);
        imagePrevious6 = (TextView) findViewById(R.id.imageView_buttonPrevious6);


        imageNext.setOnClickListener(this);
        imageNext1.setOnClickListener(this);
        imageNext2.setOnClickListener(this);
        imageNext3.setOnClickListener(this);
        imageNext4.setOnClickListener(this);
        imageNext5.setOnClickListener(this);
        imagePrevious5.setOnClickListener(this);
        imagePrevious1.setOnClickListener(this);
        imagePrevious2.setOnClickListener(this);
        imagePrevious3.setOnClickListener(this);
        imagePrevious4.setOnClickListener(this);
        imagePrevious5.setOnClickListener(this);
        imagePrevious6.setOnClickListener(this);

        textStart = (TextView) findViewById(R.id.textView_start);
        textStart.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        // Each next id moves forward one page and each previous id moves back one. The first page
        // has only a next button and the last only a previous one. Any other id does nothing.
        switch (view.getId()) {

            case R.id.imageView_buttonNext:
                flipperHelper.showNext();
                break;

            case R.id.imageView_buttonNext1:
                flipperHelper.showNext();
                break;

            case R.id.imageView_buttonPrevious1:
                flipperHelper.showPrevious();
                break;


            case R.id.imageView_buttonNext2:
                flipperHelper.showNext();
                break;

            case R.id.imageView_buttonPrevious2:
                flipperHelper.showPrevious();
                break;


            case R.id.imageView_buttonNext3:
                flipperHelper.showNext();
                break;

            case R.id.imageView_buttonPrevious3:
                flipperHelper.showPrevious();
                break;


            case R.id.imageView_buttonNext4:
                flipperHelper.showNext();
                break;

            case R.id.imageView_buttonPrevious4:
                flipperHelper.showPrevious();
                break;


            case R.id.imageView_buttonNext5:
                flipperHelper.showNext();
                break;

            case R.id.imageView_buttonPrevious5:
                flipperHelper.showPrevious();
                break;


            case R.id.imageView_buttonPrevious6:
                flipperHelper.showPrevious();
                break;


            // Tapping the start text ends this activity and returns to the screen that opened it.
            case R.id.textView_start:
                finish();
                break;


        }


    }


    /**
     * Every touch on the flipper is passed to the detector, which calls the helper for each
     * gesture it recognises.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A gesture the detector takes is consumed here.
        return gestureDetector.onTouchEvent(event);
    }
}
