/*
 * Shows the app's dialogs and toasts. Progress spinners are kept in two static fields so a later
 * hide call can find them; each field has one slot, so a second show replaces the reference to the
 * first. Confirmation dialogs are built with MaterialDialog and run the caller's optional
 * Runnables from button callbacks, skipping null ones. The demo dialog clears saved login values,
 * closes the main activity and reopens hotel selection. The list pickers report back by index into
 * caller-supplied arrays.
 */
package drarano.ostriaresortspa.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ArrayRes;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import drarano.ostriaresortspa.activities.SelectHotel;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.other.AppSession;

import gr.drarano.ihotel.R;

public class Dialogs {

	/**
	 * Overwrites the shared dialog field without dismissing what it held, so hideProgressDialog
	 * can close only the newest spinner.
	 */
	static public void showProgressDialog(Activity activity, String message) {
		dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// Outside taps are ignored, but the back key can still cancel this one, unlike the
		// persistent variant.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	static public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	static public ProgressDialog persistDialog = null;

	/**
	 * Uses its own field, so it can be shown and hidden independently of the plain progress
	 * dialog.
	 */
	static public void showProgressDialogPersist(Context activity, String message) {
		persistDialog = new ProgressDialog(activity);
		persistDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		persistDialog.setMessage(message);
		persistDialog.setIndeterminate(true);
		// Not cancelable, so back cannot close it; only hideProgressDialogPersist does.
		persistDialog.setCancelable(false);
		persistDialog.setCanceledOnTouchOutside(false);
		persistDialog.show();
	}
	static public void hideProgressDialogPersist() {
		if (persistDialog != null)
			persistDialog.dismiss();
	}

	/**
	 * Yes runs onSuccess and No runs onCancel. Closing the dialog with back or an outside tap runs
	 * neither.
	 */
	static public void showDialog(Context ctx, String title, String message, final Runnable onSuccess, final Runnable onCancel) {
		new MaterialDialog.Builder(ctx)
				.title(title)
				.content(message)
				.itemsGravity(GravityEnum.CENTER)
				.positiveText(R.string.dialog_button_yes)
				.negativeText(R.string.dialog_button_no)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						if (onSuccess != null) {
							onSuccess.run();
						}
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						if (onCancel != null) {
							onCancel.run();
						}
					}
				})
				.show();
	}

	static public void showCenteredDialog(Context ctx, String title, String message, final Runnable onSuccess, final Runnable onCancel) {
		new MaterialDialog.Builder(ctx)
				.title(title)
				.content(message)
				.positiveText(R.string.dialog_button_yes)
				.itemsGravity(GravityEnum.CENTER)
				.negativeText(R.string.dialog_button_no)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						if (onSuccess != null) {
							onSuccess.run();
						}
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						if (onCancel != null) {
							onCancel.run();
						}
					}
				})
				.show();
	}
	/**
	 * Register is the positive action. The OK negative button and a cancel only close the dialog,
	 * since the cancel listener is empty.
	 */
	static public void ShowDemoDialog(final Activity cxt,final boolean IsMain)
	{
		new MaterialDialog.Builder(cxt)
				.title(cxt.getString(R.string.dialog_demo_title))
				.content(cxt.getString(R.string.dialog_demo_message))
				.positiveText(cxt.getString(R.string.login_form_register))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);

						// The saved email, password, hotel, language and registration flag are
						// blanked before leaving, so none of the demo session's login values
						// remain stored.
						MyPreferences.removePreference();

						appUtils.putPref("last_email","",cxt);
                        appUtils.putPref("last_pass","",cxt);
                        appUtils.putPref("last_hotel","",cxt);
                        appUtils.putPref("language","",cxt);
                        appUtils.putPref("isRegistration","",cxt);


						// With IsMain, the caller is the main activity itself, so finishing it and
						// dropping the static reference is enough. Otherwise finishAffinity closes
						// the caller and the activities beneath it that share its affinity, and
						// the held main activity is finished explicitly as well.
						if(IsMain) {
							cxt.finish();
							AppSession.ma =null;
						}else{
							cxt.finishAffinity();
							if(AppSession.ma!=null){
								AppSession.ma.finish();
								AppSession.ma=null;
							}
						}
						// Opens hotel selection with CLEAR_TOP and passes ActiveHotelCode,
						// possibly null, under the RegisterHotel extra.
						Intent activity = new Intent(cxt, SelectHotel.class);
						activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.putExtra("RegisterHotel" , AppSession.ActiveHotelCode );
						cxt.startActivity(activity);
					}
				})
				.negativeText(android.R.string.ok)
				.cancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {

					}
				})
				.show();
	}

	/**
	 * Black text on white with no buttons, so it closes only by back or an outside tap.
	 */
	static public void showDialogwithoutposneg(Context ctx, String title, String message, final Runnable onSuccess, final Runnable onCancel) {
		new MaterialDialog.Builder(ctx).titleColor(Color.BLACK).backgroundColor(Color.WHITE)
				.contentColor(Color.BLACK)
				.title(title)
				.content(message)
				.show();

	}

	static public void showDialogwithoutneg(Context ctx, String title, String message, final Runnable onSuccess, final Runnable onCancel) {
		// Set once OK or a cancel has been handled, so that the dismiss that follows runs nothing more.
		final boolean[] handled = new boolean[1];
		// handled is a one-element array because the anonymous listeners below may capture only
		// effectively final locals; its element can still be written.
		new MaterialDialog.Builder(ctx)
				.title(title)
				.content(message)
				.positiveText(android.R.string.ok)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						handled[0] = true;
						if (onSuccess != null) {
							onSuccess.run();
						}
					}
				})
				.cancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handled[0] = true;
						if(onCancel != null)
							onCancel.run();
					}
				})
				.dismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Example: OK sets handled and runs onSuccess, and the dismiss that
						// follows skips onCancel. Back runs onCancel from the cancel listener, and
						// the dismiss then skips it. A dismiss from code alone runs onCancel once,
						// from here.
						if(onCancel != null && !handled[0])
							onCancel.run();
					}
				})
				.show();
	}

	/**
	 * Only OK runs onSuccess; closing by back or an outside tap runs nothing.
	 */
	static public void showFirstTimeDialog(Context ctx, String title, String message, final Runnable onSuccess) {
		new MaterialDialog.Builder(ctx)
				.title(title)
				.content(message)
				.positiveText(android.R.string.ok)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						if (onSuccess != null) {
							onSuccess.run();
						}
					}
				})
				.show();
	}


	/**
	 * With no buttons, onSuccess runs on any dismissal, whether from back, an outside tap or code.
	 */
	static public void showDialogwithoutButtons(Context ctx, String title, String message, final Runnable onSuccess) {
		new MaterialDialog.Builder(ctx)
				.title(title)
				.content(message)
				.dismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(onSuccess != null)
							onSuccess.run();
					}
				})
				.show();
	}

	/**
	 * onCancel belongs to the negative button, which is labelled with the goTourl string; OK runs
	 * onSuccess.
	 */
	static public void showDialogMapHotelInfo(Context ctx, String title, String message, final Runnable onSuccess, final Runnable onCancel) {
		new MaterialDialog.Builder(ctx)
				.title(title)
				.content(message)
				.positiveText(android.R.string.ok).negativeText(ctx.getResources().getString(R.string.goTourl))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						if (onSuccess != null) {
							onSuccess.run();
						}
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						if (onCancel != null) {
							onCancel.run();
						}
					}
				})
				.show();
	}


	/**
	 * No item starts selected (-1). A null onSuccess array or a null entry makes that tap do
	 * nothing.
	 */
	static public void showListDialog(Context ctx, String title, String[] message, final Runnable[] onSuccess)
	{
		new MaterialDialog.Builder(ctx)
				.title(title)
				.items(message)
				.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						// which indexes onSuccess, so the array must be at least as long as
						// message; a shorter array throws ArrayIndexOutOfBoundsException on the
						// tap.
						if (onSuccess != null && onSuccess[which] != null) {
							onSuccess[which].run();
						}
						// Returning false tells the library not to mark the item as selected.
						return false;
					}
				})
				.show();
	}

	static public void showToast(Context ctx, String message)
	{
		Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
		// Anchored at the bottom and raised 80 pixels from the edge.
		toast.setGravity(Gravity.BOTTOM, 0, 80);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setText(message);
		toast.show();
	}

	/**
	 * Starts at 10 and is what map_showDialog returns. That method returns right after showing,
	 * before any tap, so its return value is this field and not the chosen row.
	 */
	public static int positiona = 10;


		/**
		 * Single slot for the plain progress dialog; map_showDialog has a local of the same name
		 * that shadows it.
		 */
		public static ProgressDialog dialog = null;

		/**
		 * Contexts passed to map_showDialog must implement this, since the tapped position is
		 * delivered through it.
		 */
		public interface DialogListener {
			void onFinishDialog(int position);
		}

		// shows a searchable list dialog; the selected position is passed to the context as DialogListener
		static public int map_showDialog(final Context ctx, String title,BaseAdapter listadapter) {
			// This local shadows the static dialog field, so the dismiss on tap closes this list
			// dialog and leaves any progress dialog alone.
			final Dialog dialog = new Dialog(ctx);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_map);
			TextView Title = (TextView) dialog.findViewById(R.id.DialogTitle);
			Title.setText(title);
			SearchView sv = (SearchView) dialog.findViewById(R.id.searchView);
			sv.setQueryHint("Search Here");
			ListView listView = (ListView) dialog.findViewById(R.id.listView2);
			listView.setAdapter(listadapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The cast happens only on tap, so a context that does not implement
					// DialogListener fails with ClassCastException then, not when the dialog
					// opens.
					DialogListener activity = (DialogListener) ctx;
					System.out.println("herehereherehere");
					activity.onFinishDialog(position);
					dialog.dismiss();
				}
			});
			// A ColorDrawable of 0 is fully transparent, so only the layout's own background
			// shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.show();
			return positiona;
		}


	/**
	 * Shows a single-line text input titled Title, with Hint as the placeholder and no prefilled
	 * text; Content is not shown.
	 */
	static public void inputDialog(Context ctx,String Title,String Content,String Hint) {
		new MaterialDialog.Builder(ctx)
				.title(Title)
				.inputType(InputType.TYPE_CLASS_TEXT)
				.input(Hint, null, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
					}
				}).show();
	}


	static public void select_language(final Context ctx) {
		new MaterialDialog.Builder(ctx)
				.title(R.string.select_language_login_form)
				.adapter(new LanguageItemAdapter(ctx, R.array.Languages,R.array.Languages_Images), new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
						// The tapped index picks the ISO code from Languages_Iso, so that array
						// must stay in the same order as Languages and Languages_Images.
						Log.e("lang",ctx.getResources().obtainTypedArray(R.array.Languages_Iso).getString(which));
						CommonUtils.setDeviceLanguage(ctx.getResources().obtainTypedArray(R.array.Languages_Iso).getString(which));
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Pairs each label in mItems with the drawable at the same index in Images for the language
	 * picker rows.
	 */
	static class LanguageItemAdapter extends BaseAdapter {
		private final Context mContext;
		private final CharSequence[] mItems;
		private final TypedArray Images;

		public LanguageItemAdapter(Context context, @ArrayRes int arrayResId,@ArrayRes int ArrayImages) {
			this(context, context.getResources().getTextArray(arrayResId),context.getResources().obtainTypedArray(ArrayImages));
		}

		private LanguageItemAdapter(Context context, CharSequence[] items,TypedArray images) {
			mContext = context;
			mItems = items;
			Images = images;
		}

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public CharSequence getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.dialog_language_listitem, null);
			}

			ImageView image_lang = (ImageView) convertView.findViewById(R.id.language_dialog_image);
			TextView text_lang = (TextView) convertView.findViewById(R.id.language_dialog_text);

			// Gives -1 when the entry at position is not a resource, and Images needs at least as
			// many entries as mItems.
			image_lang.setImageResource(Images.getResourceId(position, -1));

			text_lang.setText(mItems[position]);

			return convertView;
		}
	}
}
