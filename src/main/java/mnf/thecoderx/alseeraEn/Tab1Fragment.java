/*
 * Lists the book's six chapters, each with a page span taken from the first and last entries of
 * that chapter's page-number array. Tapping a row opens Pageindexs for that chapter, passing the
 * row position as "indexnum" so it selects the matching index arrays, pages and download.
 */
package mnf.thecoderx.alseeraEn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass listing the book's chapters.
 */
public class Tab1Fragment extends Fragment implements AdapterView.OnItemClickListener {

	ListView lv;

	public Tab1Fragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Rows are inflated through an AppTheme wrapper, so their styling follows that theme
		// instead of the host activity's.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.AppTheme);

		// clone the inflater using the ContextThemeWrapper
		LayoutInflater localInflater = inflater
				.cloneInContext(contextThemeWrapper);

		// Inflate the layout for this fragment
		View v = localInflater.inflate(R.layout.fragment_tab1, container, false);
		lv = (ListView) v.findViewById(R.id.listView);
		lv.setAdapter(new getdataadapter(getActivity()));
		lv.setOnItemClickListener(this);
		return v;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	/**
	 * Its field initializers call getActivity(), so it may only be built while the fragment is
	 * attached, as it is in onCreateView.
	 */
	class getdataadapter extends BaseAdapter {
		TextView txt_titels, txt_index;
		String[] ind0 = getActivity().getResources().getStringArray(
				R.array.indexes_num_pages_1);
		String[] ind1 = getActivity().getResources().getStringArray(
				R.array.indexes_num_pages_2);
		String[] ind2 = getActivity().getResources().getStringArray(
				R.array.indexes_num_pages_3);
		String[] ind3 = getActivity().getResources().getStringArray(
				R.array.indexes_num_pages_4);
		String[] ind4 = getActivity().getResources().getStringArray(
				R.array.indexes_num_pages_5);
		String[] ind5 = getActivity().getResources().getStringArray(
				R.array.indexes_num_pages_6);

		/**
		 * Must have the same count as numbers, since getCount uses this array's length for both.
		 */
		String[] namess = { "Chapter One",
				"Chapter Two", "Chapter Three", "Chapter Four",
				"Chapter Five", "Chapter Six" };

		// First and last page number of each chapter
		String[] numbers = { ind0[0] + "-" + ind0[ind0.length - 1],
				ind1[0] + "-" + ind1[ind1.length - 1],
				ind2[0] + "-" + ind2[ind2.length - 1],
				ind3[0] + "-" + ind3[ind3.length - 1],
				ind4[0] + "-" + ind4[ind4.length - 1],
				ind5[0] + "-" + ind5[ind5.length - 1] };

		Typeface tf;
		private Context context;

		getdataadapter(Context c) {
			context = c;
			tf = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/a-thuluth.ttf");
		}

		@Override
		public int getCount() {
			return namess.length;
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself; rows carry no object beyond their index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.singlerow, parent, false);
			}

			txt_titels = (TextView) convertView.findViewById(R.id.textView);
			txt_titels.setText(namess[position]);
			txt_titels.setTypeface(tf);

			txt_index = (TextView) convertView.findViewById(R.id.textView2);
			txt_index.setText(numbers[position]);
			txt_index.setTypeface(tf);

			return convertView;
		}
	}

	/**
	 * Positions 0 to 5 map directly to the chapter branches Pageindexs handles.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Intent myIntent = new Intent(getActivity(), Pageindexs.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntent.putExtra("indexnum", position);
		startActivity(myIntent);

	}

}
