/*
 * Shows the page index of one chapter as a searchable list of titles and page numbers, loaded from
 * paired string-array resources chosen by the "indexnum" extra. Text typed in the action-bar
 * search view goes to the adapter's filter, which matches titles case-insensitively against the
 * unfiltered copy and swaps the shown list. Tapping a row opens FragSaveStateBrower at that row's
 * page with the chapter's page range, unless the chapter's .bok file is missing from external
 * storage; in that case it asks to download the chapter archive first. onCreate must build the
 * adapter before the menu's search listener can use it, and it also loads the ad that onPause and
 * onResume then pause and resume.
 */
package mnf.thecoderx.alseeraEn;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;

public class Pageindexs extends ActionBarActivity implements
		AdapterView.OnItemClickListener {

	ListView lv;
	getdataadapter adapter;
	/**
	 * Chapter index 0 to 5 from the launching intent; it picks both the resource arrays shown and
	 * the page range, file and archive used on click.
	 */
	int indexnum;
	/**
	 * Path fragment appended to the external storage root to locate the chapter files and passed
	 * to Downloader as its target location.
	 */
	String getLocation;
	/**
	 * Set only in onItemClick when the chapter file is missing; read by the dialog's Yes button
	 * and stopped in onDestroy.
	 */
	Downloader downloadTask=null;
	String Urls=null;

	public void proccess(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any download this screen created; a NullPointerException thrown while stopping is
		// swallowed so destruction still completes.
		try {
			if (downloadTask != null)
				downloadTask.stop();

		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// adView is assigned in onCreate, so the null check only matters if onCreate did not reach
		// that point.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_a, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// The search item's action view is the support SearchView, so the cast matches the menu
		// resource's action view class.
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();

		// Assumes current activity is the searchable activity
		if (searchView != null) {
			searchView
					.setSearchableInfo(searchManager
							.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(true);
		}

		// Set up the SearchView to filter the list
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				// Each keystroke builds a fresh filter; filtering runs off the UI thread and the
				// list refreshes when publishResults delivers the matches.
				adapter.getFilter().filter(newText);
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves a submitted query to the SearchView's default handling;
				// live filtering already happened on each change.
				return false;
			}
		};

		if (searchView != null) {
			searchView.setOnQueryTextListener(queryTextListener);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// The home/up button simply finishes, returning to whichever screen launched this one.
			finish();
			b = true;
			break;

		default:
			b = super.onOptionsItemSelected(item);
			break;
		}

		return b;
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Analytics tracking is configured before super.onCreate, using the application's shared
	 * tracker.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Get tracker.
	    Tracker t = ((MyApplication) getApplication()).getTracker(
	        MyApplication.TrackerName.APP_TRACKER);
		t.setSessionTimeout(300);
		t.enableAutoActivityTracking(true);
	    // Set screen name.
	    t.setScreenName(getClass().getSimpleName());
	    t.enableAdvertisingIdCollection(true);

		final Window gw = getWindow();

		// Window flags and requestFeature must come before any content is set, which is why they
		// precede setContentView.
		gw.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		gw.requestFeature(Window.FEATURE_ACTION_BAR);

		super.onCreate(savedInstanceState);

		// One colour drawable serves as both the normal and stacked action-bar background.
		ColorDrawable dialogColor = new ColorDrawable(Color.parseColor("#222222"));
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
		actionbar.setIcon(R.drawable.ic_launcher);
		actionbar.setLogo(R.drawable.ic_launcher);
		actionbar.setBackgroundDrawable(dialogColor);
		actionbar.setStackedBackgroundDrawable(dialogColor);
		setContentView(R.layout.activity_pageindexs);

		Intent intent = getIntent();
		// Tab1Fragment supplies the tapped chapter position here; Bundle.getInt yields 0 when the
		// key is absent.
		indexnum = intent.getExtras().getInt("indexnum");
		getLocation=getString(R.string.ProgLocation);

		// Values of indexnum outside 0 to 5 match no branch in the adapter, leaving the list
		// empty.
		adapter = new getdataadapter(this, indexnum);
		lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(this);

		  // Create an ad.
		  adView= (AdView) findViewById(R.id.adView);
		    adRequest = new AdRequest.Builder()
		        .build();
		      // Start loading the ad in the background.
		    adView.loadAd(adRequest);

	}

	AdView adView;
	AdRequest adRequest;
	/**
	 * One index row: nam is the shown title and the only text searched; num is the page number,
	 * later parsed as an int on click.
	 */
	class items_singleRow {

		String nam, num;

		items_singleRow(String nam, String num) {
			this.nam = nam;
			this.num = num;
		}
	}

	/**
	 * Holds two lists: listitems is what the ListView shows and is replaced by each filter result,
	 * while copy_listitems keeps the full index so every search starts from all rows.
	 */
	class getdataadapter extends BaseAdapter implements Filterable {
		TextView txt_titels, txt_index;
		Typeface tf;

		ArrayList<items_singleRow> listitems = new ArrayList<items_singleRow>();
		ArrayList<items_singleRow> copy_listitems = new ArrayList<items_singleRow>();
		private Context context;

		getdataadapter(Context c, int which_pages) {
			context = c;
			tf = Typeface.createFromAsset(c.getAssets(),
					"fonts/a-thuluth.ttf");
			// Chapter 0 reads the _1 arrays, chapter 1 the _2 arrays, and so on. Names and numbers
			// pair by index, and the loop runs over the names, so each numbers array must be at
			// least as long as its names array.
			if (which_pages == 0) {
				String[] names_array = getResources().getStringArray(
						R.array.indexes_names_pages_1);
				String[] numbers_array = getResources().getStringArray(
						R.array.indexes_num_pages_1);
				for (int i = 0; i < names_array.length; i++) {

					listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));
					copy_listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));

				}
			} else if (which_pages == 1) {
				String[] names_array = getResources().getStringArray(
						R.array.indexes_names_pages_2);
				String[] numbers_array = getResources().getStringArray(
						R.array.indexes_num_pages_2);
				for (int i = 0; i < names_array.length; i++) {

					listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));
					copy_listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));

				}

			} else if (which_pages == 2) {
				String[] names_array = getResources().getStringArray(
						R.array.indexes_names_pages_3);
				String[] numbers_array = getResources().getStringArray(
						R.array.indexes_num_pages_3);
				for (int i = 0; i < names_array.length; i++) {

					listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));
					copy_listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));

				}

			} else if (which_pages == 3) {
				String[] names_array = getResources().getStringArray(
						R.array.indexes_names_pages_4);
				String[] numbers_array = getResources().getStringArray(
						R.array.indexes_num_pages_4);
				for (int i = 0; i < names_array.length; i++) {

					listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));
					copy_listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));

				}

			} else if (which_pages == 4) {
				String[] names_array = getResources().getStringArray(
						R.array.indexes_names_pages_5);
				String[] numbers_array = getResources().getStringArray(
						R.array.indexes_num_pages_5);
				for (int i = 0; i < names_array.length; i++) {

					listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));
					copy_listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));

				}

			} else if (which_pages == 5) {
				String[] names_array = getResources().getStringArray(
						R.array.indexes_names_pages_6);
				String[] numbers_array = getResources().getStringArray(
						R.array.indexes_num_pages_6);
				for (int i = 0; i < names_array.length; i++) {

					listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));
					copy_listitems.add(new items_singleRow(names_array[i],
							numbers_array[i]));

				}

			}

		}

		@Override
		public int getCount() {
			// Reports the size of the currently filtered list, so row positions refer to filtered
			// rows.
			return listitems.size();
		}

		@Override
		public Object getItem(int position) {
			return listitems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled row views are reused; only new rows are inflated, and texts and typeface
			// are reapplied every time.
			if (convertView == null) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.singlerow_2, parent, false);
			}

			txt_titels = (TextView) convertView.findViewById(R.id.textView);
			txt_index = (TextView) convertView.findViewById(R.id.textView2);

			txt_titels.setTypeface(tf);
			txt_index.setTypeface(tf);

			items_singleRow temp = listitems.get(position);
			// Values are trimmed for display, so the page number read back from textView2 on click
			// is the trimmed form.
			txt_titels.setText(temp.nam.trim());
			txt_index.setText(temp.num.trim());

			return convertView;
		}

		@Override
		public Filter getFilter() {
			// Android's Filter runs performFiltering on a worker thread and publishResults on the
			// UI thread.
			return new filter_here();
		}

		class filter_here extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults Result = new FilterResults();
				// Always filters from the full list, so narrowing the query and then widening it
				// again still finds earlier matches. This runs on the filter's worker thread, so the
				// full list is read into a local: the shown list changes only in publishResults.
				ArrayList<items_singleRow> listitems = copy_listitems;
				// An empty query publishes the full list itself, so after clearing the search both
				// fields refer to the same list.
				if (TextUtils.isEmpty(constraint)) {
					Result.values = listitems;
					Result.count = listitems.size();

				} else {

					ArrayList<items_singleRow> Filtered_Names = new ArrayList<items_singleRow>();
					// Matching is a lowercase substring test: query "TT" becomes "tt" and matches
					// a title "Battle".
					String filterString = constraint.toString().toLowerCase();

					for (int i = 0; i < listitems.size(); i++) {

						items_singleRow filterableString = listitems.get(i);

						if (filterableString.nam.toLowerCase().contains(
								filterString)) {
							Filtered_Names.add(filterableString);

						}
					}
					Result.values = Filtered_Names;
					Result.count = Filtered_Names.size();

				}
				return Result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Replacing listitems and notifying makes getCount and getView reflect only the
				// matching rows.
				listitems = (ArrayList<items_singleRow>) results.values;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Every branch sends the chapter index, its first and last page, and the tapped row's
	 * displayed page number. It then checks one .bok file whose numeric name lies inside that
	 * chapter's range, such as 900.bok for pages 649 to 1005. That file's presence stands for the
	 * whole chapter being available.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		Intent intent1 = new Intent(this, FragSaveStateBrower.class);
		// CLEAR_TOP means that if the reader already sits in the task, the activities above it are
		// removed instead of stacking a second reader.
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		File file_R=null;
		
		if (indexnum == 0) {
			intent1.putExtra("indexnum", indexnum);
			intent1.putExtra("startP", 9);
			intent1.putExtra("EndP", 416);
			// The page number is parsed from the tapped view, so it is correct for filtered rows;
			// the resource values must be plain integers or parsing throws.
			intent1.putExtra("SetPage",
					Integer.parseInt(((TextView) view
							.findViewById(R.id.textView2)).getText()
							.toString()));
			file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"194.bok");
			if(!file_R.exists())
			{
				// A new Downloader is created for each tap on a missing chapter, so each Yes runs
				// a fresh task for that chapter's archive.
				downloadTask = new Downloader(this,getLocation,"alseeraen0.zip");
				Urls="https://files.example/s/alseeraen0.zip";
				}
		} else if (indexnum == 1) {
			intent1.putExtra("indexnum", indexnum);
			intent1.putExtra("startP", 416);
			intent1.putExtra("EndP", 641);
			intent1.putExtra("SetPage",
					Integer.parseInt(((TextView) view
							.findViewById(R.id.textView2)).getText()
							.toString()));
			file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"520.bok");
			if(!file_R.exists())
			{
				downloadTask = new Downloader(this,getLocation,"alseeraen1.zip");
				Urls="https://files.example/s/alseeraen1.zip";
				
			}
		} else if (indexnum == 2) {
			intent1.putExtra("indexnum", indexnum);
			intent1.putExtra("startP", 649);
			intent1.putExtra("EndP", 1005);
			intent1.putExtra("SetPage",
					Integer.parseInt(((TextView) view
							.findViewById(R.id.textView2)).getText()
							.toString()));
			file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"900.bok");
			if(!file_R.exists())
			{
				downloadTask = new Downloader(this,getLocation,"alseeraen2.zip");
				Urls="https://files.example/s/alseeraen2.zip";
			}
		} else if (indexnum == 3) {
			intent1.putExtra("indexnum", indexnum);
			intent1.putExtra("startP", 1005);
			intent1.putExtra("EndP", 1345);
			intent1.putExtra("SetPage",
					Integer.parseInt(((TextView) view
							.findViewById(R.id.textView2)).getText()
							.toString()));
			file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"1150.bok");
			if(!file_R.exists())
			{
				downloadTask = new Downloader(this,getLocation,"alseeraen3.zip");
				Urls="https://files.example/s/alseeraen3.zip";
			}
		} else if (indexnum == 4) {
			intent1.putExtra("indexnum", indexnum);
			intent1.putExtra("startP", 1353);
			intent1.putExtra("EndP", 1675);
			intent1.putExtra("SetPage",
					Integer.parseInt(((TextView) view
							.findViewById(R.id.textView2)).getText()
							.toString()));
			file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"1450.bok");
			if(!file_R.exists())
			{
				downloadTask = new Downloader(this,getLocation,"alseeraen4.zip");
				Urls="https://files.example/s/alseeraen4.zip";}
		} else if (indexnum == 5) {
			intent1.putExtra("indexnum", indexnum);
			intent1.putExtra("startP", 1675);
			intent1.putExtra("EndP", 1993);
			intent1.putExtra("SetPage",
					Integer.parseInt(((TextView) view
							.findViewById(R.id.textView2)).getText()
							.toString()));
			file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"1850.bok");
			if(!file_R.exists())
			{
				downloadTask = new Downloader(this,getLocation,"alseeraen5.zip");
				Urls="https://files.example/s/alseeraen5.zip";
			}	
		}
		// When the file is missing the reader is not opened at all; the user must tap a row again
		// after the download.
		if(!file_R.exists())
		{
			
	        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);            
	        builder1.setMessage("The Book will download chapter contents..continue?");
	        builder1.setCancelable(true);
	        builder1.setPositiveButton("Yes",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                	// Starts the prepared task with the chapter's archive address chosen in
	                	// the branch above.
	                	downloadTask.execute(Urls);
	                }
	            });
	        builder1.setNegativeButton("No",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                    // Declining just closes the dialog; nothing is downloaded and the reader
	                    // is not opened.
	                    dialog.cancel();
	                }
	            });
	        AlertDialog alert11 = builder1.create();
			alert11.setTitle("Download Files..");
			alert11.setIcon(android.R.drawable.ic_dialog_info);
	        alert11.show();
			
		}
		
		else
		{
		startActivity(intent1);
		}

	}

}
