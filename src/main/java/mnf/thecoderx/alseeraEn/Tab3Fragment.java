/*
 * Lists the books named in a remote XML catalogue and sends taps on released ones to a market app.
 * GetBooks fetches the catalogue on a worker thread into temp.xml on external storage, and Readxml
 * parses that file on the main thread into the static books list that getdataadapter reads.
 * onCreateView and RefreshBooks each start a fetch and at once parse whatever file is there; when
 * the fetch thread ends, the file is parsed again and the adapter is told to redraw. RefreshBooks
 * uses the static gb and gd, so onCreateView must have run first.
 */
package mnf.thecoderx.alseeraEn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Tab3Fragment extends Fragment implements AdapterView.OnItemClickListener
{

    static GetBooks gb;

    ListView lv;
    /**
     * Stays null until a parse reaches START_DOCUMENT; the adapter treats null as no rows.
     */
    static ArrayList<mybooks> books=null;
    static getdataadapter  gd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);


        View v= localInflater.inflate(R.layout.fragment_tab3, container, false);




        // Downloadxml only starts a thread and returns, so Readxml then parses whichever temp.xml
        // is on storage at that moment; the thread parses it again once the fetch has ended.
        gb= new GetBooks();
        gb.Downloadxml();
        gb.Readxml();


        gd = new getdataadapter(getActivity());
        lv = (ListView) v.findViewById(R.id.listView);
        lv.setAdapter(gd);
        lv.setOnItemClickListener(this);


        View emptyView = localInflater.inflate(R.layout.empty_list_item_books, null);
        ((ViewGroup)lv.getParent()).addView(emptyView);
        lv.setEmptyView(emptyView);


        return v;
    }


    /**
     * Clearing empties the list, then Readxml replaces it with what temp.xml holds now, and the
     * fetch started here parses again once it ends.
     */
    public static void RefreshBooks()
    {
        if(books!=null)
        {
            books.clear();
        }
        gb.Downloadxml();
        gb.Readxml();
        gd.notifyDataSetChanged();

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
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


    //----------------------getdataadapter-------------------------
    class getdataadapter extends BaseAdapter
    {
        private Context context;
        TextView txt_titels;
        Typeface tf;


        getdataadapter(Context c)
        {
            context=c;
            tf= Typeface.createFromAsset(getActivity().getAssets(),"fonts/a-thuluth.ttf");
        }


        public int getCount()
        {
            return books !=null?books.size():0;
        }

        public Object getItem(int position)
        {
            // Returns a boxed 0 when there is no list; the count is 0 then, so the ListView asks
            // for no items.
            return  books!=null?books.get(position):0 ;

        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView=convertView;
            if(rowView==null)
            {
                LayoutInflater  inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView =inflater.inflate(R.layout.singlerow_1, parent, false);
            }


            // Boolean.parseBoolean is true only for "true" in any case, so a book with no
            // bookenable tag, or any other text, shows as "Soon".
            if(!Boolean.parseBoolean(books.get(position).enabled))
            {
                txt_titels=(TextView)rowView.findViewById(R.id.bookTitle);
                txt_titels.setText(books.get(position).name + " (Soon) ");
                txt_titels.setTextColor(Color.parseColor("#CCCCCC"));
                txt_titels.setTypeface(tf);
            }
            else
            {
                txt_titels=(TextView)rowView.findViewById(R.id.bookTitle);
                txt_titels.setText(books.get(position).name);
                txt_titels.setTextColor(Color.parseColor("#FFFFFF"));
                txt_titels.setTypeface(tf);
            }



            return rowView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(Boolean.parseBoolean(books.get(position).enabled))
        {
            startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + books.get(position).link)),
                    "Choose market.."));
        }
        else
        {
            Toast.makeText(getActivity(), "The Book will release soon inshallah..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * One catalogue entry; each field stays null when its tag is absent.
     */
    class mybooks
    {
        public String name;
        public String enabled;
        public String link;
    }

    //------------------------GetBooks----------------------
    class GetBooks
    {

        /**
         * A missing temp.xml throws FileNotFoundException, an IOException that is caught and
         * printed, and books keeps its old value, so before the first download the empty view
         * shows. A parse error partway leaves books holding the entries read before it, because
         * START_DOCUMENT has already replaced the list.
         */
        private void Readxml()
        {
            XmlPullParserFactory pullParserfactory;
            try
            {
                pullParserfactory=XmlPullParserFactory.newInstance();
                XmlPullParser parser=pullParserfactory.newPullParser();

                InputStream in_s = new FileInputStream(Environment.getExternalStorageDirectory()+getResources().getString(R.string.ProgLocation)+ "temp.xml");
                try {
                    // With namespaces off, getName returns the raw tag text that parseXML
                    // compares.
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
                    // A null encoding lets the parser detect the encoding from the stream.
                    parser.setInput(in_s,null);


                    parseXML(parser);
                } finally {
                    in_s.close();
                }

            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Fetches the book list in the background
        private void Downloadxml()
        {

            // Network access runs off the main thread. The download finishes later, on its own
            // schedule, and then the list is parsed again and redrawn on the main thread.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    // The fragment may be detached by now or while this runs: its null activity or
                    // fragment state error ends the fetch, as the connection error handler does.
                    try {
                        // fetchCatalogue returns normally when offline, on a non-200 reply or
                        // after an I/O error, so the reparse and redraw below still run on
                        // whatever temp.xml is present.
                        fetchCatalogue();
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Skips the parse and redraw if the fragment was removed before
                                // this runnable reached the main thread.
                                if (isAdded()) {
                                    Readxml();
                                    gd.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    catch (NullPointerException | IllegalStateException ex)
                    {

                    }
                }
            });

            thread.start();



        }

        private boolean isNetworkAvailable()
        {
            // getActiveNetworkInfo returns null when there is no default network, which counts as
            // unavailable here.
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        // Downloads the book list to temp.xml, or tells the user to check the connection
        private void fetchCatalogue()
        {
            if (isNetworkAvailable())
            {
                try {
                    // Only the connect timeout is set, to 1500 ms, so reads use the connection's
                    // default timeout.
                    final HttpURLConnection urlc = (HttpURLConnection) (new URL("https://books.example/temp.xml").openConnection());
                    urlc.setRequestProperty("User-Agent", "Test");
                    urlc.setRequestProperty("Connection", "close");
                    urlc.setConnectTimeout(1500);
                    urlc.connect();

                    // Only a 200 reply writes the file; any other code leaves the existing
                    // temp.xml as it was.
                    if(urlc.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {



                        // FileOutputStream truncates any existing temp.xml; if the directory does
                        // not exist it throws, and the IOException handler shows the toast.
                        File file = new File(
                                Environment.getExternalStorageDirectory()+getResources().getString(R.string.ProgLocation),
                                "temp.xml");

                        FileOutputStream fileOutput = new FileOutputStream(file);
                        // The nested finally blocks close both streams even when a read or write
                        // throws.
                        try {
                            InputStream inputStream = urlc.getInputStream();
                            try {
                                int downloadedSize = 0;

                                final  byte[] buffer = new byte[1024];

                                int bufferLength = 0;

                                // read returns -1 at the end of the stream, which ends the loop,
                                // and each pass writes only the bytes just read.
                                while ( (bufferLength = inputStream.read(buffer)) > 0 )
                                {
                                    fileOutput.write(buffer, 0, bufferLength);
                                    downloadedSize += bufferLength;
                                }
                            } finally {
                                inputStream.close();
                            }
                        } finally {
                            fileOutput.close();
                        }


                    }

                } catch (IOException e)
                {
                    // This try guards only the posting of the toast from the worker thread.
                    try{
                        getActivity().runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                Toast.makeText(getActivity(),"Please Check your Internet Connection..", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    catch (NullPointerException | IllegalStateException ex)
                    {

                    }



                }
            }
            else
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(getActivity(),"Please Check your Internet Connection..", Toast.LENGTH_SHORT).show();
                    }
                });



            }
        }


        private void parseXML(XmlPullParser parser) throws XmlPullParserException,IOException
        {

            // A new parser starts at START_DOCUMENT, so the first event handled resets books.
            int eventType=parser.getEventType();

            mybooks currentbooks=null;

            while(eventType !=XmlPullParser.END_DOCUMENT)
            {


                switch(eventType)
                {

                    case XmlPullParser.START_DOCUMENT:
                        // A fresh list on every parse; the adapter reads the static field on each
                        // call, so it sees the new list at the next notify.
                        books =new ArrayList<>();
                        break;

                    case XmlPullParser.START_TAG:

                        String eltname=parser.getName();

                        // Tag names match in any case. A new entry starts at each book tag, and
                        // child tags met before the first book are ignored.
                        if("book".equalsIgnoreCase(eltname))
                        {

                            currentbooks = new mybooks();

                        }
                        else if (currentbooks!=null)
                        {
                            if ("bookname".equalsIgnoreCase(eltname))
                            {
                                // nextText returns the element's text and moves to its end tag, so
                                // these child end tags never reach the END_TAG case.
                                currentbooks.name = parser.nextText();
                            } else if ("bookenable".equalsIgnoreCase(eltname))
                            {
                                currentbooks.enabled = parser.nextText();
                            } else if ("booklink".equalsIgnoreCase(eltname))
                            {
                                currentbooks.link = parser.nextText();
                            }

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // An entry is added only at its closing book tag; for example book,
                        // bookname "A", bookenable "true", booklink "a.b", then the closing tag,
                        // gives one enabled entry named A.
                        if("book".equalsIgnoreCase(parser.getName()))
                        {

                            if(currentbooks!=null)
                            {
                                books.add(currentbooks);
                            }
                        }

                        break;

                }

                // Advances to the next event; the loop ends at END_DOCUMENT.
                eventType=parser.next();


            }


        }
    }

}
