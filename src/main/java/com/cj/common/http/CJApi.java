package com.cj.common.http;

import com.cj.common.model.config.OnlineConfig;
import com.cj.common.model.daily.CJDailyImage;
import com.cj.common.model.jigsaw.CJImage;
import com.cj.common.model.response.LibraryResponse;
import com.cj.common.model.response.RecommendResponse;
import com.cj.common.model.response.StoryListResponse;
import com.cj.common.model.story.CJStory;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The game's server API (Retrofit); paths are relative to CJApiFactory's base URL.
 */
public interface CJApi {

    /** First library page with the carousel; its skip is where the next page starts. */
    @GET("library")
    Observable<BaseResponse<LibraryResponse>> getLibraryData(@Query("label") String label);

    /** The library page from skip on; an empty page is the end. */
    @GET("library/images")
    Observable<BaseResponse<LibraryResponse>> getLibraryImageData(@Query("label") String label, @Query("skip") int skip);

    /** The daily image of a date, "yyyy-MM-dd". */
    @GET("daily/{day}")
    Observable<BaseResponse<CJDailyImage>> getDailyImage(@Path("day") String day);

    /**
     * All stories come in one answer; this call takes no skip or page.
     */
    @GET("stories")
    Observable<BaseResponse<StoryListResponse>> getStoryList();

    /**
     * One story by its id; Retrofit URL-encodes the id into the path.
     */
    @GET("stories/{id}")
    Observable<BaseResponse<CJStory>> getStoryDetails(@Path("id") String id);

    /**
     * One jigsaw image by id, URL-encoded into the path like the story id.
     */
    @GET("images/{id}")
    Observable<BaseResponse<CJImage>> getImageDataById(@Path("id") String id);

    /** The online config: popups and subscription SKUs. */
    @GET("activity")
    Observable<BaseResponse<OnlineConfig>> getActivity();

    /** Body: RecommendRequest as JSON. */
    @POST("recommend")
    Observable<BaseResponse<RecommendResponse>> getRecommendData(@Body RequestBody body);
}
