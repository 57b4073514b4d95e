/*
 * Shows entries from the local table b_mov as a zooming horizontal carousel of the rows whose
 * parent is packId, which starts at 102. LoadTask clears the row lists and loadRows refills them
 * on the UI thread. onPostExecute then copies the lists into arrays, and setupCarousel attaches a
 * new ItemAdapter built on those arrays. Picking an entry by tap or D-pad center reads its pack id
 * and type from the arrays. Type "2" reloads the carousel with that entry as parent; any other
 * type opens Movies_modern_movies_horizantal. Back from a nested level returns straight to 102,
 * and from 102 opens Vod_main_2.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Movies_modern extends Activity {

    /**
     * Session values read from the launching intent and forwarded unchanged, under the same keys,
     * to every screen opened from here. They are static, so they outlive this instance.
     */
    static String activeCode;
    static String message;
    static String sVodUrl;
    static String lVodUrl;
    static String sTrailerUrl;
    static String serial;
    static String model;
    static String uid;
    RecyclerView horizontalList;

    /**
     * The centered position the D-pad keys scroll to. It changes only in setupCarousel and
     * onKeyDown, so touch swipes do not update it.
     */
    int currentIndex = 0;
    /**
     * Parent id of the rows shown. 102 is the top level, and onKeyDown treats it as the root.
     */
    int packId = 102;

    /**
     * Row data per column. onPreExecute clears these lists and loadRows fills them in parallel, so
     * one index refers to the same row in every list.
     */
    ArrayList<Integer> ids;
    ArrayList<String> imageUrls;
    ArrayList<String> names;

    ArrayList<String> packIdList;
    ArrayList<String> thumbList;
    ArrayList<String> typeList;
    ArrayList<String> parentList;
    ArrayList<String> mainList;

    /**
     * Snapshots of the lists made by onPostExecute. The adapter, the click listener and the key
     * listener all index these arrays by adapter position.
     */
    Integer[] idArray;
    String[] imageUrlArray;
    String[] nameArray;
    String[] packIdArray;
    String[] thumbArray;
    String[] typeArray;
    String[] parentArray;
    String[] mainArray;

    /**
     * Last position reported as centered. It is static and never reset on reload, so centering the
     * same index after a reload skips the update block but still installs the key listener.
     */
    public static int lastSelected = -1;
    int selectedIndex;

    /**
     * Row count from the most recent loadRows that finished its loop.
     */
    int itemCount;
    IptvDatabaseHelper dbHelper;
    /**
     * The list's snap listener, added on the first load only: the list stays the same on reloads.
     */
    CenterScrollListener snapListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.vod_main_2);
        ids = new ArrayList<>();
        names = new ArrayList<>();
        imageUrls = new ArrayList<>();
        packIdList = new ArrayList<>();
        thumbList = new ArrayList<>();
        typeList = new ArrayList<>();
        parentList = new ArrayList<>();
        mainList = new ArrayList<>();

        dbHelper = new IptvDatabaseHelper(this);

        // screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // get value
        Intent intent = getIntent();
        activeCode = intent.getExtras().getString("ACTIVECODE");
        uid = intent.getExtras().getString("UID");
        serial = intent.getExtras().getString("SERIAL");
        model = intent.getExtras().getString("MODEL");
        message = intent.getExtras().getString("MSG");
        sVodUrl = intent.getExtras().getString("S_VOD");
        lVodUrl = intent.getExtras().getString("L_VOD");
        sTrailerUrl = intent.getExtras().getString("S_TRAILER");
        // main view

        new LoadTask().execute();
    }

    /**
     * Holds one carousel card. Only the logo reacts to clicks.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        CircleImageView logoView;
        TextView idView;

        TextView thumbView;
        TextView typeView;
        TextView parentView;
        TextView mainView;


        public ItemHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            logoView = (CircleImageView) view.findViewById(R.id.logo);
            idView = (TextView) view.findViewById(R.id.id);

            thumbView = (TextView) view.findViewById(R.id.thumb);
            typeView = (TextView) view.findViewById(R.id.type);
            parentView = (TextView) view.findViewById(R.id.parent);
            mainView = (TextView) view.findViewById(R.id.main);

            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("adapterPosition", nameArray[getAdapterPosition()]);
                    // getAdapterPosition maps the card back to its row in the activity's arrays,
                    // which the adapter shares.
                    packId = Integer.parseInt(packIdArray[getAdapterPosition()]);
                    // A type "2" entry becomes the new parent and the carousel reloads with it.
                    // Any other type opens Movies_modern_movies_horizantal with its pack id passed
                    // as a string.
                    if (typeArray[getAdapterPosition()].equals("2")) { // serie
                        new LoadTask().execute();
                    } else { // movies
                        Intent intent = new Intent(Movies_modern.this, Movies_modern_movies_horizantal.class);
                        intent.putExtra("ACTIVECODE", activeCode);
                        intent.putExtra("UID", uid);
                        intent.putExtra("SERIAL", serial);
                        intent.putExtra("MODEL", model);
                        intent.putExtra("MSG", message);
                        intent.putExtra("S_VOD", sVodUrl);
                        intent.putExtra("L_VOD", lVodUrl);
                        intent.putExtra("S_TRAILER", sTrailerUrl);
                        intent.putExtra("PACK_ID",String.valueOf(packId));

                        startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Binds the parallel arrays to carousel cards. It holds references to the activity's arrays,
     * not copies, so positions is the same array as idArray.
     */
    private final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public int count;
        Integer[] positions;
        private String[] names;
        private String[] imageUrls;
        private String[] packIds;

        private String[] thumbs;
        private String[] types;
        private String[] parents;
        private String[] mains;
        private Context context;
        LayoutInflater inflater;

        ItemAdapter(final Context context) {

            positions = idArray;
            names = nameArray;
            imageUrls = imageUrlArray;
            packIds = packIdArray;

            thumbs = thumbArray;
            types = typeArray;
            parents = parentArray;
            mains = mainArray;

            // count comes from the array length, which matches itemCount when the last load
            // completed.
            count = positions.length;
            this.context = context;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Writes 0..itemCount-1 into positions, the same values loadRows already stored in
            // ids.
            for (int i = 0; itemCount > i; i++) {
                positions[i] = i;
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.nameView.setText(names[position]);
            itemHolder.idView.setText(packIds[position]);

            itemHolder.thumbView.setText(thumbs[position]);
            itemHolder.typeView.setText(types[position]);
            itemHolder.parentView.setText(parents[position]);
            itemHolder.mainView.setText(mains[position]);
            // Picasso shows the app logo until the image at the stored URL loads. The callback
            // only logs the result with the position.
            Picasso.with(context)
                    .load(imageUrls[position])
                    .placeholder(R.drawable.logo)
                    .into(itemHolder.logoView , new Callback(){

                @Override
                public void onSuccess() {
                    Log.e("image loaded sucess ",String.valueOf(position));
                }

                @Override
                public void onError() {
                    Log.e("image loaded error : ",String.valueOf(position));

                }
            });
            itemHolder.logoView.setTag(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.item_view_modern, null);
            RecyclerView.ViewHolder itemHolder = new ItemHolder(view);
            return itemHolder;
        }


    }

    /**
     * Attaches the adapter and layout manager to the list, centers the starting card, and ties
     * center changes to Enter and D-pad center handling.
     */
    private void setupCarousel(final RecyclerView recyclerView, final CarouselLayoutManager layoutManager, final ItemAdapter adapter) {
        // A new layout manager arrives on every load, so the zoom listener and the selection
        // listener are attached once per manager, while the RecyclerView stays the same.
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);
        // One row starts at index 0. Any other count, including 0, starts at index 1, the second
        // card.
        currentIndex = (itemCount == 1) ? 0 : 1;
        recyclerView.smoothScrollToPosition(currentIndex);
        if (snapListener == null) {
            snapListener = new CenterScrollListener();
            recyclerView.addOnScrollListener(snapListener);
        }

        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int position) {
                if (lastSelected != position) {
                    // Keeps the value's residue and adds itemCount each time another item is
                    // reported.
                    // With itemCount 5, the value 3 becomes 3 % 5 + (0 + 1) * 5 = 8, and then 13.
                    // itemCount must be non-zero here.
                    adapter.positions[position] = adapter.positions[position] % itemCount + (adapter.positions[position] / itemCount + 1) * itemCount;
                    // Rebinds only the centered card.
                    adapter.notifyItemChanged(position);
                    selectedIndex = position;
                    lastSelected = position;
                }
                // Replaces the list's key listener on each center change. Only one listener exists
                // at a time, and it acts on the latest centered position.
                recyclerView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            // Acting only on ACTION_DOWN keeps one press from firing twice, since
                            // the listener also receives ACTION_UP.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                                packId = Integer.parseInt(packIdArray[position]);
                                Log.v("pack_parent_now", String.valueOf(packId));

                                if (typeArray[position].equals("2")) {
                                    new LoadTask().execute();
                                } else {
                                    Intent intent = new Intent(Movies_modern.this,Movies_modern_movies_horizantal.class);
                                    intent.putExtra("ACTIVECODE",activeCode);
                                    intent.putExtra("UID", uid);
                                    intent.putExtra("SERIAL", serial);
                                    intent.putExtra("MODEL", model);
                                    intent.putExtra("MSG", message);
                                    intent.putExtra("S_VOD", sVodUrl);
                                    intent.putExtra("L_VOD", lVodUrl);
                                    intent.putExtra("S_TRAILER", sTrailerUrl);
                                    intent.putExtra("PACK_ID",String.valueOf(packId));
                                    startActivity(intent);
                                }
                            }
                        }
                        // Returning false leaves the key unconsumed, so it keeps travelling past
                        // this listener.
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // At the top level Back leaves for Vod_main_2. From any nested pack it jumps straight
            // to 102 rather than one level up, and reloads.
            if (packId == 102) {
                Intent intent = new Intent(this, Vod_main_2.class);
                intent.putExtra("ACTIVECODE",activeCode);
                intent.putExtra("UID", uid);
                intent.putExtra("SERIAL", serial);
                intent.putExtra("MODEL", model);
                intent.putExtra("MSG", message);
                intent.putExtra("S_VOD", sVodUrl);
                intent.putExtra("L_VOD", lVodUrl);
                intent.putExtra("S_TRAILER", sTrailerUrl);
                startActivity(intent);
                finish();

            }
            else {
                packId = 102;
                new LoadTask().execute();
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // currentIndex is kept within 0..itemCount - 1.
            if (currentIndex > 0) {
                currentIndex--;
                horizontalList.smoothScrollToPosition(currentIndex);
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (currentIndex < itemCount - 1) {
                currentIndex++;
                horizontalList.smoothScrollToPosition(currentIndex);
            }
        }

        // Returns false for every key, including those handled above.
        return false;

    }

    /**
     * Reloads the carousel for the current packId. execute is called with no arguments each time.
     */
    public class LoadTask extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            // Clearing first keeps a reload from appending to the previous rows.
            ids.clear();
            names.clear();
            imageUrls.clear();

            packIdList.clear();
            thumbList.clear();
            typeList.clear();
            parentList.clear();
            mainList.clear();
        }

        @Override
        protected String[] doInBackground(String... movies) {
            // loadRows only queues its work on the main thread and returns. The Runnable is queued
            // before this method returns, so it runs ahead of onPostExecute on that same thread.
            loadRows(movies);
            return movies;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String[] result) {
            // execute gets no arguments, so result is an empty array and never null, and this
            // branch always runs.
            if (result != null) {

                idArray = ids.toArray(new Integer[ids.size()]);
                imageUrlArray = imageUrls.toArray(new String[imageUrls.size()]);
                nameArray = names.toArray(new String[names.size()]);
                packIdArray = packIdList.toArray(new String[packIdList.size()]);

                thumbArray = thumbList.toArray(new String[thumbList.size()]);
                typeArray = typeList.toArray(new String[typeList.size()]);
                parentArray = parentList.toArray(new String[parentList.size()]);
                mainArray = mainList.toArray(new String[mainList.size()]);

                final ItemAdapter horizontalListAdapter = new ItemAdapter(getBaseContext());
                horizontalList = (RecyclerView) findViewById(R.id.list_horizontal);
                // The carousel is rebuilt on each load with a new layout manager and a new
                // adapter.
                setupCarousel(horizontalList, new CarouselLayoutManager(0, false), horizontalListAdapter);
                horizontalList.requestFocus();

            }
        }

        // reads the rows of the current pack on the UI thread
        void loadRows(String... movies) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Columns are read by index: 0 pack id, 1 name, 2 image path, 3 thumb, 4
                        // type, 5 parent, 6 main.
                        Cursor m_cursor = dbHelper.queryByParent("b_mov",packId);
                        int i = 0;
                        while (m_cursor.moveToNext()) {
                            // ids gets the running row number, so it holds 0..n-1.
                            ids.add(i);
                            names.add(m_cursor.getString(1));
                            // The image URL is lVodUrl followed by the stored path, so prefix P
                            // and path a.jpg give Pa.jpg.
                            imageUrls.add(lVodUrl + m_cursor.getString(2));

                            packIdList.add(m_cursor.getString(0));
                            thumbList.add(m_cursor.getString(3));
                            typeList.add(m_cursor.getString(4));
                            parentList.add(m_cursor.getString(5));
                            mainList.add(m_cursor.getString(6));

                            Log.v("b_mov_name", m_cursor.getString(1));
                            i++;
                        }
                        m_cursor.close();
                        // Set only after the loop finishes. If the query throws, the message is
                        // logged and itemCount keeps its previous value.
                        itemCount = i;
                    } catch (Exception e) {
                        Log.v("exception__2", e.getLocalizedMessage());
                    }
                }
            });
        }
    }
}
