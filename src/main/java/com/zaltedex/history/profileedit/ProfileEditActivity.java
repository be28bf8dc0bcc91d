/*
 * Lets the user edit a stored profile (name, gender, phone, state) and submit it to a server.
 * onCreate fills the form from the first entry of the "profiledata" profile list and builds the
 * state spinner from versioned basic data through populateStateSpinner, whose selection listener
 * keeps the stateCode field current. The submit handler checks connectivity and then each field in
 * turn, showing a Snackbar for the first problem. When all fields pass, it sends the form through
 * AddUsersViewModel, saves the second element of the reply as the new profile and restarts
 * MainActivity as a fresh task.
 */
package com.zaltedex.history.profileedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.zaltedex.history.R;
import com.zaltedex.history.activity.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import app.helper.AppHelper;
import e.b.a.model.AppData;
import e.b.a.model.State;
import e.b.a.model.UserInfo;
import e.b.a.model.UsersData;
import e.b.a.users.AddUsersViewModel;

import java.util.ArrayList;
import java.util.List;

public class ProfileEditActivity extends AppCompatActivity {
	public AppHelper prefs;
	public List<UserInfo> profileList;
	public List<AppData> appDataList;
	public ProgressBar progressBar;
	public EditText nameEdit;
	private RadioGroup genderGroup;
	private RadioButton selectedRadio;
	public String gender;
	public String stateCode;
	public Spinner stateSpinner;
	public EditText phoneEdit;
	// 1 until the saved state has been preselected in the spinner
	public int pendingStateSelection = 1;
	public Toolbar toolbar;
	public RelativeLayout layout;

	public void goBack() {
		finish();
	}

