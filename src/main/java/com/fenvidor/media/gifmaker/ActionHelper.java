/*
 * Static helpers for an Android GIF app: alert dialogs (rating prompt, ad survey, rename, delete,
 * message, one-time help, confirm, folder picker), getters and setters over the default
 * SharedPreferences, and intent launchers for sharing and web pages. Each dialog inflates a
 * layout, fills its views from arguments or stored preferences, and hands each button's work to a
 * listener object, so results reach callers through the callbacks they pass in. The preference
 * helpers share one store keyed by fixed strings, which some dialogs read, such as the rating
 * dialog's launch counter and the ad dialog's gender and age codes.
 */
package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.setting.HelpWebViewActivity;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmaker.util.PathCallback;
import com.fenvidor.media.gifmaker.util.PremiumChecker;
import com.fenvidor.media.gifmaker.util.ResultCallback;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionHelper {
	static String TAG = "ActionHelper";
	
	/**
	 * Counts launches toward a rating prompt using the stored app count. A negative count skips
	 * counting and only finishes the activity. Counts 0 to 9 are incremented and stored before
	 * finishing. At 10 or more, the dialog appears on every call and the count is left unchanged.
	 */
	public static void showRatingDialog(final Activity act) {
		int count = getAppCount(act);
		if (count < 0) {
			act.finish();
		}
		else if (count < 10) {
			// Worked case: a stored 9 is written back as 10 and the activity finishes, so the next
			// call shows the prompt, whose buttons go to RateAppListener and
			// FinishActivityListener.
			count++;
			setAppCount(act, count);
        	act.finish();
		}
		else if (count >= 10) {
	        final LayoutInflater factory = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        final ViewGroup item = (ViewGroup)factory.inflate(R.layout.dialog_layout, null);

	        TextView textView = (TextView)item.findViewById(R.id.dialog_message);
	        textView.setText(R.string.msg_rating);
			new AlertDialog.Builder(act)
		        .setView(item)
		        .setPositiveButton(R.string.rating, new RateAppListener(act))
		        .setNegativeButton(R.string.later, new FinishActivityListener(act))
		        .show();
		}
	}
    
    public static void showAdDialog(final Activity act, final PremiumChecker checker) {
    	if (act == null) return;
    	
    	// Inflating and building through a Holo Light themed wrapper gives the ad dialog and its
    	// radio buttons that theme whatever the activity's own theme is.
    	Context context = new ContextThemeWrapper(act, android.R.style.Theme_Holo_Light);
    	
    	final ViewGroup item = (ViewGroup)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_advertising, null);
        RadioGroup radioGender = (RadioGroup)item.findViewById(R.id.radio_gender);
        RadioGroup radioAge = (RadioGroup)item.findViewById(R.id.radio_age);

        // Stored gender 1 checks radio_m and 2 checks radio_f. The default 0 from getGender, or
        // any other value, leaves both unchecked.
        int userGender = getGender(act);
        if (userGender == 1) {
        	radioGender.check(R.id.radio_m);
        }
        else if (userGender == 2) {
        	radioGender.check(R.id.radio_f);
        }
        // Age codes 1 to 5 check radio_10 through radio_50 in order. getAge defaults to -1, so
        // nothing is checked until a value has been saved.
        int userAge = getAge(act);
        if (userAge == 1) {
        	radioAge.check(R.id.radio_10);
        }
        else if (userAge == 2) {
        	radioAge.check(R.id.radio_20);
        }
        else if (userAge == 3) {
        	radioAge.check(R.id.radio_30);
        }
        else if (userAge == 4) {
        	radioAge.check(R.id.radio_40);
        }
        else if (userAge == 5) {
        	radioAge.check(R.id.radio_50);
        }
        // The listeners are attached only after the initial check calls, so restoring the saved
        // choices does not fire them and write the same values back.
        radioGender.setOnCheckedChangeListener(new GenderRadioListener(act));
        radioAge.setOnCheckedChangeListener(new AgeRadioListener(act));
    	
    	
    	new AlertDialog.Builder(context)
	        .setTitle(R.string.advertising)
	        .setView(item)
	        .setPositiveButton(R.string.remove_ad, new ConfirmListener(checker, act))
	        .setNegativeButton(R.string.confirm, new DismissListener())
	        .show();
    }
    
	/**
	 * Shows a rename dialog for path. The user edits only the base name, and the positive button
	 * passes the edit field, uri, path, extension and callback to RenameFileListener.
	 */
	public static void showRenameDialog(final Activity act, final Uri fileUri, final String path, final PathCallback<String> listener) {
        final LayoutInflater factory = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup item = (ViewGroup)factory.inflate(R.layout.dialog_rename, null);

        TextView textView = (TextView)item.findViewById(R.id.dialog_message);
        textView.setVisibility(View.GONE);
        
        // Splits at the last dot so only the final suffix is kept apart. For example,
        // "clip.v2.gif" gives name "clip.v2" and extension ".gif". A name without a dot keeps an
        // empty extension, and ".hidden" gives an empty name with extension ".hidden".
        final String fileName = new File(path).getName();
        String name = fileName, extension = "";
        int dot = fileName.lastIndexOf(".");
        if (dot != -1) {
        	name = fileName.substring(0, dot);
        	extension = fileName.substring(dot);
        }
        
        EditText edit = new EditText(act);
        edit.setText(name);
        // Typed characters pass through InvalidCharFilter. Preselecting the whole base name lets
        // typing replace it while the extension stays out of the field.
        edit.setFilters(new InputFilter[] {createFilenameFilter(act) });
        edit.setSelection(0, name.length());
        item.addView(edit);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(act.getString(R.string.rename));
        builder.setView(item);
        builder.setPositiveButton(R.string.rename, new RenameFileListener(edit, act, fileUri, path, extension, listener));
        builder.setNegativeButton(android.R.string.cancel, new DismissListener2());
        builder.show();
	}
	
	public static void showDeleteDialog(final Context context, final Uri fileUri, final String path, boolean noEditBtn, final ResultCallback<String> listener) {
		final LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup item = (ViewGroup)factory.inflate(R.layout.dialog_layout, null);
        
        TextView textView = (TextView)item.findViewById(R.id.dialog_message);
        
        // The prompt text is built in code from the file's last path segment rather than taken
        // from a string resource.
        textView.setText("Delete " + new File(path).getName() + "?");
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(item);
        builder.setPositiveButton(R.string.delete, new DeleteFileListener(context, fileUri, listener, path));
        // The neutral button appears only when noEditBtn is true, and its click goes to
        // EmptyInputListener with the same callback rather than to DeleteFileListener.
        if (noEditBtn) builder.setNeutralButton(R.string.edit_only, new EmptyInputListener(listener));
        builder.setNegativeButton(android.R.string.cancel, new DismissListener());
        builder.show();
	}
	
	private static InputFilter createFilenameFilter(final Activity act) {
		return new InvalidCharFilter(act);
	}
	
	public static void showMessageDialog(Context context, Spanned message, int okButtonTextId, DialogInterface.OnClickListener okClickListener) {
		final LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup item = (ViewGroup)factory.inflate(R.layout.dialog_layout, null);
        
        TextView textView = (TextView)item.findViewById(R.id.dialog_message);
        
        textView.setText(message);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(item);
        // Without an okClickListener the dialog offers only the cancel button, and okButtonTextId
        // is ignored.
        if (okClickListener != null) builder.setPositiveButton(okButtonTextId, new DelegatingClickListener(okClickListener));
        builder.setNegativeButton(android.R.string.cancel, new DismissListener());
        builder.show();
	}
	
    public static void showOneTimeDialog(Context context, String preferenceFlag, int titleId, int messageId, int imageId) {
    	boolean showHelpDialog = false;
        // A null preferenceFlag shows the dialog on every call and omits the "not again" button.
        // Otherwise it is shown only while that boolean preference reads false, and the positive
        // button hands the key to SetFlagOnClickListener.
        if (preferenceFlag == null) {
        	showHelpDialog = true;
        }
        else {
        	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        	showHelpDialog = !pref.getBoolean(preferenceFlag, false);
        }
        
        if (showHelpDialog) {
	        final LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        final ViewGroup item = (ViewGroup)factory.inflate(R.layout.dialog_layout, null);
	        
	        TextView textView = (TextView)item.findViewById(R.id.dialog_message);
	        // The message resource is parsed as HTML, so markup in the string is rendered as
	        // styled text.
	        textView.setText(Html.fromHtml(context.getString(messageId)));
	        
	        // Ids of 0 or below mean none. The image view is only made visible when an image id is
	        // given, and the title is only set when a title id is given.
	        if (imageId > 0) {
	        	ImageView imageView = (ImageView) item.findViewById(R.id.dialog_image);
	        	imageView.setImageResource(imageId);
	        	imageView.setVisibility(View.VISIBLE);
	        }
	        
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        if (titleId > 0) {
	        	builder.setTitle(titleId);
	        }
	        builder.setView(item);
	        if (preferenceFlag != null) {
	        	builder.setPositiveButton(R.string.not_again, new SetFlagOnClickListener(context, preferenceFlag));
	        }
	        builder.setNegativeButton(R.string.cancel, new DismissListener());
	        builder.show();
        }
    }
    
    public static void showConfirmDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
    	final LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup item = (ViewGroup)factory.inflate(R.layout.dialog_layout, null);
        
        final TextView textView = (TextView)item.findViewById(R.id.dialog_message);
        // A null msg or title leaves the inflated text and the dialog title unset.
        if (msg != null) textView.setText(msg);
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null)
        	builder.setTitle(title);
        builder.setView(item);
        if (listener != null)
        	builder.setPositiveButton(title, new DelegatingClickListener(listener));
        // With a listener the dialog has a positive action plus a cancel button. Without one it
        // has a single confirm button that only dismisses.
        builder.setNegativeButton(listener != null ? R.string.cancel : R.string.confirm, new DismissListener());
        builder.show();
    }
    
    public static boolean saveAlbum(Activity act, String albumName) {
		// A null name returns false without touching the store. Like the other setters here, the
		// write goes through commit, which writes synchronously and reports success.
		if (albumName == null) return false;
		
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putString("android.intent.extra.album", albumName);
    	return editor.commit();
    }
	
    public static boolean saveAlbumInfo(Activity act, String info, int type) {
		if (info == null) return false;
		
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
    	SharedPreferences.Editor editor = pref.edit();
    	// Each type gets its own key: type 3 is stored under "album_info_3" and read back by
    	// getAlbumInfo with the same type, while an unset type reads as null.
    	editor.putString("album_info_" + type, info);
    	return editor.commit();
    }
    
    public static String getAlbumInfo(Activity act, int type) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
    	return pref.getString("album_info_" + type, null);
    }
    
    public static int getDecoTextColor(Activity act) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
    	// The default applies only while no color has been saved through setDecoTextColor, and
    	// likewise for the stroke color below.
    	return pref.getInt("deco_text_color", Color.parseColor("#822111"));
    }
    
    public static boolean setDecoTextColor(Activity act, int color) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putInt("deco_text_color", color);
		return edit.commit();
    }
    
    public static int getDecoStrokeColor(Activity act) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
    	return pref.getInt("deco_stroke_color", Color.parseColor("#ffffff"));
    }
    
    public static boolean setDecoStrokeColor(Activity act, int color) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putInt("deco_stroke_color", color);
		return edit.commit();
    }
    
    public static String getDecoFontPath(Activity act) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
    	// Returns null until setDecoFontPath has stored a non-null path.
    	return pref.getString("deco_font_path", null);
    }
    
    public static boolean setDecoFontPath(Activity act, String path) {
		if (path == null) return false;
		
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putString("deco_font_path", path);
    	return editor.commit();
    }
    
    public static int getAppCount(Activity act) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
    	// Shared with showRatingDialog, which reads and advances it. An unset counter starts at 0.
    	return pref.getInt("app_count", 0);
    }
    
    public static void setAppCount(Activity act, int count) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putInt("app_count", count);
		edit.commit();
    }

    public static int getVersionCode(Context context) {
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	    // Reads 0 when setVersionCode has never run.
	    return pref.getInt("version_code", 0);
	}
    
	public static void setVersionCode(Context context, int versionCode) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("version_code", versionCode);
		edit.commit();
	}
	
    public static int getSafelySize(Context context) {
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	    // Reads 0 when setSafelySize has never run.
	    return pref.getInt("safely_size", 0);
	}
    
	public static void setSafelySize(Context context, int safelySize) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("safely_size", safelySize);
		edit.commit();
	}

	/**
	 * The flag key embeds the running package's version code, so a value stored under one version
	 * reads as false after the version changes. For example, versionCode 12 uses "installed12". If
	 * the package lookup throws, the code stays 0 and the key becomes "installed0".
	 */
	public static boolean isInstalled(Activity act) {
		int versionCode = 0;
		try {
			final PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		}
		catch (final PackageManager.NameNotFoundException e) {
		}
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
		return pref.getBoolean("installed" + versionCode, false);
	}
	
	/**
	 * Builds the key exactly as isInstalled does, so a flag written here is the one that method
	 * reads for the same version.
	 */
	public static void setInstalled(Activity act, boolean installed) {
		int versionCode = 0;
		try {
			final PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		}
		catch (final PackageManager.NameNotFoundException e) {
		}
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putBoolean("installed" + versionCode, installed);
		edit.commit();
	}

	public static boolean isCacheUsed(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("cache_used", false);
	}

	public static void setCacheUsed(Context context, boolean isUsed) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putBoolean("cache_used", isUsed);
		edit.commit();
	}
	public static boolean isCheckStatus(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads false when the key has never been written.
		return pref.getBoolean("check_status", false);
	}

	public static String[] getLastTexts(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String texts = pref.getString("last_texts", "");
		// Entries are tab-separated with the newest first. With no history the split returns a
		// one-element array holding an empty string, not an empty array.
		return texts.split("\t");
	}
	
	public static void addLastText(Context context, String text) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String texts = pref.getString("last_texts", "");
		String[] array = texts.split("\t");
		// keep the history bounded by dropping the oldest entry
		if (array != null && array.length > 30) {
			int lastIndex = texts.lastIndexOf("\t");
			if (lastIndex > 0) {
				texts = texts.substring(0, lastIndex);
			}
		}
		// The new text is always prepended without checking for duplicates, so repeating a text
		// stores it again. A text containing a tab would be read back as two entries.
		texts = text + "\t" + texts;
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putString("last_texts", texts);
		edit.commit();
	}

	/**
	 * Gender codes match showAdDialog: 1 for radio_m, 2 for radio_f, with 0 as the unset default
	 * in getGender.
	 */
	public static void setGender(Context context, int gender) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putInt("gender", gender);
		edit.commit();
	}

	public static int getGender(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("gender", 0);
	}

	/**
	 * Age codes 1 to 5 match the ad dialog's radio buttons. getAge returns -1 when no age has been
	 * stored.
	 */
	public static void setAge(Context context, int age) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putInt("age", age);
		edit.commit();
	}

	public static int getAge(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("age", -1);
	}

	/**
	 * Sends a plain-text share intent through a chooser. The body is the recommendation text and
	 * the app URL string, joined by a newline.
	 */
	public static void shareApp(Context context) {
    	Intent intent = new Intent(Intent.ACTION_SEND); 
        intent.setType("text/plain"); 
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.recommend));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.recommend_content) + "\n" + context.getString(R.string.url_https)); 
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.msg_recommend)));
	}

	public static void openUrl(Context context, String url) {
		try {
	        // Catching Exception rather than only ActivityNotFoundException sends any failure of
	        // the first launch to the fallback below.
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	context.startActivity(intent);
        }
        catch (Exception e) {
	        // no app can view the url, fall back to the built-in web view
	        final Intent intent = new Intent();
	        intent.putExtra("URL", url);
	        intent.setClass(context, HelpWebViewActivity.class);
	        context.startActivity(intent);
        }
	}

	public static void openTwitter(Context context) {
    	Intent intent;
    	try {
    		// getPackageInfo throws when the app's package is absent, which skips to the web URL.
    		// The new-task flag is set only on the app-scheme path.
    		context.getPackageManager().getPackageInfo("com.twitter.android", 0);
    	    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=sampleuser"));
    	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	}
    	catch (Exception e) {
    	    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampleuser"));
    	}
    	context.startActivity(intent);
	}

	public static void openFacebook(Context context) {
    	try {
    		// The app URI scheme is tried first. If no activity handles it, startActivity throws
    		// and the https page is opened instead.
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/123456789012345"));
    		context.startActivity(intent);
    	} 
    	catch(Exception e) {
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/samplepage"));
    		context.startActivity(intent);
    	}
	}

	public static void openGooglePlus(Context context) {
		String communityId = context.getString(R.string.gplus_comm);
    	try{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://plus.google.com/" + communityId ));
			// setPackage restricts the intent to that single app. When it is missing,
			// ActivityNotFoundException is thrown and the same URL is reopened without the
			// restriction. Only that exception is caught here.
			intent.setPackage("com.google.android.apps.plus"); 
			context.startActivity(intent);
		}catch(ActivityNotFoundException e){
			Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/" + communityId )); 
			context.startActivity(intent);
		}
	}
	
	/**
	 * Builds a folder chooser starting at initPath. Item taps go to FileBrowserItemClickListener
	 * with the adapter, list view and path label. Confirm gives SubmitTextClickListener the label
	 * to report through listener, and cancel goes to ErrorReportListener with initPath.
	 */
	public static void showFolderPicker(Activity act, String initPath, final ResultCallback<String> listener) {
		final File base = new File(initPath);

		final LayoutInflater factory = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.dialog_path_list, null);
		
		final TextView pathView = (TextView) view.findViewById(R.id.select_path);
		pathView.setText(base.getAbsolutePath());
		
		final ListView listView = (ListView) view.findViewById(R.id.path_list);
		// The list view's tag holds the absolute path of the folder being shown, alongside the
		// same text in the label.
		listView.setTag(base.getAbsolutePath());
		
		final List<String> list = new ArrayList<String>(8);
		// The adapter is backed by this list, so the clear and add calls in fillFolderList change
		// it too.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, list);
		listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        fillFolderList(act, adapter, base);
        
        // limit the list to two thirds of the screen height
        final DisplayMetrics screenMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With integer math a 1920-pixel-high screen gives 1280 pixels. Multiplying before
        // dividing avoids losing the fraction early.
        params.height = screenMetrics.heightPixels * 2 / 3;
        listView.setLayoutParams(params);
        listView.requestLayout();
        listView.setOnItemClickListener(new FileBrowserItemClickListener(adapter, listView, act, pathView));

        
        final AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(act.getString(R.string.save_folder));
        builder.setView(view);
        builder.setPositiveButton(R.string.confirm, new SubmitTextClickListener(listener, pathView));
        builder.setNegativeButton(android.R.string.cancel, new ErrorReportListener(initPath, listener));
        
        final AlertDialog alert = builder.create();
        alert.show();
	}
	
	
	/**
	 * Replaces the adapter's rows with the entries for currFolder and returns only the sorted
	 * subfolder names it found. A null or missing folder leaves the adapter empty and returns an
	 * empty list.
	 */
	static List<String> fillFolderList(Activity act, ArrayAdapter<String> adapter, File currFolder) {
		final List<String> list = new ArrayList<String>();
		adapter.clear();
		
		if (currFolder != null && currFolder.exists()) {
			final File[] files = currFolder.listFiles();
	    	
			final String documentPath = FileNames.getRootFolder().getAbsolutePath();
			// at the root only the known storage folders are offered
			if (currFolder.getAbsolutePath().equals(documentPath)) {
				// At the root the rows are the default folder's name and, when GifApp reports a
				// storage path, that path's last segment. There is no ".." row there, and the
				// returned list stays empty.
				adapter.add(FileNames.getDefaultFolder().getName());
				String storagePath = GifApp.getStoragePath();
				if (storagePath != null) {
					adapter.add(new File(storagePath).getName());
				}
			}
			else {
				// Below the root the first row is always "..", followed by non-hidden
				// subdirectories. If listFiles returns null for an unreadable folder, only ".." is
				// shown.
				adapter.add("..");
				if (files != null) {
			        for (final File file : files) {
			        	if (file.isDirectory() && !file.isHidden()) {
			        		list.add(file.getName());
			        	}
			        }
			        
			        // Sorting with CaseInsensitiveComparator before adding means the returned list
			        // and the adapter rows after ".." share one order.
			        Collections.sort(list, new CaseInsensitiveComparator());
			        for (final String fileName : list) {
			        	adapter.add(fileName);
			        }
				}
			}
		}
		// The list view is notified once, after every row change has been made.
		adapter.notifyDataSetChanged();
		
		return list;
	}
}
