/*
 * Lists the device's image folders from MediaStore, leaving out the app's own output folder, and
 * turns the user's picks into an ordered selection for the arrange screen. onResume starts
 * LoadAlbumsTask while albums is empty, and loadAlbumsFromMedia fills both albums (one row per
 * folder) and the shared MediaHelper.albumBuckets (the images of each folder) in the same order.
 * openAlbum opens a folder for a result, and onActivityResult refreshes that row's count. The done
 * action runs CollectSelectionTask, which stores every image with index >= 0 as an AudioItem, then
 * SortImagesTask orders them by index, fills ImageRegistry.selectedUris and opens
 * peldario_ImageArrangeActivity.
 */
package com.peldario.lovevideomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adapter.AlbumListAdapter;
import com.database.SelectionDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.media.AlbumBucket;
import com.media.AlbumItem;
import com.media.AudioItem;
import com.media.ImageItem;
import com.media.ImageRegistry;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.utils.MediaHelper;
import com.utils.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("NewApi")
public class peldario_AlbumListActivity extends AppCompatActivity {

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) 
	{
		return super.onCreateView(parent, name, context, attrs);
	}
	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) 
	{
		return super.onCreateView(name, context, attrs);
	}
	
	Toolbar toolbar;
	/**
	 * Images of the bucket being built during the scan; they are copied into currentBucket when
	 * the bucket id changes and after the last row.
	 */
	ArrayList<ImageItem> bucketImages = null;
	/**
	 * Replaced by setupRecyclerView during onCreate, so it is non-null by the time onResume checks
	 * its size.
	 */
	ArrayList<AlbumItem> albums = null;
	String currentBucketId = "";
	Context context;	
	public static final String REVEAL_START_LOCATION = "reveal_start_location";
	RecyclerView albumRecycler;
	com.adapter.AlbumListAdapter albumAdapter;
	ImageLoader imageLoader;
	private static final int EXTRA_SPACE = 300;
	ProgressDialog progressDialog = null;
	RelativeLayout rootLayout;
	/**
	 * Static, so it is shared by all instances and keeps its last value; it is forwarded as
	 * "instaidx" to both activities this screen starts.
	 */
	static int instaIndex = 0;
	
	private static final int REQUEST_DISPLAY_ALBUM = 11;
	/**
	 * Position given to openAlbum, read back in onActivityResult to refresh that row.
	 */
	int openedAlbum;
	Toolbar headerToolbar;
    private InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_album_list);
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				peldario_AlbumListActivity.this.onBackPressed();
			}
		});
		
		// Cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		initImageLoader();
		// Without extras, instaIndex keeps whatever value an earlier instance stored.
		if(getIntent()!=null && getIntent().getExtras()!=null)
		{
			instaIndex = getIntent().getIntExtra("instaidx", 0);
		}
		rootLayout = (RelativeLayout)findViewById(R.id.rlParentView);
		headerToolbar = (Toolbar)findViewById(R.id.toolbar);
		setupRecyclerView();
		
		// The ad is requested once here and shown from onBackPressed or openAlbum only if it has
		// finished loading.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		if(imageLoader==null)
		{
			initImageLoader();
		}
		// Albums load only while the list is empty, so coming back from another screen keeps the
		// existing list; a device with no images retries on every resume.
		if(albums.size()<=0)
		{
			try{
				new LoadAlbumsTask().execute();
			}catch(Exception e){}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{ 
		getMenuInflater().inflate(R.menu.process_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if(item.getItemId()==R.id.action_done)
		{
			startCollecting();
		}
		return super.onOptionsItemSelected(item);
	}

	public void startCollecting()
	{		
		// The dialog is dismissed by CollectSelectionTask when nothing was picked, otherwise by
		// SortImagesTask.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Preparing...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new CollectSelectionTask().execute();		
	}
		
	private void setupRecyclerView() 
	{	
		albumRecycler = (RecyclerView) findViewById(R.id.rvAlbumList);
		// The cast requires the RecyclerView's parent in the layout to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) albumRecycler.getLayoutParams();			
			params.leftMargin = 0;
			params.rightMargin = 0;			
		albumRecycler.setLayoutParams(params);
		// Asking for 300 extra pixels of layout makes rows just off screen get built, and their
		// thumbnails start loading, before they scroll into view.
		albumRecycler.setLayoutManager(new LinearLayoutManager(context){
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) 
			{
				return EXTRA_SPACE;
			}
		});		
		albums = new ArrayList<>();
	}
	
	/**
	 * Runs on the background thread of LoadAlbumsTask. Rows come sorted by folder name, then
	 * newest _ID first, and consecutive rows with the same bucket id are grouped. Example: rows A,
	 * A, B give albums [A, B] and albumBuckets [A with 2 images, B with 1], so a position in
	 * albums is also a position in albumBuckets. A folder whose files all fail the exists check
	 * adds to neither list, which keeps the two lists aligned.
	 */
	private void loadAlbumsFromMedia()
	{
		Uri uri;
		Cursor cursor;
		int column_index_data, column_index_folder_name,columnWidthIdx,columnHeightIdx;
		int imageId = 0;
		uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		int  column_index_imageId, column_index_bucketId;
		
		final String[] projection = {MediaStore.Images.Media._ID,MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.WIDTH,MediaStore.Images.Media.HEIGHT};

		
		ArrayList<String> bucketIds= new ArrayList<String>();
		
		
		String where = null;
		String[] whereArgs = null;
		
		// skip the app's own output folder
		where = android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != ?";
		// The app's own folder name is excluded so that images the app created do not appear as a
		// source folder.
		whereArgs = new String[] {getResources().getString(R.string.foldername)};
		cursor = getContentResolver().query(uri, projection, where  , whereArgs, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC," + MediaStore.Images.Media._ID + " DESC");
		
		
		
		if(cursor.getCount()>=0)
		{
			if(cursor.moveToFirst())
			{
				
				
				column_index_folder_name = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				column_index_bucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				column_index_imageId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				
				// Seeding from the first row stops that row from flushing an empty bucket.
				currentBucketId = cursor.getString(column_index_bucketId);	
				currentBucket = new AlbumBucket();
				bucketImages = new ArrayList<ImageItem>();

				
				currentBucket.bucketId = currentBucketId;
				
				
				do
				{	
					AlbumItem album = new AlbumItem();
					album.title = cursor.getString(column_index_folder_name);					
					album.bucketId = cursor.getString(column_index_bucketId);
					
					imageId = cursor.getInt(column_index_imageId);
					Uri path = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,Integer.toString(imageId));
					column_index_data = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// Rows whose file is no longer on disk add neither an album nor an image.
					File f = new File(cursor.getString(column_index_data));
					
					
					
					if(f.exists())
					{
						columnWidthIdx = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.WIDTH);
					    columnHeightIdx = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.HEIGHT);
					    
					     
					    int width = 0,height = 0;
					    
					    
					    
					    // If width fails to parse, width stays 0 and height becomes 1. If only
					    // height fails, the parsed width is kept and height becomes 1.
					    try{width = Integer.parseInt(cursor.getString(columnWidthIdx)); height = Integer.parseInt(cursor.getString(columnHeightIdx));}catch(Exception e){height = 1;}
					    
	        			// bucketIds makes each folder produce one AlbumItem, taken from its first
	        			// existing image, which is the newest one because of the _ID DESC order.
	        			if(!bucketIds.contains(album.bucketId))
	        			{
		        			bucketIds.add(album.bucketId);
		    				
		    				album.uri = path;
		    				album.id = imageId;
		    				albums.add(album);
	    					
	    					// A new bucket id means the previous bucket is complete: its images
	    					// are copied into currentBucket, which is appended to
	    					// MediaHelper.albumBuckets before a fresh bucket starts.
	    					if(!currentBucketId.equals(album.bucketId))
		    				{	    					
		    					currentBucket.bucketId = currentBucketId;
		    					currentBucket.items = new ArrayList<ImageItem>();
		    					currentBucket.items.addAll(bucketImages);
		    					
		    					MediaHelper.albumBuckets.add(currentBucket);					
		    					currentBucketId = album.bucketId;

		    					currentBucket = new AlbumBucket();
		    					bucketImages = new ArrayList<ImageItem>();
		    				}
	    					
	    				}
	    				
	    				
	    				ImageItem imageItem = new ImageItem();
	    				imageItem.uri = path;
	    				imageItem.imageId = imageId;
	    				// -1 marks an image as not selected; CollectSelectionTask keeps only
	    				// images with index >= 0.
	    				imageItem.index = -1;
	    				imageItem.width = width; 
	    				imageItem.height = height; 
	    				imageItem.selected = false;
	    				bucketImages.add(imageItem);
					    
					}				
				}while(cursor.moveToNext());
				
				// The last bucket has no later id change to flush it, so it is added here.
				currentBucket.bucketId = currentBucketId;		
				currentBucket.items = new ArrayList<ImageItem>();
				currentBucket.items.addAll(bucketImages);
				
				MediaHelper.albumBuckets.add(currentBucket);		
			}
			cursor.close();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_DISPLAY_ALBUM)
		{
			// The bounds check avoids a lookup after albumBuckets has been cleared or is shorter
			// than the clicked position.
			if(albumAdapter!=null && openedAlbum < MediaHelper.albumBuckets.size())
				albumAdapter.setItemValue(openedAlbum, MediaHelper.albumBuckets.get(openedAlbum).count);
			slideInRootLayout();
		}
	}
	
	class LoadAlbumsTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			 // Runs on the UI thread before the scan, so the background work appends to a fresh
			 // list.
			 albums = new ArrayList<AlbumItem>();
		}
		@Override
		protected String doInBackground(Void... params) 
		{
			loadAlbumsFromMedia();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// Without at least one album no adapter is set and only the toast appears.
			if(peldario_AlbumListActivity.this.albums.size()>0)
			{
				albumAdapter = new AlbumListAdapter(peldario_AlbumListActivity.this, imageLoader, albums);
				albumRecycler.setAdapter(albumAdapter);	
			}
			else
			{
				Toast.makeText(peldario_AlbumListActivity.this, "No Media Record Found", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if(imageLoader!=null)
		{
			// Nulling the loader makes onResume initialise it again if this instance is resumed.
			imageLoader.stop();	
			imageLoader.clearMemoryCache();
			imageLoader = null;
		}	
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		if(interstitialAd.isLoaded())
        {  
			 
			 interstitialAd.show();
        }
	}	
	
	private class CollectSelectionTask extends AsyncTask<Void, Void, String>
	{	
		SelectionDatabase db = null;
		@Override
		protected void onPreExecute()
		{
			try
			{				
				// If createDatabase throws, the trace is printed and the same db object is still
				// used for inserts.
				db = new SelectionDatabase(getApplicationContext());
				db.createDatabase();
			}
			catch (IOException e){e.printStackTrace();}
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{	
			try
			{
				AudioItem item;
				int i,j;
				int bucketCount = MediaHelper.albumBuckets.size();
				
				// Walks every image of every bucket, so the selection is taken from
				// MediaHelper.albumBuckets rather than from the adapter.
				for(i=0;i<bucketCount;i++)
				{
					int imagesCount = MediaHelper.albumBuckets.get(i).items.size();
					
					for(j=0;j<imagesCount;j++)
					{
						int index = MediaHelper.albumBuckets.get(i).items.get(j).index;
						if(index>=0)
						{
							item = new AudioItem();
							// Each item takes the stored counter as its id and writes back id + 1,
							// so consecutive items get increasing ids across runs.
							item.id = PreferenceManager.getIndexId();
							PreferenceManager.setIndexId(item.id+1);
							item.imageId = MediaHelper.albumBuckets.get(i).items.get(j).imageId;
							item.path = MediaHelper.albumBuckets.get(i).items.get(j).uri.toString();
							item.position = -1;
							item.edited = false;
							item.index = index;
							item.cropped = false;
							db.insertItem(item);
							MediaHelper.collectedPhotos.add(item);
						}					
					}
				}
			}
			catch(ArrayIndexOutOfBoundsException e){}
			return null;
		}
		
		@Override
        protected void onPostExecute(String result) 
		{			
			// albumBuckets is cleared only when something was selected, so a failed attempt keeps
			// the user's selection for another try.
			if(MediaHelper.collectedPhotos.size()>0)
			{
				if(MediaHelper.albumBuckets.size()>0)
				{
					// The buckets are dropped only after a successful collection, which also makes
					// albumBuckets empty before any later reload appends to it.
					MediaHelper.albumBuckets.clear();	
				}
				new SortImagesTask().execute();		
			}
			else
			{
				if(progressDialog!=null && progressDialog.isShowing())
				progressDialog.dismiss();
				Toast.makeText(context, "Select At Least One Image", Toast.LENGTH_SHORT).show();
			}
        }
	}
	
	class SortImagesTask extends
	AsyncTask<Void, Void, String> {
@Override
protected String doInBackground(Void... params) 
{
	// Ascending by index: items with indexes 2, 0, 1 end up in the order 0, 1, 2, and selectedUris
	// is rebuilt in that same order.
	Collections.sort(MediaHelper.collectedPhotos, new ImageOrderComparator());
	ImageRegistry.selectedUris.clear();
	for (AudioItem item : MediaHelper.collectedPhotos)
		ImageRegistry.selectedUris.add(item.path);
	return null;
}
@Override
protected void onPostExecute(String result) 
{
	super.onPostExecute(result);
	if(progressDialog!=null && progressDialog.isShowing())
	progressDialog.dismiss();
	
	Intent i = new Intent(peldario_AlbumListActivity.this,peldario_ImageArrangeActivity.class);
	i.putExtra("instaidx", instaIndex);
	// CLEAR_TOP removes activities above an existing instance of the arrange screen in the task.
	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(i);
	
}
 
class ImageOrderComparator implements Comparator<AudioItem> {
@Override
public int compare(AudioItem first, AudioItem second) {
	return compareByOrder(first, second);
}

public int compareByOrder(AudioItem first, AudioItem second) {
	// Integer.compareTo is used instead of subtracting the two values, so extreme indexes cannot
	// overflow the result.
	return Integer.valueOf(first.getIndex()).compareTo(
			Integer.valueOf(second.getIndex()));
}

}
}
	private void slideInRootLayout()
	{
		// Places the root one screen width to the right, then slides it back to 0 over 300 ms
		// after a 300 ms delay.
		rootLayout.setTranslationX(MediaHelper.getScreenWidth());
		rootLayout.animate().translationX(0).setDuration(300).setStartDelay(300);

	}
	
	AlbumBucket currentBucket = null;
	private void initImageLoader()
	{
		// A weak memory cache lets bitmaps be reclaimed under memory pressure, and RGB_565 uses 2
		// bytes per pixel instead of the 4 bytes of ARGB_8888.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .memoryCache(new WeakMemoryCache())
        .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build())
        .build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);		
	}
	
	public void openAlbum(int albumIndex)
	{
		openedAlbum = albumIndex;
		Intent i = new Intent(context,peldario_DisplayAlbumActivity.class);
		// The position is sent as "bucketid"; it works as a bucket index because albums and
		// MediaHelper.albumBuckets share the same order.
		i.putExtra("bucketid", albumIndex);
		i.putExtra("instaidx", instaIndex);
		startActivityForResult(i, REQUEST_DISPLAY_ALBUM);
		if(interstitialAd.isLoaded())
        {  
			 
			 interstitialAd.show();
        }
    }
}
