/*
 * Shows each Hotel as a full-width row with its name and main photo, and opens the chosen hotel
 * when a row is tapped. getView builds or reuses a row through a view holder, sizes it from the
 * screen width and loads the "multiHotelsPhoto" image with Fresco, and the row's click handler
 * calls OpenHotel. OpenHotel writes the hotel code into the static AppSession.ActiveHotelCode and
 * LoginForm.CURRENTHOTELCODE before it starts the background threads, UpdateDBService and the
 * LoginForm activity, because those read the code from the static fields.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import drarano.ostriaresortspa.activities.LoginForm;
import drarano.ostriaresortspa.app.Hotel;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.UpdateDBService;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.appUtils;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class HotelAdapter extends ArrayAdapter<Hotel> {

	private TextView text;
	private ImageView image;

	Context context;

	public HotelAdapter(Context cont, ArrayList<Hotel> hotels) {
		super(cont, 0, hotels);
		context = cont;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Hotel hotel = getItem(position); // Get the data item for this
												// position

		View myView = convertView;
		HotelViewHolder holder;

		// A view is inflated only when no recycled one is given; otherwise the holder kept in its
		// tag saves the findViewById lookups, and every row value is set again below because the
		// recycled row may have shown another hotel.
		if (convertView == null) {

			holder = new HotelViewHolder();

			LayoutInflater L = LayoutInflater.from(getContext());
			myView = L.inflate(R.layout.model_select_hotel, parent, false);

			holder.name = (TextView) myView.findViewById(R.id.textView);
			holder.image = (SimpleDraweeView) myView
					.findViewById(R.id.imageView);

			holder.itemid = getItemId(position);

			myView.setTag(holder);
		} else {
			holder = (HotelViewHolder) convertView.getTag();
		}

		holder.name.setText(hotel.getHotelName());

		WindowManager wm = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		// Row height is 6/16 of the screen width: a 1080 px wide display gives a spacer of 67.5
		// and a height of 405 px, and the image gets the same size below so that it fills the row.
		double spacer = width / 16f;
		int height = (int) (6 * spacer);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
				height);
		myView.setLayoutParams(params);

		CommonUtils.DisplayFrescoImage(
				getContext(),
				CommonUtils.displayImageFromServer(getContext(), hotel
						.getMainPhotos().get("multiHotelsPhoto")
						.toString()), holder.image);

		RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(width,
				height);
		holder.image.setLayoutParams(s);

		if (!CommonUtils.isEmptyOrNull(hotel.getMainPhotos()
				.get("multiHotelsPhoto").toString())) {
			CommonUtils.DisplayFrescoImage(getContext(), CommonUtils.displayImageFromServer(getContext(),
					hotel.getMainPhotos()
							.get("multiHotelsPhoto").toString()),
					holder.image);
		}

		// The listener is set again on every bind so that a recycled row opens the hotel at its
		// current position.
		myView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenHotel(position, false);
			}
		});

		return myView;
	}

	public void OpenHotel(final int pos, boolean forRegister) {
		Hotel hotel = getItem(pos);

		// The slide-photo thread below reads AppSession.ActiveHotelCode when it runs, not a copy
		// taken here; the installation notice keeps this hotel's code.
		AppSession.ActiveHotelCode = hotel.getHotelCode().toString();
		final String installHotelCode = AppSession.ActiveHotelCode;

		// The installation notice is sent once per hotel code, because the preference
		// "install_notify_<code>" is set only after the server answers with something other than
		// "ERROR".
		if (!appUtils.getPrefBool(
				"install_notify_" + AppSession.ActiveHotelCode, false, context)) {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					boolean r = false;
					int E = 0;

					// The loop makes up to five calls: each "ERROR" while E is below 4 raises E
					// and waits 2 seconds, so after the fifth "ERROR" (with E at 4) it stops
					// without setting the preference, and the next OpenHotel for this hotel tries
					// again.
					do {
						final String res = Services
								.GET_NewInstallation(installHotelCode);

						if (res.equals("ERROR") && E < 4) {
							E++;
							r = false;

							try {
								Thread.sleep(2000);
							} catch (Exception aa) {
							}
						} else if (res.equals("ERROR") && E >= 4) {
							r = true;
						} else {
							appUtils.putPrefBool(
									"install_notify_"
											+ installHotelCode, true,
									context);
							r = true;
						}
					} while (!r);

				}
			});
			t.start();

		}
		Thread n = new Thread(new Runnable() {

			@Override
			public void run() {
				AppSession.slidePhotos=Services
						.GET_MainTabsSlidePhotos(AppSession.ActiveHotelCode);

			}
		});
		n.start();

		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context, not from an activity.
		Intent activity = new Intent(MyApp.getApplication(), LoginForm.class);

		activity.putExtra("hotelCode", hotel.getHotelCode().toString());

		activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (forRegister) {
			activity.putExtra("forRegister", true);
		}

		// The sync reads the hotel from LoginForm.CURRENTHOTELCODE
		LoginForm.CURRENTHOTELCODE = hotel.getHotelCode().toString();
		getContext().startService(new Intent(context, UpdateDBService.class));
		MyApp.getApplication().startActivity(activity);

	}

	private static class HotelViewHolder {
		TextView name;
		SimpleDraweeView image;
		Long itemid;
	}

}
