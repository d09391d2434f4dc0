/*
 * Settings screen that reads and writes default SharedPreferences: "blue_theme" and
 * "delete_enabled" (both default true), "language" (default "") and "save_dir". The static getters
 * let other screens read the same values. Changing the theme or the language sets the result extra
 * "changed_lang". The delete checkbox does not set it. Clicking the save folder opens a folder
 * picker, and a chosen path comes back through onSuccess.
 */
package com.fenvidor.media.gifmaker.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.BaseActivity;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.ResultCallback;
import com.fenvidor.media.gifmakeruyqt.R;

import java.util.Arrays;

/**
 * Settings screen: main theme, deleting files, save folder and language. A changed theme or
 * language comes back as the result extra "changed_lang", so the caller re-creates its screen.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener, ResultCallback<String> {

	private TextView saveFolderView;
	/**
	 * The language codes in the same order as the spinner entries, so a spinner position is also
	 * an index into this array.
	 */
	private String[] languageCodes;

	public static boolean isBlueTheme(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("blue_theme", true);
	}

	public static boolean isDeleteEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("delete_enabled", true);
	}

	/**
	 * "" keeps the system language.
	 */
	public static String getLanguage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
	}

	/**
	 * The folder new files are saved to, the app's root folder until one is chosen.
	 */
	public static String getDefaultFolder(Context context) {
		// Falls back to the app's root folder until a folder is chosen.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("save_dir", GifApp.getRootDir());
	}

	public static void setSaveDir(Context context, String path) {
		// commit writes at once, so the new folder is already stored when this returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("save_dir", path).commit();
	}

	@Override
	protected String getScreenName() {
		return "SettingActivity";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CheckBox theme = (CheckBox) findViewById(R.id.check_blue_theme);
		theme.setChecked(isBlueTheme(this));
		// The listener is added after setChecked, so showing the stored value writes nothing.
		theme.setOnCheckedChangeListener(this);

		CheckBox delete = (CheckBox) findViewById(R.id.check_delete);
		delete.setChecked(isDeleteEnabled(this));
		delete.setOnCheckedChangeListener(this);

		saveFolderView = (TextView) findViewById(R.id.text_save_folder);
		saveFolderView.setText(getDefaultFolder(this));
		saveFolderView.setOnClickListener(this);

		languageCodes = getResources().getStringArray(R.array.language_codes);
		Spinner language = (Spinner) findViewById(R.id.spinner_language);
		// indexOf gives -1 when the stored code is not in the array, and max turns that into 0,
		// the first entry.
		language.setSelection(Math.max(0, Arrays.asList(languageCodes).indexOf(getLanguage(this))));
		language.setOnItemSelectedListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (button.getId() == R.id.check_blue_theme) {
			prefs.edit().putBoolean("blue_theme", checked).commit();
			// A new theme only shows once the caller re-creates its screen, so the change goes
			// into the result.
			setChanged();
		} else {
			prefs.edit().putBoolean("delete_enabled", checked).commit();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String code = languageCodes[position];
		// A position whose code matches the stored language writes nothing and does not mark the
		// screen changed.
		if (!code.equals(getLanguage(this))) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("language", code).commit();
			setChanged();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void setChanged() {
		Intent data = new Intent();
		data.putExtra("changed_lang", true);
		// Theme and language changes both use the same "changed_lang" extra.
		setResult(RESULT_OK, data);
	}

	/** The save folder was clicked. */
	@Override
	public void onClick(View v) {
		// The picker starts at the current folder, and this activity receives the result.
		ActionHelper.showFolderPicker(this, getDefaultFolder(this), this);
	}

	@Override
	public void onSuccess(String path) {
		setSaveDir(this, path);
		// Saves the path and shows it at once. When the picker fails, nothing changes.
		saveFolderView.setText(path);
	}

	@Override
	public void onFailure(Throwable e) {
	}

	@Override
	public void onUpdate(Object... result) {
	}
}
