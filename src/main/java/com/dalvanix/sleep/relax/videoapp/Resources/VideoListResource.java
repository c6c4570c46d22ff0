package com.dalvanix.sleep.relax.videoapp.Resources;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalvanix.sleep.relax.CustomComponent.CustomRecyclerView;
import com.dalvanix.sleep.relax.Interfaces.NetworkCallBack;
import com.dalvanix.sleep.relax.Interfaces.OnLoadMoreListener;
import com.dalvanix.sleep.relax.Networks.ApisResponse;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.videoapp.Adapters.AvailableVideoAdapter;
import com.dalvanix.sleep.relax.videoapp.Models.VideoModel;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Response;

/**
 * Loads the server's videos page by page into a vertical list for VideoListActivity. The first
 * page builds the list and its adapter, and later pages append to it.
 */
public class VideoListResource implements NetworkCallBack {
    Activity          context;
    CustomRecyclerView rv_video;
    AvailableVideoAdapter videoAdapter;
    List<VideoModel>  videosList;
    LinearLayout      linLayout_tryAgain;
    Button            btn_tryAgain;
    ProgressBar       progressBar;

    NetworkCallBack   networkCallBack;
    ApisResponse      apisResponse;

    //Pagination
    private int currentPage;
    private int lastVisibleItem;
    /**
     * Each request asks for 15 videos. The next page is asked for once the last visible row is 10
     * or fewer from the end.
     */
    int pageLength = 15;
    private int totalItemCount;
    private int visibleThreshold = 10;
    /**
     * Set to false after the first empty page. Nothing here sets it back to true, a retry
     * included, so loading stops for the life of this object.
     */
    boolean isDataListAvailable = true;
    boolean isPageFailed = false;

    public VideoListResource(Activity context) {
        this.context = context;

        // Passed to every getVideos call so that each page, first or later, arrives in
        // updateResponse.
        networkCallBack = this;

        initTryAgainResource();
        // Fetches at once and looks up views with findViewById, so the activity's layout must be
        // set before this is built.
        getDataFromServer();
    }

    private void initTryAgainResource() {
        progressBar = context.findViewById(R.id.progressBar);
        linLayout_tryAgain = context.findViewById(R.id.linLayout_tryAgain);
        btn_tryAgain = context.findViewById(R.id.btn_tryAgain);

        btn_tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                linLayout_tryAgain.setVisibility(View.GONE);
                getDataFromServer();
            }
        });
    }

    private void initRecyclerView() {
        videoAdapter = new AvailableVideoAdapter(context, videosList);
        rv_video = context.findViewById(R.id.rv_video);
        rv_video.setLayoutManager(new LinearLayoutManager(context));
        rv_video.setAdapter(videoAdapter);

        // Needs rv_video and its LinearLayoutManager, which are set just above.
        addRecyclerViewListener();
    }

    private void addRecyclerViewListener() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_video.getLayoutManager();
        rv_video.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The count includes the null loading row while a page is on its way.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // After a failed page, only a scroll that moves the list asks for it again, not the
                // relayout that removing its loading row brings.
                if (isPageFailed && (dx != 0 || dy != 0)) {
                    isPageFailed = false;
                    videoAdapter.setLoading(false);
                }

                // Asks for the next page once the last visible position is within 10 of the end.
                // setLoading(true) stops repeat requests until notifyAdapter, or a scroll after a
                // failed page, resets the flag.
                if (!videoAdapter.isLoading() && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (videoAdapter.onLoadMoreListener != null) {
                        videoAdapter.onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when onLoadMore adds nothing. After the list's end it
                    // stays set, so no more pages are asked for.
                    videoAdapter.setLoading(true);
                }
            }
        });

        videoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After an empty page, scrolling adds no loading row and sends no requests.
                if (isDataListAvailable) {
                    // Posted rather than run inline, because RecyclerView rejects adapter changes
                    // made during a scroll callback.
                    rv_video.post(new Runnable() {
                        @Override
                        public void run() {
                            // null entry stands for the loading row until the next page arrives
                            videosList.add(null);
                            videoAdapter.notifyItemInserted(videosList.size() - 1);

                            // Raised before the request so updateResponse knows which page
                            // answered. A failure lowers it again.
                            currentPage++;
                            apisResponse.getVideos(currentPage, pageLength, networkCallBack);
                        }
                    });
                }
            }
        });
    }

    private void getDataFromServer() {
        linLayout_tryAgain.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        apisResponse = new ApisResponse();
        // Every fresh fetch, including a retry, restarts at page 0, which rebuilds the list.
        currentPage = 0;
        apisResponse.getVideos(currentPage, pageLength, networkCallBack);
    }

    @Override
    public void updateResponse(boolean result, Response<JsonObject> response) {
        if (result) {
            final Type listType = new TypeToken<List<VideoModel>>() {
            }.getType();
            // Expects "data" in the body to be an array of video objects.
            List<VideoModel> tempList = new Gson().fromJson(response.body().get("data"), listType);
            // An empty page marks the end of the list.
            if (tempList.size() > 0) {
                if (currentPage == 0) {
                    videosList = tempList;
                    initRecyclerView();
                } else {
                    // Removes the null loading row before the new items are appended.
                    removeItemFromList();
                    videosList.addAll(tempList);
                    notifyAdapter();
                }
            } else {
                isDataListAvailable = false;
                // After an empty first page the list is still null, so there is no loading row.
                if (videosList != null) {
                    removeItemFromList();
                    notifyAdapter();
                }
            }
        } else {
            // The try-again row is only shown when the first page failed.
            if (currentPage == 0)
                linLayout_tryAgain.setVisibility(View.VISIBLE);
            else {
                // A later page drops its loading row and is asked for again on the next scroll.
                currentPage--;
                removeItemFromList();
                isPageFailed = true;
            }
            Toast.makeText(context, "Failure", Toast.LENGTH_SHORT).show();
        }
        // Hidden after every response, whether it succeeded or failed.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Assumes the last entry is the null loading row.
     */
    private void removeItemFromList() {
        // Example: with 15 videos and the loading row at index 15, the size drops to 15 and
        // position 15 is reported removed.
        videosList.remove(videosList.size() - 1);
        videoAdapter.notifyItemRemoved(videosList.size());
    }

    private void notifyAdapter() {
        videoAdapter.notifyDataSetChanged();
        // Clears the flag so the next scroll near the end can request another page.
        videoAdapter.setLoading(false);
    }
}
