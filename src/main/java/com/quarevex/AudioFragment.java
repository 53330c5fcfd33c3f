/*
 * Lists audio files from the MediaStore's external and internal collections in a RecyclerView,
 * external rows first. buildCursor builds one SQL selection with placeholder arguments and runs it
 * on both collections, then merges the results into a single cursor. Search text arrives as the
 * "message" extra of a local "searchmusic" broadcast, which rebuilds the cursor and swaps it into
 * the adapter. The queries go through peldario_AudioSelectActivity's managed-cursor methods, so
 * the context must be that activity.
 */
package com.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.adapter.AudioListAdapter;
import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_AudioSelectActivity;
import com.k.AudioExtensions;

import java.util.ArrayList;

public class AudioFragment extends Fragment {
    Context context;

    AudioListAdapter audioAdapter;
    RecyclerView recyclerView;
    private static final String IS_MUSIC =
            "is_music";
    /**
     * The last projection entry is a quoted string literal. Each row therefore carries the
     * collection's content URI as a constant column, which tells external and internal rows apart
     * after the merge.
     */
    private static final String[] internalColumns = { MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            IS_MUSIC,
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                    + "\"" };

    private static final String[] externalColumns = { MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            IS_MUSIC,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    + "\"" };
    /**
     * False by default, which makes buildCursor filter by supported extensions.
     */
    private boolean matchAll;

    /**
     * The stored context is replaced by the attached one in onAttach, so instances built with the
     * no-arg constructor still get a context.
     */
    public AudioFragment(Context context)
    {
        this.context=context;
    }

    public AudioFragment()
    {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The storage state only triggers a warning toast. MEDIA_MOUNTED shows nothing, and in
        // every case the list is still built later.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context,getResources().getText(R.string.sdcard_readonly),
                    Toast.LENGTH_SHORT).show();
        } else if (state.equals(Environment.MEDIA_SHARED)) {
            Toast.makeText(context,getResources().getText(R.string.sdcard_shared),
                    Toast.LENGTH_SHORT).show();
        } else if (state.equals(Environment.MEDIA_MOUNTED)) {

        } else {
            Toast.makeText(context,getResources().getText(R.string.no_sdcard),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_music, container, false);
        initRecyclerView(view);

        // The receiver stays registered until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(searchReceiver, new IntentFilter("searchmusic"));
        return view;
    }

    private void initRecyclerView(View view) {
        recyclerView=(RecyclerView)view.findViewById(R.id.rvAlubmPhotos);
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 300 extra pixels beyond the visible area so rows are ready before they
                // scroll in.
                return 300;
            }
        });

        // An empty filter skips the text search, so the first list holds every file that passes
        // the path rules.
        audioAdapter=new AudioListAdapter(context,buildCursor(""));
        recyclerView.setAdapter(audioAdapter);
    }

    private void applySearch(String query) {
        // A search broadcast that arrives before the adapter exists is dropped.
        if (audioAdapter != null) {
            audioAdapter.swapCursor(buildCursor(query));
        }
    }

    /**
     * Rows are sorted by TITLE_KEY. The cast throws ClassCastException if the context is any other
     * activity.
     */
    private Cursor queryInternal(String query, String[] constraints) {
        return ((peldario_AudioSelectActivity)context).managedQuery(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                internalColumns,
                query,
                constraints,
                MediaStore.Audio.Media.TITLE_KEY);
    }

    private Cursor queryExternal(String query, String[] constraints) {
        return ((peldario_AudioSelectActivity)context).managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                externalColumns,
                query,
                constraints,
                MediaStore.Audio.Media.TITLE_KEY);
    }

    /**
     * With supported extensions mp3 and wav, the selection is "(((_DATA LIKE ?) OR (_DATA LIKE
     * ?))) AND (_DATA NOT LIKE ?)". Its arguments are "%.mp3", "%.wav" and
     * "%espeak-data/scratch%".
     */
    Cursor buildCursor(String filter) {
        String query = null;
        ArrayList<String> constraintList = new ArrayList<String>();

        if (matchAll) {
            query =  "(_DATA LIKE ?)";
            constraintList.add("%");
        } else {
            String ext = "(";

            for (String extension : AudioExtensions.getSupportedExtensions()) {
                constraintList.add("%." + extension);

                // A length above 1 means a term already follows the opening parenthesis, so " OR "
                // only goes between terms.
                if (ext.length() > 1) {
                    ext += " OR ";
                }

                ext += "(_DATA LIKE ?)";
            }

            ext += ")";

            query =
                    "(" + ext + ") AND (_DATA NOT LIKE ?)";
            // Added after the extension patterns, so it lines up with the NOT LIKE placeholder
            // that comes last in the selection.
            constraintList.add("%espeak-data/scratch%");
        }

        // A null or empty filter leaves the selection as is. "love" becomes "%love%" and is added
        // three times, once each for the TITLE, ARTIST and ALBUM placeholders.
        if (filter != null && filter.length() > 0) {
            filter = "%" + filter + "%";
            query =
                    "("
                            + query
                            + " AND ((TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?)))";

            constraintList.add(filter);
            constraintList.add(filter);
            constraintList.add(filter);
        }

        // The argument order must match the placeholder order: path patterns, then the exclusion,
        // then the three search copies.
        String[] constraints = constraintList.toArray(new String[constraintList.size()]);
        // Both collections get the same selection and arguments. External rows come first in the
        // merged cursor.
        Cursor mainCursor = new MergeCursor(new Cursor[] {  queryExternal(query, constraints), queryInternal(query, constraints) });
        ((peldario_AudioSelectActivity)context).startManagingCursor(mainCursor);
        return mainCursor;
    }

    private BroadcastReceiver searchReceiver=new SearchReceiver();

    class SearchReceiver extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which buildCursor treats as no filter, so the full list
            // comes back.
            applySearch(intent.getStringExtra("message"));
        }
    }

    @Override
    public void onDestroy() {

        LocalBroadcastManager.getInstance(context).unregisterReceiver(searchReceiver);
        super.onDestroy();
    }
}