	@Override public void onBackPressed() {
		goBack();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); setContentView(R.layout.adduser);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("Profile");
		}
		prefs = new AppHelper(this);
		prefs.getString("userid");
		profileList = prefs.loadProfileData("profiledata");
		progressBar = (ProgressBar) findViewById(R.id.progressBar2);
		layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		progressBar.setVisibility(View.GONE);
		genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
		stateSpinner = (Spinner) findViewById(R.id.statespinner);
		nameEdit = (EditText) findViewById(R.id.ed1);
		phoneEdit = (EditText) findViewById(R.id.ed5);
		// Only the first stored profile is used; with a null or empty list the form keeps its
		// layout defaults.
		if (profileList != null && profileList.size() > 0) {
			nameEdit.setText(profileList.get(0).getUsername());
			// Any gender other than exactly "Female", including null, falls back to the first
			// radio button.
			if (profileList.get(0).getGender() != null && profileList.get(0).getGender().equals("Female")) {
				genderGroup.check(R.id.radioButton2);
			} else {
				genderGroup.check(R.id.radioButton);
			}
			// The stored phone number can be the literal text "null", which is skipped just like a
			// real null.
			if (profileList.get(0).getPhoneNumber() != null && !profileList.get(0).getPhoneNumber().equals("null")) {
				phoneEdit.setText(profileList.get(0).getPhoneNumber());
			}
		}
		String versionText = prefs.getBasicDataVersion();
		// Basic data is cached under a key that combines the "basicdata_" prefix with the stored
		// version string, and the states list is taken from its first AppData entry.
		appDataList = prefs.loadBasicData("basicdata_" + versionText);
		ArrayList < State > states = appDataList.get(0).getStates();
		populateStateSpinner(stateSpinner, states);
		final Button submitButton = (Button) findViewById(R.id.buttonsubmit);
		final String emailText = prefs.getString("email");
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Snackbar snackbar;
				// When offline, the Snackbar offers a refresh action that finishes this screen and
				// opens ProfileActivity instead of submitting.
				if (!prefs.isNetworkConnected()) {
					snackbar = Snackbar.make(layout, getResources().getString(R.string.internet_connect), Snackbar.LENGTH_SHORT)
						.setAction(getResources().getString(R.string.refresh), new View.OnClickListener() {
							@Override public void onClick(View v) {
								Intent intent = new Intent(ProfileEditActivity.this, ProfileActivity.class);
								finish();
								startActivity(intent);
							}
						});
				} else {
					String usernameText;
					// Fields are checked in the order name, gender, phone, state; the first one
					// that fails picks the Snackbar message and nothing is sent. A name of "", "0"
					// or "-" counts as missing.
					if (nameEdit.getText().toString() != null && !nameEdit.getText().toString().equals("") && !nameEdit.getText().toString().equals("0") && !nameEdit.getText().toString().equals("-")) {
						if ((genderGroup.getCheckedRadioButtonId() != -1)) {
							if (phoneEdit.getText().toString() != null && !phoneEdit.getText().toString().equals("")) {
								// A non-empty stateCode alone is not enough, because the
								// placeholder row sets it to "0"; the spinner position must also
								// be past the placeholder at index 0.
								if (stateCode != null && !stateCode.equals("") && stateSpinner.getSelectedItemPosition() != 0) {
									selectedRadio = (RadioButton) findViewById(genderGroup.getCheckedRadioButtonId());
									// The gender sent is the checked button's label text, or an
									// empty string if that label is empty or "null".
									gender = (selectedRadio.getText().equals("") || selectedRadio.getText().equals("null")) ? "" : selectedRadio.getText().toString();
									usernameText = nameEdit.getText().toString();
									// The button is disabled before the request so a second tap
									// cannot send it again; a failed or empty reply re-enables it.
									submitButton.setClickable(false);
									progressBar.setVisibility(View.VISIBLE);
									AddUsersViewModel userViewModel = new AddUsersViewModel();
									// The reply is observed with this activity as lifecycle owner,
									// so callbacks stop once the activity is destroyed.
									userViewModel.fetchUsers(usernameText, emailText, gender, "", stateCode, "", phoneEdit.getText().toString(), prefs.getApiKey()).observe(ProfileEditActivity.this, new Observer < List < UsersData >> () {
										@Override public void onChanged(List < UsersData > usersData) {
											// The new profile is read from index 1, so a reply
											// with fewer than two elements counts as failure; for
											// example, a one-element list re-enables the button
											// and hides the progress bar, leaving the form open
											// for another try.
											if (usersData == null || usersData.size() < 2) {
												submitButton.setClickable(true);
												progressBar.setVisibility(View.GONE);
												return;
											}
											prefs.saveProfileData(usersData.get(1).getUsersData(), "profiledata");
											// NEW_TASK with CLEAR_TASK removes this screen and
											// everything below it, so pressing back in
											// MainActivity cannot return to the form.
											Intent myIntent = new Intent(ProfileEditActivity.this, MainActivity.class);
											myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(myIntent);
										}
									});
									// Returning here skips snackbar.show(); every other path has
									// assigned a Snackbar by the time it reaches that call.
									return;
								} else {
									snackbar = Snackbar.make(layout, "अपना राज्य चुनें!", Snackbar.LENGTH_SHORT);
								}
							} else {
								snackbar = Snackbar.make(layout, "अपना फ़ोन नंबर लिखें!", Snackbar.LENGTH_SHORT);
							}
						} else {
							snackbar = Snackbar.make(layout, "अपना लिंग चुनें!", Snackbar.LENGTH_SHORT);
						}
					} else {
						snackbar = Snackbar.make(layout, "अपना नाम लिखें!", Snackbar.LENGTH_SHORT);
					}
				}
				snackbar.show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		return true;
	}

	/**
	 * The toolbar up arrow behaves like the back button and simply finishes the activity.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId ()) {
			case android.R.id.home:
				goBack();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Builds the state spinner and wires its listener. It reloads the profile list itself so it
	 * can preselect the saved state.
	 */
	public void populateStateSpinner(Spinner stateSpinner, List < State > stateList) {
		profileList = prefs.loadProfileData("profiledata");
		List < String > stringStateList = new ArrayList < String > ();
		// Index 0 holds a placeholder prompt, so each real state sits one position after its index
		// in stateList.
		stringStateList.add(getResources().getString(R.string.choose_state));
		for (int stateData = 0; stateData < stateList.size(); stateData++) {
			// State names are stored Base64-encoded and are decoded for display.
			stringStateList.add(prefs.decodeBase64(stateList.get(stateData).getStateName()));
		}
		ArrayAdapter < String > stateAdapter = new ArrayAdapter < String > (ProfileEditActivity.this, android.R.layout.simple_spinner_item, stringStateList);
		stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(stateAdapter);
		String loadState = profileList != null && profileList.size() > 0 ? profileList.get(0).getState() : null;
		// Preselection happens at most once: pendingStateSelection drops to 0 only after a saved
		// state other than "-" has been applied. The saved state is matched against the decoded
		// display names by equality through ArrayAdapter.getPosition.
		if (pendingStateSelection == 1) {
			if (profileList != null && profileList.size() > 0 && loadState != null && !loadState.equals("-")) {
				int selectionIndex = stateAdapter.getPosition(loadState);
				stateSpinner.setSelection(selectionIndex);
				pendingStateSelection = 0;
			}
		}
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// For example, tapping spinner position 3 reads stateList index 2 and stores its
			// decoded record id as stateCode, while selecting the placeholder stores "0".
			if (position > 0) {
				int selectionPosition = stateSpinner.getSelectedItemPosition() - 1;
				String selectedCode = prefs.decodeBase64(stateList.get(selectionPosition).getRecordId());
				ProfileEditActivity.this.stateCode = selectedCode;
			} else {
				ProfileEditActivity.this.stateCode = "0";
			}
			}

		 @Override
		 public void	onNothingSelected(AdapterView<?> adapterView) {}
		});
	}
}
