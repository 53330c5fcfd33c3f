/*
 * Lists the files in a "music" subfolder of the app's folder on external storage and shows their
 * names through MusicListAdapter. DownloadTask fetches a named file from a fixed base URL into
 * that subfolder and shows a progress dialog while it runs. On success it rescans the subfolder
 * and tells the adapter to refresh. The adapter is given the fragment's own fileNames list, so
 * names added by a rescan appear after notifyDataSetChanged.
 */
package com.quarevex;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.adapter.MusicListAdapter;
import com.peldario.lovevideomaker.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MusicFragment extends Fragment {
    MusicListAdapter musicAdapter;
    RecyclerView recyclerView;
    /**
     * The same list object the adapter displays. It only grows: rescans add new names but never
     * remove names whose files are gone.
     */
    ArrayList<String> fileNames;
    /**
     * Static and rebuilt from scratch on each scan, so it holds only the names found by the latest
     * scan.
     */
    public static ArrayList<String> downloadedFiles;
    /**
     * Static, so it is shared across instances. The scan and the download both rebuild it when it
     * is still empty.
     */
    private static String folderPath="";
    Context context;


    public MusicFragment(Context context)
    {
        this.context=context;
    }

    public MusicFragment()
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

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_music, container, false);
        // Computed before loadMusicFiles needs it.
        folderPath= Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.foldername);
        // A fresh list each time the view is created. It must exist before loadMusicFiles fills it
        // and before initRecyclerView hands it to the adapter.
        fileNames=new ArrayList<>();
        loadMusicFiles();

        initRecyclerView(view);
        return view;
    }


    private void initRecyclerView(View view) {
        recyclerView=(RecyclerView)view.findViewById(R.id.rvAlubmPhotos);
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        });

        musicAdapter=new MusicListAdapter(context,fileNames,MusicFragment.this);
        recyclerView.setAdapter(musicAdapter);
    }

    private void loadMusicFiles()
    {
        if(folderPath==null || folderPath.equals("")) folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.foldername);
        File directory = new File(folderPath+"/"+ "music");
        downloadedFiles=new ArrayList<>();
        if(directory.exists()) {
            // list() returns bare names, so the File built from each name yields the same name
            // again.
            String[] allFiles = directory.list();
            if (allFiles.length>0)
            {
                for (String fileloc:allFiles) {
                    File file=new File(fileloc);
                    String name=file.getName();
                    // Skips the .nomedia marker file so it never shows as a song.
                    if(!name.equals(".nomedia"))
                    {
                        downloadedFiles.add(name);
                        // The contains check stops a rescan after a download from listing a name
                        // twice.
                        if(!fileNames.contains((name)))  fileNames.add(name);

                    }
                }
            }
        }
    }


    /**
     * An inner class, so it reads the fragment's context, adapter and resources. It must be
     * started from a live fragment.
     */
    public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

        ProgressDialog progressDialog=null;
        String fileName="";

        public DownloadTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The dialog cannot be dismissed by the
            // user, so it stays until onPostExecute.
            super.onPreExecute();  progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading Music..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return downloadFile(params);
        }

        protected Boolean downloadFile(Void... params) {
            String sourceUri="http://files.example/vm/lovesongs/"+fileName;

            if(folderPath==null || folderPath.equals("")) folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.foldername);

            // The local file takes the same name as the remote one. Any existing file with that
            // name is overwritten.
            String musicFilePath=folderPath+"/"+"music/"+fileName;

            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(sourceUri);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file
                input = new BufferedInputStream(url.openStream());


                // Output stream to write file
                output = new FileOutputStream(musicFilePath);

                byte data[] = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // total is a long so total * 100 cannot overflow. With a 2048-byte file, after
                    // the first 1024-byte read (1024 * 100) / 2048 gives 50.
                    total += count;
                    // publishing the progress, when the server gives the length....
                    if (lengthOfFile > 0) publishProgress((int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return true;
            } catch (Exception e) {
                try {
                    // Errors while closing are swallowed so the method still returns false.
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (Exception closeError) {
                }
                // a partly written file would be listed as a downloaded song
                if (output != null) new File(musicFilePath).delete();
                return false;
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            // Receives the percentage computed in downloadFile, from 0 to 100.
            if (progressDialog != null) progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);


            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The rescan appends the new name to fileNames, which the adapter already holds, so a
            // plain notify is enough.
            if (result) {
                loadMusicFiles();
                musicAdapter.notifyDataSetChanged();

            } else {
                Toast.makeText(context, "File Download Error", Toast.LENGTH_SHORT).show();
            }


        }
    }
}
