/*
 * Shows the saved favourite pages as a list and opens the tapped one in FragSaveStateBrower,
 * offering to download its chapter file first when that file is missing. Rows come from the
 * "favorite" shared preferences: each entry whose value is "0" to "5" becomes a chapter label plus
 * the part of its key after the first underscore. onCreateView sets the static prefs, list,
 * adapter and ListView that the adapter and RefreshFav share, so it must run before RefreshFav. A
 * tap turns the row's label back into a chapter index, fills the intent extras, and then either
 * starts the activity or shows a download dialog.
 */
package mnf.thecoderx.alseeraEn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class Tab2Fragment extends Fragment  implements AdapterView.OnItemClickListener
{

    /**
     * Read from R.string.ProgLocation on every tap and joined to paths by plain string
     * concatenation, so no separator is added between the storage root, this value and the file
     * name.
     */
    String getLocation;

    /**
     * Set only when the tapped chapter's file is missing; the dialog's Yes button runs this task
     * with Urls.
     */
    Downloader downloadTask = null;
    String Urls=null;

    /**
     * These statics are replaced on each onCreateView, so RefreshFav always works on the most
     * recently created view.
     */
    static getdataadapter  gd;
    static ArrayList<fav_class>  fav_array;
    static  ListView lv;
    static SharedPreferences prefs;
    /**
     * Chapter index 0 to 5, worked out in onItemClick from the tapped row's title text.
     */
    int indexnum;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // Inflating through this wrapper applies AppTheme to the layout, whatever theme the
        // hosting activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);


        View v= localInflater.inflate(R.layout.fragment_tab2, container, false);

        // Keys carry the page number after an underscore, and values carry the chapter index as a
        // string.
        prefs = getActivity().getSharedPreferences("favorite", Context.MODE_PRIVATE);

        // Must exist before the adapter is built below, because the adapter's constructor appends
        // to this list.
        fav_array = new ArrayList<fav_class>();

        lv = (ListView) v.findViewById(R.id.listView1);
        gd = new getdataadapter(getActivity());
        lv.setAdapter(gd);
        lv.setOnItemClickListener(this);

        // Inflated without a parent and then added beside the ListView, so that setEmptyView can
        // show it in the list's place while fav_array is empty.
        View emptyView = localInflater.inflate(R.layout.empty_list_item, null);
        ((ViewGroup)lv.getParent()).addView(emptyView);
        lv.setEmptyView(emptyView);

        return v;
    }



    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }


    //----------------------------getdataAdapter--------------------------------
    class getdataadapter  extends BaseAdapter
    {
        private Context context;
        TextView txt_titels,txt_index;
        Typeface tf;


        getdataadapter(Context c)
        {
            context=c;
            // The font is loaded once here, not on every getView call.
            tf= Typeface.createFromAsset(getActivity().getAssets(),"fonts/a-thuluth.ttf");

            Map<String,?> keys = prefs.getAll();
            for(Map.Entry<String,?> entry : keys.entrySet())
            {
                // Only string values "0" to "5" make rows, and other values are skipped; for
                // example key "p_37" with value "2" gives ("Chapter Three", "37"). Element 1 of
                // the split is read, so a key needs an underscore, and for "a_b_c" only "b" is
                // used.
                if(entry.getValue().equals("0"))
                {
                    fav_array.add(new fav_class("Chapter One",entry.getKey().split("_")[1]));
                }
                else if(entry.getValue().equals("1"))
                {
                    fav_array.add(new fav_class("Chapter Two",entry.getKey().split("_")[1]));
                }

                else if(entry.getValue().equals("2"))
                {
                    fav_array.add(new fav_class("Chapter Three",entry.getKey().split("_")[1]));
                }

                else if(entry.getValue().equals("3"))
                {
                    fav_array.add(new fav_class("Chapter Four",entry.getKey().split("_")[1]));
                }

                else if(entry.getValue().equals("4"))
                {
                    fav_array.add(new fav_class("Chapter Five",entry.getKey().split("_")[1]));
                }

                else if(entry.getValue().equals("5"))
                {
                    fav_array.add(new fav_class("Chapter Six",entry.getKey().split("_")[1]));
                }

            }
        }


        /**
         * Zero rows makes the ListView show the empty view set in onCreateView.
         */
        public int getCount()
        {
            return fav_array.size();
        }

        public Object getItem(int position)
        {
            return fav_array.get(position);

        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused, and a new one is inflated only when the ListView has none
            // to give.
            View rowView=convertView;
            if(rowView==null)
            {
                LayoutInflater  inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView =inflater.inflate(R.layout.singlerow_3, parent, false);
            }



            // These fields are reassigned on every call, so they hold only the last row bound.
            txt_titels=(TextView)rowView.findViewById(R.id.textView);
            txt_titels.setText(fav_array.get(position).Page_name);
            txt_titels.setTypeface(tf);

            txt_index=(TextView)rowView.findViewById(R.id.textView2);
            txt_index.setText(fav_array.get(position).Page_num);
            txt_index.setTypeface(tf);

            return rowView;
        }

    }



    /**
     * One favourite row: the chapter label and the page number, both kept as text.
     */
    static class fav_class
    {
        String Page_name,Page_num;

        fav_class(String s1,String s2)
        {
            Page_name=s1;
            Page_num=s2;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        getLocation= getActivity().getResources().getString(R.string.ProgLocation);
        final Intent intent = new Intent(getActivity(), FragSaveStateBrower.class);
        // With CLEAR_TOP, if the reader is already in the task, the activities above it are
        // finished and it is brought forward instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        File file_R=null;
        // The chapter comes from the displayed label, so these strings must match the ones the
        // adapter writes; an unmatched label leaves indexnum at its previous value, 0 before any
        // tap.
        TextView tv=(TextView) view.findViewById(R.id.textView);
        if(tv.getText().toString().equals("Chapter One"))
        {
            indexnum=0;
        }
        else if(tv.getText().toString().equals("Chapter Two"))
        {
            indexnum=1;
        }
        else if(tv.getText().toString().equals("Chapter Three"))
        {
            indexnum=2;
        }
        else if(tv.getText().toString().equals("Chapter Four"))
        {
            indexnum=3;
        }
        else if(tv.getText().toString().equals("Chapter Five"))
        {
            indexnum=4;
        }
        else if(tv.getText().toString().equals("Chapter Six"))
        {
            indexnum=5;

        }

        if(indexnum==0)
        {
            // Every branch puts the same four extras and differs only in its constants and file
            // name.
            intent.putExtra("indexnum",indexnum);

            intent.putExtra("startP",9);
            intent.putExtra("EndP",416);
            // The page comes from the row's second text view, so it must be a decimal integer or
            // parseInt throws NumberFormatException.
            intent.putExtra("SetPage",Integer.parseInt(((TextView) view.findViewById(R.id.textView2)).getText().toString()));

            // Whether this .bok file exists under the storage root plus getLocation decides
            // between opening the reader and offering a download.
            file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"194.bok");
            if(!file_R.exists())
            {
                downloadTask=new Downloader(getActivity(),getLocation, "alseeraen0.zip");
                Urls="https://books.example/alseeraen0.zip";
            }
        }

        else if(indexnum==1)
        {
            intent.putExtra("indexnum",indexnum);
            intent.putExtra("startP",416);
            intent.putExtra("EndP",641);
            intent.putExtra("SetPage",Integer.parseInt(((TextView) view.findViewById(R.id.textView2)).getText().toString()));

            file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"520.bok");
            if(!file_R.exists())
            {
                downloadTask=new Downloader(getActivity(),getLocation,"alseeraen1.zip");
                Urls="https://books.example/alseeraen1.zip";
            }
        }
        else if(indexnum==2)
        {
            intent.putExtra("indexnum",indexnum);
            intent.putExtra("startP",649);
            intent.putExtra("EndP",1005);
            intent.putExtra("SetPage",Integer.parseInt(((TextView) view.findViewById(R.id.textView2)).getText().toString()));

            file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"900.bok");
            if(!file_R.exists())
            {
                downloadTask=new Downloader(getActivity(),getLocation,"alseeraen2.zip");
                Urls="https://books.example/alseeraen2.zip";
            }
        }
        else if(indexnum==3)
        {
            intent.putExtra("indexnum",indexnum);
            intent.putExtra("startP",1005);
            intent.putExtra("EndP",1345);
            intent.putExtra("SetPage",Integer.parseInt(((TextView) view.findViewById(R.id.textView2)).getText().toString()));

            file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"1150.bok");
            if(!file_R.exists())
            {
                downloadTask=new Downloader(getActivity(),getLocation, "alseeraen3.zip");
                Urls="https://books.example/alseeraen3.zip";
            }
        }
        else if(indexnum==4)
        {
            intent.putExtra("indexnum",indexnum);
            intent.putExtra("startP",1353);
            intent.putExtra("EndP",1675);
            intent.putExtra("SetPage",Integer.parseInt(((TextView) view.findViewById(R.id.textView2)).getText().toString()));

            file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"1450.bok");
            if(!file_R.exists())
            {
                downloadTask=new Downloader(getActivity(),getLocation, "alseeraen4.zip");
                Urls="https://books.example/alseeraen4.zip";
            }
        }
        else if(indexnum==5)
        {
            intent.putExtra("indexnum",indexnum);
            intent.putExtra("startP",1675);
            intent.putExtra("EndP",1993);
            intent.putExtra("SetPage",Integer.parseInt(((TextView) view.findViewById(R.id.textView2)).getText().toString()));

            file_R = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getLocation+"1850.bok");
            if(!file_R.exists())
            {
                downloadTask=new Downloader(getActivity(),getLocation,"alseeraen5.zip");
                Urls="https://books.example/alseeraen5.zip";
            }
        }


        // The same file is checked again here to choose between the dialog and the activity.
        if(!file_R.exists())// file not found..
        {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK);
            builder1.setMessage("The Book will download chapter contents..continue?");
            builder1.setCancelable(true);

            builder1.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Runs the Downloader prepared in the matching branch above with its
                            // URL; the intent built above is not started on this path.
                            downloadTask.execute(Urls);
                        }
                    });

            builder1.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // No just closes the dialog, so nothing is downloaded.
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
            startActivity(intent);
        }



    }


    /**
     * Rebuilds the rows from prefs after the favourites change, using the same value-to-label
     * mapping as the adapter constructor. Needs onCreateView to have run, because prefs, fav_array
     * and gd are set only there.
     */
    public static void RefreshFav()
    {

        // Clearing first makes removed favourites disappear and keeps kept ones from being listed
        // twice.
        fav_array.clear();
        Map<String, ?> keys = prefs.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet())
        {
            if (entry.getValue().equals("0"))
            {
                fav_array.add(new fav_class("Chapter One", entry.getKey().split("_")[1]));

            }
            else if (entry.getValue().equals("1"))
            {
                fav_array.add(new fav_class("Chapter Two", entry.getKey().split("_")[1]));
            }
            else if (entry.getValue().equals("2"))
            {
                fav_array.add(new fav_class("Chapter Three", entry.getKey().split("_")[1]));
            }
            else if (entry.getValue().equals("3"))
            {
                fav_array.add(new fav_class("Chapter Four", entry.getKey().split("_")[1]));
            }
            else if (entry.getValue().equals("4"))
            {
                fav_array.add(new fav_class("Chapter Five", entry.getKey().split("_")[1]));
            }
            else if (entry.getValue().equals("5"))
            {
                fav_array.add(new fav_class("Chapter Six", entry.getKey().split("_")[1]));
            }
        }
        // The adapter reads fav_array directly, so this redraw shows the rebuilt rows.
        gd.notifyDataSetChanged();
    }


}
