/*
 * Supplies a view pager with count pages that are all the same fragment type: a music fragment
 * when mode is 0 and an audio fragment for any other mode, each built with the stored context.
 * Returning POSITION_NONE makes the pager drop and recreate its pages whenever
 * notifyDataSetChanged is called.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quarevex.AudioFragment;
import com.quarevex.MusicFragment;

public class ArrangePagerAdapter extends FragmentStatePagerAdapter
{
    int count;
	Context context;

	int mode = 0;

	/**
	 * Leaves count at 0 and context null, so the pager shows no pages until a count is given.
	 */
	public ArrangePagerAdapter(FragmentManager fm)
	{
        super(fm);
    }

    public ArrangePagerAdapter(FragmentManager fm, int count, Context context, int mode)
    {
        super(fm);
        this.context = context;
        this.mode = mode;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position)
    {
    	if(mode == 0)
    	{
    		return new MusicFragment(context);
    	}
    	else
    	{
    		return new AudioFragment(context);
    	}
    }

    @Override
    public int getItemPosition(Object object)
    {
    	return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
       return null;
    }

    @Override
    public int getCount()
    {
       return count;
    }
}
