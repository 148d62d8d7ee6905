/*
 * Shows one board as a scrolling list of posts, fetched page by page from a web server as XML. The
 * header holds a web banner, the board title, and write, search and exit buttons. onCreate builds
 * the whole view tree in code, then loads page 1 through readList. readList and write each do
 * their network call on a new thread and post the result back through mHandler, so items, adapter
 * and listView change on the UI thread. The fields page, scrollOn and search link the scroll
 * listener, the search dialog and the two loaders, and scrollOn holds off further page loads until
 * the current one has arrived.
 */
package evdevia.appboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppboardList extends Activity {
	
	/**
	 * Builds a new row view on every call: a white vertical block whose top line has the title
	 * (18sp, black) beside the date (14sp, dark gray), with the description (14sp, gray) below it.
	 */
	private class ItemAdapter extends ArrayAdapter<Item> {

		/**
		 * This is the same list handed to super, which onCreate sets to the activity's items
		 * field, so rows follow clear and addAll calls made on items.
		 */
		private ArrayList<Item> arrayItems;
		
		public ItemAdapter(Context context, int textViewResourceId, ArrayList<Item> items) {
			super(context, textViewResourceId, items);
            arrayItems = items;
        }
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// position indexes arrayItems directly, so it must stay below the list size the
			// adapter last reported.
			Item item = arrayItems.get(position);
			
			LinearLayout itemView = new LinearLayout(this.getContext());
	    	itemView.setOrientation(LinearLayout.VERTICAL);
	    	itemView.setBackgroundColor(Color.WHITE);
	    	
	    	LinearLayout topView = new LinearLayout(this.getContext());
	    	topView.setOrientation(LinearLayout.HORIZONTAL);
	    	topView.setBackgroundColor(Color.WHITE);
	    	itemView.addView(topView);
	    	
			TextView titleItem = new TextView(this.getContext());
			titleItem.setText(item.getTitle());
			titleItem.setTextSize(18);
			titleItem.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(15, 15, 15, 0);
			titleItem.setLayoutParams(param);
			topView.addView(titleItem);
			
			TextView dateItem = new TextView(this.getContext());
			dateItem.setText(item.getDate());
			dateItem.setTextSize(14);
			dateItem.setTextColor(Color.DKGRAY);
			param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(15, 15, 15, 0);
			dateItem.setLayoutParams(param);
			topView.addView(dateItem);

			TextView descItem = new TextView(this.getContext());
			descItem.setText(item.getDesc());
			descItem.setTextSize(14);
			descItem.setTextColor(Color.GRAY);
			// The description fills the row width, and its bottom margin of 15 is the gap between
			// one row and the next.
			param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			param.setMargins(10, 5, 10, 15);
			descItem.setLayoutParams(param);
			itemView.addView(descItem);
			
			return itemView;
		}
	}
	
	/**
	 * Rebuilt in onCreate from the launching intent; its id goes into every list and write
	 * request.
	 */
	public Appboard appboard;
	
	/**
	 * Created as the activity is constructed on the UI thread, so runnables posted to it from the
	 * worker threads in readList and write run on that thread.
	 */
	Handler mHandler = new Handler();
	
	private ArrayList<Item> items;
    private ItemAdapter adapter;
    private ListView listView;
    private WebView adView;

    private EditText titleEdit;
    private EditText descEdit;
    private EditText searchEdit;
    
    /**
     * The 1-based number of the last requested page. It is set to 1 for the first load, after a
     * search and after a post, and the scroll listener raises it by one for each further page.
     */
    private int page;
    /**
     * 0 while a page request is in flight or after an empty page, and 1 once a non-empty page has
     * been shown; onScroll asks for more only when it is 1.
     */
    private int scrollOn;
    
    /**
     * The query attached to every list request; the search dialog is the only place that changes
     * it, so scroll loads and the reload after a post keep the current filter.
     */
    private String search;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	// Set before anything else because readList, called at the end of onCreate, URL-encodes
    	// search, and URLEncoder.encode throws on null.
    	search = new String();
    	
    	// Android requires window features to be requested before setContentView, which comes
    	// later in this method.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

    	super.onCreate(savedInstanceState);
    	
    	Intent intent = getIntent();
    	// The board id defaults to 1 when the intent carries no "id" extra.
    	appboard = new Appboard(this, intent.getStringExtra("title"), intent.getIntExtra("id", 1));
    	
    	LinearLayout mainLinear = new LinearLayout(this);
    	mainLinear.setOrientation(LinearLayout.VERTICAL);
    	LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	mainLinear.setLayoutParams(param);
    	mainLinear.setBackgroundColor(Color.WHITE);
    	
    	// The display size chooses between two size sets. Heights of 480 or less get a 50-pixel
    	// banner and header, taller screens 75. Widths of 320 or less get 24-pixel buttons and
    	// spacers, wider screens 40-pixel buttons and 32-pixel spacers. For example, a 480x800
    	// screen gets a 75-pixel header and 40-pixel buttons.
    	Display disp = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	
    	int height = disp.getHeight();
    	int width = disp.getWidth();
    	
    	// The banner is a WebView held at the header height chosen above.
    	adView = new WebView(this);
    	param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	if (height <= 480) param.height = 50;
    	else param.height = 75;
    	adView.setLayoutParams(param);
    	WebSettings webSettings = adView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		adView.loadUrl("http://www.board-host.example/appboard/ad.html");
    	mainLinear.addView(adView);
    	
    	LinearLayout menuLinear = new LinearLayout(this);
    	param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	menuLinear.setOrientation(LinearLayout.HORIZONTAL);
    	if (height <= 480) param.height = 50;
    	else param.height = 75;
    	param.gravity = Gravity.CENTER;
    	menuLinear.setLayoutParams(param);
    	// If the asset can't be opened, the IOException is dropped and the header simply has no
    	// background image.
    	try {
			Drawable img = Drawable.createFromStream (getAssets().open("title.png"), null);
			menuLinear.setBackgroundDrawable(img);
		} catch (IOException e) {
		}
    	// A weight sum of 5 splits the header width: the title has weight 3 and the button group
    	// weight 2, so they get 3/5 and 2/5.
    	menuLinear.setWeightSum((float)5.0);
    	mainLinear.addView(menuLinear);
    	
    	TextView titleText = new TextView(this);
    	param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	param.setMargins(20, 10, 10, 10);
    	param.weight = (float)3.0;
    	param.gravity = Gravity.CENTER;
    	titleText.setText(intent.getStringExtra("title"));
    	titleText.setTextSize(20);
    	titleText.setTextColor(Color.WHITE);
    	titleText.setLayoutParams(param);
    	menuLinear.addView(titleText);
    	
    	LinearLayout menu2Linear = new LinearLayout(this);
    	param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	param.weight = (float)2.0;
    	param.gravity = Gravity.CENTER;
    	menu2Linear.setLayoutParams(param);
    	// Only the three spacers carry weight (1 each) out of a sum of 5, so each spacer gets 1/5
    	// of the group's spare width and the buttons keep their fixed size.
    	menu2Linear.setWeightSum((float)5.0);
    	menuLinear.addView(menu2Linear);
    	
    	TextView space = new TextView(this);
    	param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	if (width <= 320) { param.height = 24; param.width = 24; }
    	else { param.height = 32; param.width = 32; }
    	param.weight = (float)1.0;
    	space.setLayoutParams(param);
    	menu2Linear.addView(space);
    	
		ImageButton writeButton = new ImageButton(this);
		try {
			Drawable img = Drawable.createFromStream (getAssets().open("appboardwrite.png"), null);
			writeButton.setBackgroundDrawable(img);
		} catch (IOException e) {
		}
		param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		if (width <= 320) { param.height = 24; param.width = 24; }
		else { param.height = 40; param.width = 40; }
		param.setMargins(0, 0, 15, 0);
		writeButton.setLayoutParams(param);
		menu2Linear.addView(writeButton);
		
		// Opens a dialog with single-line title and comment fields; titleEdit and descEdit are
		// reassigned on each opening, so write reads the fields of the latest dialog.
		writeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout writeView;

	        	writeView = new LinearLayout(AppboardList.this);
	        	writeView.setOrientation(LinearLayout.VERTICAL);

	            TextView titleText = new TextView(AppboardList.this);
	            titleText.setText("Writer");

	            LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	            param.setMargins(15, 15, 15, 5);
	            titleText.setLayoutParams(param);

	            writeView.addView(titleText);

	            titleEdit = new EditText(AppboardList.this);
	            titleEdit.setSingleLine();

	            param.setMargins(15, 0, 15, 15);
	            titleEdit.setLayoutParams(param);

	            writeView.addView(titleEdit);

	            TextView descText = new TextView(AppboardList.this);
	            descText.setText("Comment");
	            param.setMargins(15, 15, 15, 5);
	            descText.setLayoutParams(param);
	            writeView.addView(descText);

	            descEdit = new EditText(AppboardList.this);
	            descEdit.setSingleLine();
	            param.setMargins(15, 0, 15, 15);
	            descEdit.setLayoutParams(param);

	            writeView.addView(descEdit);
	            
	            AlertDialog.Builder builder = new AlertDialog.Builder(AppboardList.this);
	    		builder.setTitle("Write")
	    			.setView(writeView)
	    		    .setPositiveButton("Write", new DialogInterface.OnClickListener() {
	      			    public void onClick(DialogInterface dialog, int whichButton) {
	      			    	// A post is sent only from the Write button; Cancel closes the dialog
	      			    	// and sends nothing.
	      			    	write("http://www.board-host.example/appboard/write.php");
	      			    }
	    		    })
	    		    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	      			    public void onClick(DialogInterface dialog, int whichButton) {
	      			    }
	    		    })
	      		.show();
			}
		});
	    	
    	TextView space2 = new TextView(this);
    	param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	if (width <= 320) { param.height = 24; param.width = 24; }
    	else { param.height = 32; param.width = 32; }
    	param.weight = (float)1.0;
    	space2.setLayoutParams(param);
    	menu2Linear.addView(space2);

    	ImageButton searchButton = new ImageButton(this);
		try {
			Drawable img = Drawable.createFromStream (getAssets().open("appboardsearch.png"), null);
			searchButton.setBackgroundDrawable(img);
		} catch (IOException e) {
		}
		param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		param.setMargins(0, 0, 15, 0);
		if (width <= 320) { param.height = 24; param.width = 24; }
		else { param.height = 40; param.width = 40; }
		searchButton.setLayoutParams(param);
		menu2Linear.addView(searchButton);
		
		// Opens a dialog with one single-line query field.
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout searchView;
	        	
	        	searchView = new LinearLayout(AppboardList.this);
	        	
	            searchEdit = new EditText(AppboardList.this);
	            LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	            param.setMargins(15, 15, 15, 15);
	            searchEdit.setLayoutParams(param);
	            searchEdit.setSingleLine();

	            searchView.addView(searchEdit);

	            AlertDialog.Builder builder = new AlertDialog.Builder(AppboardList.this);
	    		builder.setTitle("Search")
	    			.setView(searchView)
	    			.setPositiveButton("Search", new DialogInterface.OnClickListener() {
	      			    public void onClick(DialogInterface dialog, int whichButton) {
	      			    	// The rows are cleared and the adapter told before the request starts,
	      			    	// so the old results vanish at once instead of mixing with the new
	      			    	// page.
	      			    	items.clear();
	      			    	adapter.notifyDataSetChanged();
	      			    	// The new query is stored in search, and paging restarts at 1, so
	      			    	// every later scroll load keeps filtering by it.
	      			    	search = searchEdit.getText().toString();
	      			    	page = 1;
	      					readList("http://www.board-host.example/appboard/load.php?board_id=" + appboard.getId() + "&page=" + page);
	      			    }
	    			})
	    		    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	      			    public void onClick(DialogInterface dialog, int whichButton) {
	      			    }
	      		    }).
	    			show();
			}
		});
		
		TextView space3 = new TextView(this);
    	param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	if (width <= 320) { param.height = 24; param.width = 24; }
    	else { param.height = 32; param.width = 32; }
    	param.weight = (float)1.0;
    	space3.setLayoutParams(param);
    	menu2Linear.addView(space3);

    	ImageButton exitButton = new ImageButton(this);
		try {
			Drawable img = Drawable.createFromStream (getAssets().open("appboardexit.png"), null);
			exitButton.setBackgroundDrawable(img);
		} catch (IOException e) {
		}
		param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		param.setMargins(0, 0, 15, 0);
		if (width <= 320) { param.height = 24; param.width = 24; }
		else { param.height = 40; param.width = 40; }
		exitButton.setLayoutParams(param);
		menu2Linear.addView(exitButton);
		
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() closes only this board screen.
				finish();
			}
		});
    	
        listView = new ListView(this);
        listView.setBackgroundColor(0xFF222222);
        param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        listView.setLayoutParams(param);
        listView.setId(1);
        mainLinear.addView(listView);
        
    	setContentView(mainLinear);
    	
        LinearLayout itemView = new LinearLayout(this);
        itemView.setOrientation(LinearLayout.VERTICAL);
    	param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	itemView.setLayoutParams(param);
    	itemView.setBackgroundColor(Color.WHITE);
    	itemView.setId(11);
    	
    	//Item Title
		TextView titleItem = new TextView(this);
		titleItem.setId(3);
		itemView.addView(titleItem);
		
		//Item Description
		TextView descItem = new TextView(this);
		descItem.setId(4);
		itemView.addView(descItem);
		
        items = new ArrayList<Item>();
        
        // items is shared by reference with the adapter, so clear and addAll on items, followed by
        // notifyDataSetChanged or setAdapter, change what the list shows.
        adapter = new ItemAdapter(this, itemView.getId(), items);

        listView.setAdapter(adapter);

        // Load the next page once the last row comes into view
        listView.setOnScrollListener(new OnScrollListener(){
            public void onScrollStateChanged(AbsListView view, int scrollState){
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
                   // With 20 rows loaded, totalItemCount is 20, so this fires once the last
                   // visible position reaches 19. onScroll is called repeatedly while scrolling,
                   // and readList sets scrollOn to 0 at once, so a page is requested once, not
                   // once per scroll event.
                   if(listView.getLastVisiblePosition() >= totalItemCount-1 && page >= 1 && scrollOn == 1)
                   {
                	   page++;
                	   readList("http://www.board-host.example/appboard/load.php?board_id=" + appboard.getId() + "&page=" + page);
                   }
            }
        });
            
    	// The first load runs only after the adapter and the scroll listener are in place.
    	page = 1;
		readList("http://www.board-host.example/appboard/load.php?board_id=" + appboard.getId() + "&page=" + page);
    }
    
    // Posts on a thread of its own, like readList, and reloads the list through mHandler
    private void write(final String urlStr) {
    	new Thread(new Runnable() { public void run() {
	    	try {
	    		URL url = new URL(urlStr);
	    		HttpURLConnection httpURLCon = (HttpURLConnection)url.openConnection();
    	
	    		// The request is a POST with a form body and a 3-second connect timeout; no read
	    		// timeout is set.
	    		httpURLCon.setDefaultUseCaches(false);
	    		httpURLCon.setDoInput(true);
	    		httpURLCon.setDoOutput(true);
	    		httpURLCon.setRequestMethod("POST");
	    		httpURLCon.setConnectTimeout(3000);

	    		httpURLCon.setRequestProperty("content-type", "application/x-www-form-urlencoded");

	    		// For example, title "Hi there" and comment "a&b" on board 7 produce the body
	    		// title=Hi+there&description=a%26b&board_id=7.
	    		StringBuffer sb = new StringBuffer();
	    		sb.append("title").append("=").append(URLEncoder.encode(titleEdit.getText().toString(), "utf-8")).append("&");
	    		sb.append("description").append("=").append(URLEncoder.encode(descEdit.getText().toString(), "utf-8")).append("&");
	    		sb.append("board_id").append("=").append(appboard.getId());
    		
	    		PrintWriter pw = new PrintWriter(new OutputStreamWriter(httpURLCon.getOutputStream(), "utf-8"));
	    		pw.write(sb.toString());
	    		pw.close();

	    		// Reading the reply completes the request. HttpURLConnection.getInputStream throws
	    		// for a status of 400 or above, which sends control to the catch below.
	    		BufferedReader bf = new BufferedReader(new InputStreamReader(httpURLCon.getInputStream(), "utf-8"));
	    		String line;
	    		StringBuilder buff = new StringBuilder();
	    		while((line = bf.readLine()) != null) {
	    			buff.append(line);
	    		}
	    		bf.close();
    			
	    	} catch(Exception e) {    		
	    		// On any failure the user gets a toast and the screen closes; return skips the
	    		// reload.
	    		mHandler.post(new Runnable() { public void run() {
		    		Toast toast = Toast.makeText(AppboardList.this.getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT);
		            toast.show();
		            finish();
	    		}});
	    		return;
	    	}
	    	// After a successful post, the list is emptied and reloaded from page 1 with the
	    	// current search, so it shows the board as the server now has it.
	    	mHandler.post(new Runnable() { public void run() {
		    	items.clear();
		    	adapter.notifyDataSetChanged();
		    	page = 1;
				readList("http://www.board-host.example/appboard/load.php?board_id=" + appboard.getId() + "&page=" + page);
	    	}});
    	}}).start();
    }
    
    // Fetches and parses on a thread of its own, as Android allows no network on the main thread, and shows the page through mHandler
    private void readList(final String urlStr) {
    	// Cleared on the calling UI thread before the worker starts, so onScroll stops asking for
    	// pages until this one has been shown.
    	scrollOn = 0;
    	
    	new Thread(new Runnable() { public void run() {
    		// Parsed rows collect in this local list and reach items only inside the UI-thread
    		// post at the end.
    		final ArrayList<Item> read = new ArrayList<Item>();
	    	try {
	    		// The search parameter is always added, even when empty. For example, page 2 with
	    		// no query ends in "&page=2&search=", and the query "a b" gives "search=a+b".
	    		URL url = new URL(urlStr + "&search=" + URLEncoder.encode(search, "UTF-8"));
	    		URLConnection connection = url.openConnection();
	    		connection.setConnectTimeout(3000);
    		
	    		XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
	            XmlPullParser parser = parserCreator.newPullParser();

	            InputStream in = connection.getInputStream();
	            parser.setInput(in, "utf-8");

	            int parserEvent = parser.getEventType();
	            String tag;
            
	            // Only start tags named item count, and each fills one Item from its contents_id,
	            // title, description and date attributes. A contents_id that isn't numeric throws
	            // NumberFormatException, which ends parsing like any other error.
	            while(parserEvent != XmlPullParser.END_DOCUMENT){
	                switch(parserEvent) {
	                    case XmlPullParser.START_TAG:
	                        tag = parser.getName();
	                        if(tag.equals("item")){
	                        	Item item = new Item();
	                        	item.setId(Integer.parseInt(parser.getAttributeValue(null, "contents_id")));
	                        	item.setTitle(parser.getAttributeValue(null, "title"));
	                        	item.setDesc(parser.getAttributeValue(null, "description"));
	                        	item.setDate(parser.getAttributeValue(null, "date"));
	                            read.add(item); 
	                    	}
	                        break;
	                }
	                parserEvent = parser.next();
	            }
	            in.close();
	    	} catch(Exception e) {
	    		// On an error the user gets a toast and the screen closes; the post below still
	    		// runs with any items parsed before the error.
	    		mHandler.post(new Runnable() { public void run() {
		    		Toast toast = Toast.makeText(AppboardList.this.getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT);
		            toast.show();
		            finish();
	    		}});
	    	}
    	
	    	// New rows are appended. scrollOn goes back to 1 only when the page had rows, so an
	    	// empty page, such as one past the last, leaves it at 0 and stops scroll loads until a
	    	// search or a post resets paging.
	    	mHandler.post(new Runnable() { public void run() {
	    		items.addAll(read);
	    		if(!read.isEmpty()) scrollOn = 1;
		    	if(scrollOn == 1)
		    	{
			       	// Setting the adapter again refreshes the list, and the saved first visible
			       	// position is restored so the view doesn't jump to the top. For example, if
			       	// row 18 is at the top when 20 more rows arrive, the list reopens at row 18
			       	// with 40 rows.
			       	int scroll = listView.getFirstVisiblePosition();
			    	listView.setAdapter(adapter);
			        listView.setSelectionFromTop(scroll, 0);
		    	}
	    	}});
    	}}).start();
    }
}
