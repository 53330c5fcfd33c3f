/*
 * Music picker screen made of a toolbar and a ViewPager whose pages come from ArrangePagerAdapter.
 * The "mindex" extra decides whether the toolbar gets the select_music menu (non-zero) or an empty
 * menu (zero), and the same value goes to the adapter along with startTab. Choosing the search
 * action styles the search view and sends every text change as a local "searchmusic" broadcast
 * with the query under "message". Back always returns RESULT_CANCELED.
 */
package com.peldario.lovevideomaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.adapter.ArrangePagerAdapter;

public class peldario_AudioSelectActivity extends AppCompatActivity {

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
	ArrangePagerAdapter pagerAdapter;
	ViewPager viewPager;
	Context context;
	ImageButton actionButton;
	/**
	 * Passed to the adapter as its tab argument; the pager still opens on page 0.
	 */
	int startTab = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_music_list);
		context = this;
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				onBackPressed();				
			}
		});
		toolbar.setOnMenuItemClickListener(new MenuItemListener());
		toolbar.setTitle(getResources().getString(R.string.select_music));
		
		int mediaIndex  = getIntent().getIntExtra("mindex", 0);
		if(mediaIndex!=0)
		{
			// Clearing first stops a second inflate from adding duplicate menu items.
			if(toolbar.getMenu()!=null)
				toolbar.getMenu().clear();
			toolbar.inflateMenu(R.menu.select_music);
		}
		else if(toolbar.getMenu()!=null)
		{
			toolbar.getMenu().clear();
		}		
		
		setupViewPager(mediaIndex);	
	}

	private void setupViewPager(int mediaIndex) 
	{	
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new ArrangePagerAdapter(getSupportFragmentManager(),startTab,context,mediaIndex);
	    viewPager.setAdapter(pagerAdapter);
	    viewPager.setCurrentItem(0);	    
	}
	
	class MenuItemListener implements Toolbar.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) 
		{
			// The search view is styled and given a new listener each time the search item is
			// clicked.
			if(item.getItemId() == R.id.action_search)
			{
				SearchView searchView = (SearchView)MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
	        	SearchView.SearchAutoComplete searchSrcText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
	        	searchSrcText.setHintTextColor(Color.WHITE);
	        	searchSrcText.setTextColor(Color.WHITE);
	        	View searchPlate = searchView.findViewById(R.id.search_plate);
	        	searchPlate.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
	        	searchView.setQueryHint("Search Music");
	        	searchView.setOnQueryTextListener(new SearchQueryListener());		
			}
			return true;
		}
		
		class SearchQueryListener implements android.support.v7.widget.SearchView.OnQueryTextListener 
		{
			@Override
			public boolean onQueryTextSubmit(String query) 
			{
				// Returning false leaves submit handling to the SearchView's default behaviour.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) 
			{	
				// Sent on every keystroke, including an empty query after clearing; only receivers
				// registered with LocalBroadcastManager in this process get it.
				Intent intent = new Intent("searchmusic");
			    intent.putExtra("message", query);
			    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);	
				return false;
			}			
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Finishing directly skips the default back handling and always reports a cancelled result
		// to the caller.
		setResult(RESULT_CANCELED);
		finish();
	}	
		
	@Override
	protected void onDestroy() 
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
}
