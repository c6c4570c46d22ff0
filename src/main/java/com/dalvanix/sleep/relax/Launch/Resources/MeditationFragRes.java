/*
 * Loads meditation categories page by page into a horizontal list inside a fragment's root view.
 * The constructor wires the tooltip and try-again views and asks ApisResponse for page 0, passing
 * itself as the NetworkCallBack so every reply reaches updateResponse. A first non-empty page
 * builds the adapter and attaches the paging listeners. From then on, nearing the end of the list
 * appends a null loading row and asks for the next page. Each reply replaces that row with items,
 * ends paging when it is empty, or on failure steps currentPage back so the page is asked for
 * again.
 */
package com.dalvanix.sleep.relax.Launch.Resources;

import android.app.Activity;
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
import com.dalvanix.sleep.relax.Launch.Adapters.MedCatAdapter;
import com.dalvanix.sleep.relax.Meditation.models.MedCat;
import com.dalvanix.sleep.relax.Meditation.models.MedResponse;
import com.dalvanix.sleep.relax.Networks.ApisResponse;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.helper.TooltipWindow;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Response;

public class MeditationFragRes implements NetworkCallBack {
    View              rootView;
    Activity          context;
    CustomRecyclerView rv_med_cat;
    MedCatAdapter     medCatAdapter;
    List<MedCat>      medCatList;
    LinearLayout      linLayout_tryAgain;
    Button            btn_tryAgain;
    ProgressBar       progressBar;
    ImageView         imgView_info;
    ApisResponse      apisResponse;
    NetworkCallBack   networkCallBack;

    //Pagination
    private int currentPage;
    private int lastVisibleItem;
    int pageLength = 15;
    private int totalItemCount;
    /**
     * How many positions before the end the last visible item may be when the next page is asked
     * for.
     */
    private int visibleThreshold = 10;
    /**
     * Cleared when a page comes back empty; after that onLoadMore adds no row and sends no
     * request.
     */
    boolean isDataListAvailable = true;
    /**
     * Set when a later page fails, while the adapter stays marked as loading; a scroll that moves
     * the list clears both.
     */
    boolean isPageFailed = false;
    private TooltipWindow tipWindow;

    /**
     * rootView must hold the views found here and in initRecyclerView; the list itself is built
     * only once page 0 returns items.
     */
    public MeditationFragRes(Activity context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        networkCallBack = this;

        setToolTip();
        initTryAgainResource();
        linLayout_tryAgain.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        getMeditationDataFromServer();
    }

    private void setToolTip() {
        String mediInfo = context.getString(R.string.med_home_frag_info);
        tipWindow = new TooltipWindow(context, mediInfo);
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
                getMeditationDataFromServer();
            }
        });

        imgView_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!tipWindow.isTooltipShown())
                    tipWindow.showToolTip(view);
            }
        });
    }

    /**
     * Starts over from page 0 with a fresh ApisResponse, both for the first load and for the
     * try-again button; with currentPage at 0, updateResponse treats the reply as the first page.
     */
    private void getMeditationDataFromServer() {
        linLayout_tryAgain.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        apisResponse = new ApisResponse();
        currentPage = 0;
        apisResponse.getMeditation(currentPage, pageLength, networkCallBack);
    }

    /**
     * Called only from updateResponse on a non-empty page 0, so the paging listeners exist only
     * once there is a first page to extend.
     */
    private void initRecyclerView() {
        medCatAdapter = new MedCatAdapter(context, medCatList);
        rv_med_cat = rootView.findViewById(R.id.rv_med_cat);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_med_cat.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen._3sdp);
        rv_med_cat.addItemDecoration(itemDecoration);
        rv_med_cat.setAdapter(medCatAdapter);

        addViewListener();
    }

    private void addViewListener() {
        // The cast holds because the manager set in initRecyclerView is a LinearLayoutManager.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_med_cat.getLayoutManager();
        rv_med_cat.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                    medCatAdapter.setLoading(false);
                }

                // Asks for the next page once the last visible position is within 10 of the end.
                // For example, with 15 items loaded, that happens when position 5 or later is
                // visible. setLoading(true) stops further requests until notifyAdapter, or a scroll
                // after a failed page, clears the flag.
                if (!medCatAdapter.isLoading() && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (medCatAdapter.onLoadMoreListener != null) {
                        medCatAdapter.onLoadMoreListener.onLoadMore();
                    }
                    medCatAdapter.setLoading(true);
                }
            }
        });

        medCatAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isDataListAvailable) {

                    try {
                        // The loading row, its insert notice and the request are posted because this
                        // runs inside a scroll callback, where changing the adapter directly is not
                        // allowed.
                        rv_med_cat.post(new Runnable() {
                            @Override
                            public void run() {
                                // null entry stands for the loading row until the next page arrives
                                medCatList.add(null);
                                medCatAdapter.notifyItemInserted(medCatList.size() - 1);

                                // currentPage rises only when a request is sent, and a failed
                                // reply lowers it again: if page 2 fails, currentPage goes back to
                                // 1 and the next load asks for page 2 once more.
                                currentPage++;
                                apisResponse.getMeditation(currentPage, pageLength, networkCallBack);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Receives every reply. A false result means the request failed, and the response is then not
     * read. On success the body is parsed as MedResponse, and the outcome depends on the page
     * number and the item count.
     */
    @Override
    public void updateResponse(boolean result, Response<JsonObject> response) {
        if (result) {
            Type listType = new TypeToken<MedResponse>() {
            }.getType();
            MedResponse medResponse = new Gson().fromJson(response.body(), listType);
            List<MedCat> tempList           = medResponse.getData();
            if (tempList.size() > 0) {
                // Page 0 with items becomes the backing list; a later page with items replaces the
                // loading row.
                if (currentPage == 0) {
                    medCatList = tempList;
                    initRecyclerView();
                } else {
                    removeItemFromList();
                    medCatList.addAll(tempList);
                    notifyAdapter();
                }
            } else {
                // An empty page ends paging. If page 0 itself is empty, medCatList is still null,
                // so only the progress bar is hidden below.
                isDataListAvailable = false;
                if (medCatList != null) {
                    // Drops the loading row that asked for this page and clears the loading flag;
                    // later load-more calls do nothing because isDataListAvailable is false.
                    removeItemFromList();
                    notifyAdapter();
                }
            }
        } else {
            // The try-again row only makes sense when nothing is shown yet.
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
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Removes the last entry, which in this flow is the null loading row, and reports its old
     * index, which equals the new size. For example, 16 entries with the row at 15 become 15, and
     * index 15 is reported removed. The list must not be empty.
     */
    private void removeItemFromList() {
        medCatList.remove(medCatList.size() - 1);
        medCatAdapter.notifyItemRemoved(medCatList.size());
    }

    /**
     * Redraws every row, then clears the loading flag so the scroll listener may ask for another
     * page.
     */
    private void notifyAdapter() {
        medCatAdapter.notifyDataSetChanged();
        medCatAdapter.setLoading(false);
    }
}
