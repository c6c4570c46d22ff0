/*
 * Loads music entries page by page into a three-column grid inside a fragment's root view. The
 * constructor wires the tooltip, info button and try-again views, then asks ApisResponse for page
 * 0, passing itself as the NetworkCallBack so replies reach updateResponse. The first non-empty
 * page builds the adapter and the paging listeners. Scrolling near the end then appends a null
 * loading row and requests the next page. Each reply swaps that row for items, stops paging when
 * it is empty, or on failure steps currentPage back so the same page is tried again.
 */
package com.dalvanix.sleep.relax.Launch.Resources;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalvanix.sleep.relax.CustomComponent.CustomRecyclerView;
import com.dalvanix.sleep.relax.CustomComponent.ItemOffsetDecoration;
import com.dalvanix.sleep.relax.Interfaces.NetworkCallBack;
import com.dalvanix.sleep.relax.Interfaces.OnLoadMoreListener;
import com.dalvanix.sleep.relax.Launch.Adapters.MusicAdapter;
import com.dalvanix.sleep.relax.Launch.Models.AudioMusic;
import com.dalvanix.sleep.relax.Launch.Models.AudioMusicModel;
import com.dalvanix.sleep.relax.Networks.ApisResponse;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.helper.TooltipWindow;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Response;

public class MusicFragRes implements NetworkCallBack {
    View              rootView;
    Activity          context;
    CustomRecyclerView rv_music;
    MusicAdapter      musicAdapter;
    List<AudioMusicModel> audioMusicList;
    LinearLayout      linLayout_tryAgain;
    Button            btn_tryAgain;
    ProgressBar       progressBar;
    ImageView         imgView_info;

    NetworkCallBack   networkCallBack;
    ApisResponse      apisResponse;

    //Pagination
    private int currentPage;
    private int lastVisibleItem;
    int pageLength = 15;
    private int totalItemCount;
    /**
     * In three columns, 10 positions is a little over three rows. With 15 items loaded, a request
     * follows once position 5 or later is visible.
     */
    private int visibleThreshold = 10;
    /**
     * Becomes false on the first empty page; onLoadMore then neither adds a row nor sends a
     * request.
     */
    boolean isDataListAvailable = true;
    /**
     * Marks a failed later page whose loading flag is still set; the next scroll that moves the
     * grid clears both.
     */
    boolean isPageFailed = false;
    private TooltipWindow tipWindow;

    /**
     * The info-button listener is attached here, but the grid and its paging listeners wait for a
     * non-empty page 0.
     */
    public MusicFragRes(Activity context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        networkCallBack = this;

        setToolTip();
        initTryAgainResource();
        addViewListener();
        getDataFromServer();
    }

    private void initTryAgainResource() {
        imgView_info = rootView.findViewById(R.id.imgView_info);
        progressBar = rootView.findViewById(R.id.progressBar);
        linLayout_tryAgain = rootView.findViewById(R.id.linLayout_tryAgain);
        btn_tryAgain = rootView.findViewById(R.id.btn_tryAgain);

        btn_tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                linLayout_tryAgain.setVisibility(View.GONE);
                getDataFromServer();
            }
        });
    }

    private void setToolTip() {
        tipWindow = new TooltipWindow(context, context.getString(R.string.music_home_frag_info));
    }

    private void addViewListener() {
        imgView_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked first so that repeated taps do not open a second tooltip.
                if(!tipWindow.isTooltipShown())
                    tipWindow.showToolTip(view);
            }
        });
    }

    /**
     * Called only from updateResponse on a non-empty page 0. With three columns, a 15-item page
     * fills five rows.
     */
    private void initRecyclerView() {
        musicAdapter = new MusicAdapter(context, audioMusicList);
        rv_music = rootView.findViewById(R.id.rv_music);

        int numberOfColumns = 3;
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, numberOfColumns);
        rv_music.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen._3sdp);
        rv_music.addItemDecoration(itemDecoration);
        rv_music.setAdapter(musicAdapter);

        addRecyclerViewListener();
    }

    private void addRecyclerViewListener() {
        // GridLayoutManager extends LinearLayoutManager, so this cast holds, and positions are
        // counted across the whole grid.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_music.getLayoutManager();
        rv_music.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();

                // After a failed page, only a scroll that moves the list asks for it again, not the
                // relayout that removing its loading row brings.
                if (isPageFailed && (dx != 0 || dy != 0)) {
                    isPageFailed = false;
                    musicAdapter.setLoading(false);
                }

                // Asks for the next page once the last visible position is within 10 of the end.
                // setLoading(true) stops repeat requests until notifyAdapter, or a scroll after a
                // failed page, resets the flag.
                if (!musicAdapter.isLoading() && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (musicAdapter.onLoadMoreListener != null) {
                        musicAdapter.onLoadMoreListener.onLoadMore();
                    }
                    musicAdapter.setLoading(true);
                }
            }
        });

        musicAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isDataListAvailable) {

                    try {
                        // Posted because this runs inside the scroll callback, where the adapter
                        // must not be changed directly.
                        rv_music.post(new Runnable() {
                            @Override
                            public void run() {
                                // null entry stands for the loading row until the next page arrives
                                audioMusicList.add(null);
                                musicAdapter.notifyItemInserted(audioMusicList.size() - 1);

                                // currentPage rises only when a request goes out. A failure lowers
                                // it again, so a failed page 3 leaves it at 2, and the next load
                                // asks for 3 again.
                                currentPage++;
                                apisResponse.getAudioMusic(currentPage, pageLength, networkCallBack);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Restarts from page 0 with a new ApisResponse for the first load or for try-again, so
     * updateResponse treats the reply as the first page.
     */
    private void getDataFromServer() {
        linLayout_tryAgain.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        apisResponse = new ApisResponse();
        currentPage = 0;
        apisResponse.getAudioMusic(currentPage, pageLength, networkCallBack);

    }

    /**
     * Gets every reply. A false result skips parsing and takes the failure path. Otherwise the
     * body is parsed as AudioMusic, and its data list decides between building, extending or
     * ending the grid.
     */
    @Override
    public void updateResponse(boolean result, Response<JsonObject> response) {
        if (result) {
            final Type listType = new TypeToken<AudioMusic>() {
            }.getType();
            AudioMusic audioMusic = new Gson().fromJson(response.body(), listType);
            List<AudioMusicModel> tempList = audioMusic.getData();
            if (tempList.size() > 0) {
                // A first page with items becomes the backing list; a later one replaces the
                // loading row with its items.
                if (currentPage == 0) {
                    audioMusicList = tempList;
                    initRecyclerView();
                } else {
                    removeItemFromList();
                    audioMusicList.addAll(tempList);
                    notifyAdapter();
                }
            } else {
                // An empty page stops paging. If page 0 itself was empty, audioMusicList is still
                // null, and only the progress bar is hidden.
                isDataListAvailable = false;
                if (audioMusicList != null) {
                    // Removes the loading row that requested this empty page and resets the
                    // loading flag.
                    removeItemFromList();
                    notifyAdapter();
                }
            }
        } else {
            // Only a failed first page shows the try-again row, since later failures still have
            // items on screen.
            if (currentPage == 0)
                linLayout_tryAgain.setVisibility(View.VISIBLE);
            else {
                // A later page drops its loading row and is asked for again on the next scroll.
                currentPage--;
                removeItemFromList();
                // Leaves the adapter marked as loading until the scroll listener sees real
                // movement.
                isPageFailed = true;
            }
            Toast.makeText(context, "Failure", Toast.LENGTH_SHORT).show();
        }
        // Hidden after every reply, whether it succeeded or failed.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Drops the last entry, the null loading row in this flow, and reports its old index, which
     * equals the new size. For example, 31 entries with the row at 30 become 30, and index 30 is
     * reported removed. The list must not be empty.
     */
    private void removeItemFromList() {
        audioMusicList.remove(audioMusicList.size() - 1);
        musicAdapter.notifyItemRemoved(audioMusicList.size());
    }

    /**
     * Refreshes every cell, then clears the loading flag so the next scroll near the end can ask
     * for another page.
     */
    private void notifyAdapter() {
        musicAdapter.notifyDataSetChanged();
        musicAdapter.setLoading(false);
    }
}
